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
        // Double.compareTo orders NaN above every value and -0.0 below 0.0, so primitive
        // comparison is used: any comparison with NaN is false and -0.0 equals 0.0.
        return left.doubleValue() < right.doubleValue();
    }

    @Override
    public String getOperator()
    {
        return "<";
    }
}
