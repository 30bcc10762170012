package pdf;

/**
 * Base of the expressions with a left operand, an operator and a right operand.
 */
public abstract class BinaryBase extends ListWrapper implements BinaryExpr {

    private XPathExpression left;
    private XPathExpression right;

    public BinaryBase(XPathExpression left, XPathExpression right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public XPathExpression getLeft() {
        return left;
    }

    @Override
    public XPathExpression getRight() {
        return right;
    }

    @Override
    public abstract String getOperator();

    /**
     * For example "(a + b)".
     */
    @Override
    public String asString() {
        return "(" + left.asString() + " " + getOperator() + " " + right.asString() + ")";
    }

    @Override
    public XPathExpression simplify() {
        left = left.simplify();
        right = right.simplify();
        return this;
    }
}
