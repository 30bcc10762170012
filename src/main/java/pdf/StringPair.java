package pdf;

/**
 * A function call while it is being built: the parser names the function (prefix and local name)
 * and then hands over its arguments one by one, in order.
 */
public interface StringPair extends XPathExpression
{
    void add(XPathExpression parameter);
}
