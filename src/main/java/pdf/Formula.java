/*
 * Marker interface; it adds no members to BinaryExpr.
 */
package pdf;

public interface Formula extends BinaryExpr
{
}
