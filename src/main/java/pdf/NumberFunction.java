package pdf;

import java.util.Iterator;
import java.util.List;

/**
 * Function to convert to number: "number()".
 */
public class NumberFunction implements Function
{
    /**
     * Every failed conversion returns this one shared NaN instance.
     */
    private static final Double NAN = new Double(Double.NaN);

    /**
     * Converts object to a Double value.
     */
    public static Double toDouble(Object value, Navigator2 navigator)
    {
        if (value instanceof Double)
        {
            return (Double)value;
        }
        else if (value instanceof String)
        {
            String text = (String)value;
            try
            {
                // Double's string parsing trims surrounding whitespace and accepts forms such as
                // "1e3" and "Infinity". Text such as "abc" falls into the catch.
                return new Double(text);
            }
            catch (NumberFormatException nfe)
            {
                return NAN;
            }
        }

        if (value instanceof List || value instanceof Iterator)
        {
            // Lists, iterators and nodes are reduced to their string value and parsed by the
            // String branch, so a string value of " 42 " gives 42.0.
            String text = StringFunction.stringValue(value, navigator);
            return toDouble(text, navigator);
        }

        if (navigator.isAttribute(value) || navigator.isDocument(value)
            || navigator.isElement(value) || navigator.isText(value))
        {
            String str = StringFunction.stringValue(value, navigator);
            return toDouble(str, navigator);
        }

        if (value instanceof Boolean)
        {
            // The test is by identity, so only the Boolean.TRUE instance gives 1.0 and every other
            // Boolean gives 0.0.
            if (value == Boolean.TRUE)
            {
                return new Double(1);
            }
            else
            {
                return new Double(0);
            }
        }

        return NAN;
    }

    /**
     * Returns true if passed double value is a NaN.
     */
    public static boolean isNaN(Double value)
    {
        // Double.equals compares canonical bit patterns, so any NaN matches here even though NaN
        // == NaN is false. A null argument throws.
        return value.equals(NAN);
    }

    @Override
    public Object evaluate(CallContext context, List params) throws XPathException
    {
        Object value;

        // With no argument, the context node set is converted instead; more than one argument throws.
        if (params.size() == 1)
        {
            value = params.get(0);
        }
        else if (params.size() == 0)
        {
            value = context.getNodeSet();
        }
        else
        {
            throw new XPathException("number() takes at most one argument.");
        }

        return toDouble(value, context.getNavigator());
    }
}
