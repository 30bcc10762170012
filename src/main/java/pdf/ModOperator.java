package pdf;

class ModOperator extends MultiplicativeExpr
{
    ModOperator(XPathExpression left, XPathExpression right)
    {
        super(left, right);
    }

    @Override
    public Object evaluate(CallContext context)
        throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException
    {
        Number left = NumberFunction.toDouble(getLeft().evaluate(context), context.getNavigator());
        Number right = NumberFunction.toDouble(
            getRight().evaluate(context), context.getNavigator());
        // The result takes the sign of the left operand, so 5 mod -2 gives 1 and -5 mod 2 gives
        // -1. A zero right operand, or a NaN from a failed conversion, gives NaN.
        double result = left.doubleValue() % right.doubleValue();
        return new Double(result);
    }

    @Override
    public String getOperator()
    {
        return "mod";
    }
}
