package pdf;

import java.util.List;

/**
 * Function to return the Boolean value TRUE.
 */
public class TrueFunction implements Function
{
    /**
     * Returns Boolean TRUE.
     */
    public static Boolean trueValue()
    {
        // Always the shared Boolean.TRUE instance.
        return Boolean.TRUE;
    }

    /**
     * Evaluates whenever true is called.
     */
    @Override
    public Object evaluate(CallContext context, List args) throws XPathException
    {
        // Any argument count other than zero is rejected.
        if (args.size() != 0)
        {
            throw new XPathException("true() requires no arguments.");
        }

        return TrueFunction.trueValue();
    }
}
