package pdf;

/// <summary>
/// Combines the expression and visitor interfaces into one type.
/// </summary>
public interface CombinedNodeType extends XPathExpression, Predicated {
}
