/*
 * Marker subtype of XPathExpression that declares no members of its own.
 */
package pdf;

public interface Operand extends XPathExpression
{

}
