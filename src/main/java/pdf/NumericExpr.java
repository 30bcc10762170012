package pdf;

/**
 * Marker interface adding nothing to Expression.
 */
public interface NumericExpr extends Expression {
}
