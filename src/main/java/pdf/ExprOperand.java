/*
 * Empty interface extending XPathExpression, adding no members of its own.
 */
package pdf;

public interface ExprOperand extends XPathExpression
{
}
