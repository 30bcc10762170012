package pdf;

/**
 * left or right: true when either operand converts to true; the right one is evaluated only when
 * the left one is false.
 */
class OrExpr extends AbstractPairNode implements Comparison {
    OrExpr(XPathExpression left, XPathExpression right) {
        super(left, right);
    }

    @Override
    public Object evaluate(CallContext context)
            throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        Navigator2 nav = context.getNavigator();
        if (BooleanConverter.convert(getLeft().evaluate(context), nav)) {
            return Boolean.TRUE;
        }
        return BooleanConverter.convert(getRight().evaluate(context), nav) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public String getOperator() {
        return "or";
    }
}
