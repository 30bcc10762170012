package pdf;

/**
 * Unary minus: the operand converted to a number, negated.
 */
class NegativeExpr extends ListWrapper {
    private XPathExpression operand;

    NegativeExpr(XPathExpression operand) {
        this.operand = operand;
    }

    @Override
    public Object evaluate(CallContext context)
            throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        Double value = NumberFunction.toDouble(operand.evaluate(context), context.getNavigator());
        return new Double(-value.doubleValue());
    }

    @Override
    public String asString() {
        return "-(" + operand.asString() + ")";
    }

    @Override
    public XPathExpression simplify() {
        operand = operand.simplify();
        return this;
    }
}
