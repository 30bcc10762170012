/*
 * Empty interface extending Expression, adding no members of its own.
 */
package pdf;

public interface Term extends Expression
{
}
