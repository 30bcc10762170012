package pdf;

import java.util.List;

/**
 * Implements the ceiling() function.
 */
public class CeilingFunction implements Function
{
    /**
     * Converts the given object to a number and returns its ceiling.
     */
    public static Double ceilingOf(Object arg, Navigator2 nav)
    {
        Double number = NumberFunction.toDouble(arg, nav);

        // Math.ceil rounds toward positive infinity: 1.2 gives 2.0 and -1.2 gives -1.0, while NaN
        // and infinities are returned as they are.
        return new Double(Math.ceil(number.doubleValue()));
    }

    @Override
    public Object evaluate(CallContext context, List args) throws XPathException
    {
        // Exactly one argument is accepted.
        if (args.size() != 1)
        {
            throw new XPathException("ceiling() requires one argument.");
        }

        return CeilingFunction.ceilingOf(args.get(0), context.getNavigator());
    }
}
