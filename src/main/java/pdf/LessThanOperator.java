package pdf;

class LessThanOperator extends AbstractRelationalExpr
{
    LessThanOperator(XPathExpression left, XPathExpression right)
    {
        super(left, right);
    }

    @Override
    protected boolean compareNumbers(Double left, Double right)
    {
        // Double.compareTo orders NaN above every value and -0.0 below 0.0, so NaN < 1 is false
        // but 1 < NaN is true.
        return left.compareTo(right)<0;
    }

    @Override
    public String getOperator()
    {
        return "<";
    }
}
