package pdf;

/**
 * Marker interface for a comparison of two operands: adds no members to BinaryExpr.
 */
public interface Comparison extends BinaryExpr
{
}
