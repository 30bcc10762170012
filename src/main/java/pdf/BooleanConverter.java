package pdf;

import java.util.List;

/**
 * The XPath boolean() of a value.
 */
final class BooleanConverter
{
    private BooleanConverter()
    {
    }

    /**
     * A Boolean is itself; a number is true unless 0 or NaN; a string or a node set is true unless
     * empty; null is false; any other object (a node) is true.
     */
    static boolean convert(Object value, Navigator2 navigator)
    {
        if (value == null)
            return false;
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        if (value instanceof Number)
        {
            double number = ((Number) value).doubleValue();
            return number != 0 && !Double.isNaN(number);
        }
        if (value instanceof String)
            return ((String) value).length() > 0;
        if (value instanceof List)
            return !((List) value).isEmpty();
        return true;
    }
}
