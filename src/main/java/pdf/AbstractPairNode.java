package pdf;

/// <summary>
/// Base class for an expression with a left and a right operand.
/// </summary>
abstract class AbstractPairNode extends ComparisonOperation implements PredicateNode {
    /// <summary>
    /// Creates a new expression with two operands.
    /// </summary>
    /// <param name="left">The first argument.</param>
    /// <param name="right">The second argument.</param>
    AbstractPairNode(XPathExpression left, XPathExpression right) {
        // The operands are passed to the base constructor in left, right order. Subclasses act as
        // boolean expressions.
        super(left, right);
    }
}
