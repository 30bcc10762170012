package pdf;

/**
 * Marker interface for a reference to a named value: adds no members to XPathExpression.
 */
public interface KeyedExpr extends XPathExpression {
}
