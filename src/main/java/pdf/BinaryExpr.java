package pdf;

/**
 * An expression with a left operand, an operator and a right operand.
 */
public interface BinaryExpr extends XPathExpression {
    XPathExpression getLeft();

    XPathExpression getRight();

    String getOperator();
}
