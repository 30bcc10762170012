/*
 * Holds one XPathExpression, evaluates it in a call context and turns the result into a List with
 * ListWrapper.toList.
 */
package pdf;

import java.util.List;

public class DefaultXPath
    implements XPath
{
    private XPathExpression expression;

    public DefaultXPath(XPathExpression expression)
    {
        this.expression = expression;
    }

    public XPathExpression getExpression()
    {
        return expression;
    }

    public void setExpression(XPathExpression expression)
    {
        this.expression = expression;
    }

    @Override
    public List evaluate(
        CallContext context
    )
        throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException
    {

        // Exceptions from the expression propagate unchanged to the caller.
        Object result = getExpression().evaluate(context);

        return ListWrapper.toList(result);
    }

    @Override
    public void reset()
    {
        // The simplified expression replaces the stored one, so every later evaluate and toString
        // uses it.
        setExpression(getExpression().simplify());
    }

    @Override
    public String toString()
    {
        return "[(DefaultXPath): " + getExpression() + "]";
    }
}
