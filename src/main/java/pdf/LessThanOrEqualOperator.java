package pdf;

class LessThanOrEqualOperator extends AbstractRelationalExpr
{
    LessThanOrEqualOperator(
        XPathExpression left,
        XPathExpression right)
    {
        super(left, right);
    }

    /**
     * Uses the primitive operator, so any comparison with NaN is false and -0.0 equals 0.0.
     */
    @Override
    protected boolean compareNumbers(
        Double a,
        Double b)
    {
        return a.doubleValue() <= b.doubleValue();
    }

    @Override
    public String getOperator()
    {
        return "<=";
    }
}
