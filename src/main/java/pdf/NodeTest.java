/*
 * Marker interface that adds no members to BinaryExpr.
 */
package pdf;

public interface NodeTest extends BinaryExpr
{  
}
