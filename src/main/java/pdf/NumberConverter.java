package pdf;

/**
 * Number conversions of the XPath function library.
 */
final class NumberConverter
{
    private NumberConverter()
    {
    }

    /**
     * XPath round(): the nearest integer, halves rounded up (2.5 gives 3, -2.5 gives -2); NaN and
     * the infinities stay as they are.
     */
    static Double toInteger(Double value, Navigator2 navigator)
    {
        double number = value.doubleValue();
        if (Double.isNaN(number) || Double.isInfinite(number))
            return value;
        return Double.valueOf(Math.floor(number + 0.5));
    }
}
