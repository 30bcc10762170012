/*
 * Abstract binary operator node over two subexpressions; toString prints
 * "[(DefaultMultiplicativeExpr): left, right]" from getLeft and getRight.
 */
package pdf;

abstract class MultiplicativeExpr extends BinaryOperator implements NodeTest
{

    MultiplicativeExpr(XPathExpression left, XPathExpression right)
    {
        super(left, right);
    }

    @Override
    public String toString()
    {
        return (new StringBuffer()).append("[(DefaultMultiplicativeExpr): ").append(getLeft()).append(", ").append(getRight()).append("]").toString();
    }
}
