/*
 * XPath != comparison built on EqualityExpr: numeric when both sides are numbers, by equals
 * otherwise.
 */
package pdf;

class NotEqualsExpr extends EqualityExpr
{
    NotEqualsExpr(XPathExpression left, XPathExpression right)
    {
        super(left, right);
    }
    
    @Override 
    protected boolean compareObjects(Object left, Object right) 
    { 
        // Both sides are cast to Double, and a NaN on either side makes the result true, so NaN !=
        // NaN holds.
        if (areNumbers(left, right))
        {
            if (NumberFunction.isNaN((Double)left) || 
                NumberFunction.isNaN((Double)right))
                
                return true;
            return ((Double)left).doubleValue() != ((Double)right).doubleValue();
        }
        return !left.equals(right);    
    }

    @Override 
    public String getOperator() 
    { 
        return "!=";   
    }

    @Override 
    public String toString()
    {
        return "[(DefaultNotEqualsExpr): " + getLeft() + ", " + getRight() + "]";    
    }
    
}
