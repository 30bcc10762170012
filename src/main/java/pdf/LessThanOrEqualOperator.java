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
     * Double.compareTo orders NaN above every number and -0.0 below 0.0. So NaN <= NaN is true
     * here, unlike the primitive operator.
     */
    @Override
    protected boolean compareNumbers(
        Double a,
        Double b)
    {
        return a.compareTo(b) <= 0;
    }

    @Override
    public String getOperator()
    {
        return "<=";
    }
}
