package pdf;

/**
 * Marker interface: adds no members to BinaryExpr, only a distinct type for the additive operators.
 */
public interface OperatorExpr extends BinaryExpr {
}
