package app.rtf;

import pdf.ValueFormats;

/**
 * Number-to-text conversions that list numbering and field results use: the two-digit list
 * number, the hexadecimal field number, and plain number text for field values.
 */
final class IntegerConverter
{
    private IntegerConverter()
    {
    }

    /**
     * The list number format with a leading zero (list number format 22): 1 gives "01", 9 gives
     * "09", and 10 or more is written as it is.
     */
    static String toLocalNumber(int value)
    {
        return value >= 0 && value < 10 ? "0" + value : Integer.toString(value);
    }

    /** The \* Hex field format: upper-case hexadecimal digits, so 458 gives "1CA". */
    static String toTextNumber(int value)
    {
        return Integer.toHexString(value).toUpperCase();
    }

    /**
     * A float as field text: up to seven fraction digits, trailing zeros dropped, in the currency
     * format or with digit grouping when asked.
     */
    static String floatToString(float value, boolean currency, boolean grouped)
    {
        return ValueFormats.formatNumber(value, currency, grouped);
    }

    /** A double as field text, as {@link #floatToString} writes a float. */
    static String doubleToString(double value, boolean currency, boolean grouped)
    {
        return ValueFormats.formatNumber(value, currency, grouped);
    }
}
