/*
 * Implements last(): returns the context size as a Double and throws XPathException when given any
 * argument.
 */
package pdf;

import java.util.List;

public class LastFunction implements Function
{
    public static Double contextSize(CallContext context)
    {
        return new Double(context.getContextSize());
    }

    @Override
    public Object evaluate(
        CallContext context,
        List args
    )
        throws XPathException
    {
        // For example last(1) fails here before the context is read.
        if (args.size() != 0)
        {
            throw
                new XPathException("last() requires no arguments.");
        }
        return contextSize(context);
    }
}
