package pdf;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats common types of values such as floating point numbers and dates.
 */
public class ValueFormats
{
    /**
     * One NumberFormatter per thread. Every helper below that uses it never shares a formatter
     * between threads.
     */
    private static final ThreadLocal<NumberFormatter> threadFormatter =
        new ThreadLocal<NumberFormatter>()
        {
            protected NumberFormatter createFormatter()
            {
                return new NumberFormatter();
            }

            @Override
            protected NumberFormatter initialValue()
            {
                return createFormatter();
            }
        };

    /**
     * Returns default medium date pattern in the default locale.
     */
    public static String defaultDatePattern()
    {
        // The cast throws ClassCastException if the locale's provider returns a DateFormat that is
        // not a SimpleDateFormat.
        return ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM))
            .toPattern();
    }

    /**
     * Returns default short time pattern in the default locale.
     */
    public static String defaultTimePattern()
    {
        return ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT))
            .toPattern();
    }

    /**
     * Gets the number decimal separator used for the current locale.
     */
    public static char decimalSeparator()
    {
        // Reads the default locale on each call; nothing is cached.
        return ((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols()
            .getDecimalSeparator();
    }

    /**
     * Gets the character used for digit grouping in the current locale.
     */
    public static char groupingSeparator()
    {
        return ((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols()
            .getGroupingSeparator();
    }

    /**
     * Gets the current currency symbol.
     */
    public static String currencySymbol()
    {
        return ((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols()
            .getCurrencySymbol();
    }

    /**
     * Returns date/time formatted according ISO 8601 notation.
     * @param date Date and time to format
     */
    public static String formatIsoDateTime(DateTime date)
    {
        // A null date is formatted as DateTime.EMPTY rather than throwing.
        if (date == null)
            date = DateTime.EMPTY;

        // The 'Z' is a quoted literal, so no zone conversion happens here and the value is printed
        // as stored.
        return date.format("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * Returns date/time formatted according ISO 8601 notation.
     * @param date Date and time to format
     */
    public static String formatIsoDateTimeNoZone(DateTime date)
    {
        if (date == null)
            date = DateTime.EMPTY;

        return date.format("yyyy-MM-dd'T'HH:mm:ss");
    }

    public static String formatCompactDateTime(DateTime dateTime)
    {
        if (dateTime == null)
            dateTime = DateTime.EMPTY;

        // Fourteen digits with no separators, followed by a literal Z.
        return dateTime.format("yyyyMMddHHmmss'Z'");
    }

    /**
     * Returns date formatted according to RFC 822/1123.
     * @param dateTime Date and time to format
     */
    public static String formatRfc822DateTime(DateTime dateTime)
    {
        // Unlike the other formatters, there is no null guard, so a null argument throws
        // NullPointerException.
        return dateTime.format("EEE, d MMM yyyy HH:mm:ss Z");
    }

    /**
     * Accepts "yyyy-MM-ddTHH:mm:ss" with an optional fraction, at fixed character positions.
     * Anything after the fraction is ignored, and every failure returns DateTime.EMPTY instead
     * of throwing.
     */
    public static DateTime parseDateTime(String value)
    {
        if (!StringUtil.hasText(value))
            return DateTime.EMPTY;

        if (value.length() < 19)
            return DateTime.EMPTY;

        if (value.charAt(4) != '-' ||
            value.charAt(7) != '-' ||
            value.charAt(10) != 'T' ||
            value.charAt(13) != ':' ||
            value.charAt(16) != ':')
            return DateTime.EMPTY;

        try
        {
            int year = Integer.parseInt(value.substring(0, 4));
            int month = Integer.parseInt(value.substring(5, 7));
            int day = Integer.parseInt(value.substring(8, 10));
            int hour = Integer.parseInt(value.substring(11, 13));
            int min = Integer.parseInt(value.substring(14, 16));
            int sec = Integer.parseInt(value.substring(17, 19));
            int milliSec = 0;
            if (value.length() > 19 && value.charAt(19) == '.')
            {
                int fracpos = 20;
                while (fracpos < value.length() &&
                    Character.isDigit(value.charAt(fracpos)))
                    fracpos++;

                // Fraction digits are scaled to milliseconds, e.g. ".5" gives 500 and ".25" gives
                // 250. A '.' with no digits makes parseInt throw, which yields EMPTY.
                String millisec = value.substring(20, Math.min(fracpos, 23));
                milliSec = Integer.parseInt(millisec);
                for (int i = millisec.length(); i < 3; i++)
                    milliSec *= 10;
            }

            return new DateTime(year, month, day, hour, min, sec, milliSec);
        }
        catch (Exception ex)
        {
            // Catches everything, including number-format errors and anything thrown by the
            // DateTime constructor.
            return DateTime.EMPTY;
        }
    }

    /**
     * Tries ISO, then ctime, then "yyyy-MM-dd hh:mm:ss", then the locale date form. Each attempt
     * is compared by identity, so every parser must return the DateTime.EMPTY instance on
     * failure.
     */
    public static DateTime parseDateTimeAny(String dateStr)
    {
        DateTime result = parseDateTime(dateStr);
        if (result == DateTime.EMPTY)
        {
            result = parseDateTimeCtime(dateStr);
            if (result == DateTime.EMPTY)
            {
                result = parseDateTimeSimple(dateStr);
                if (result == DateTime.EMPTY)
                {
                    result = parseUsDate(dateStr);
                }
            }
        }
        return result;
    }

    public static DateTime parseDateTimeCtime(String value)
    {
        // A new formatter is created per call because SimpleDateFormat instances are not meant for
        // concurrent use. Only ParseException is caught.
        SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
        try
        {
            // Converted with toUniversal, unlike parseDateTime, which builds the value from fields
            // directly.
            return DateTime.fromDate(fmt.parse(value)).toUniversal();
        }
        catch (ParseException ex)
        {
            return DateTime.EMPTY;
        }
    }

    public static DateTime parseDateTimeSimple(String value)
    {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try
        {
            return DateTime.fromDate(fmt.parse(value)).toUniversal();
        }
        catch (ParseException ex)
        {
            return DateTime.EMPTY;
        }
    }

    private static DateTime parseUsDate(String value)
    {
        try
        {
            DateFormat fmt;
            // Only the exact US default locale gets "MM/dd/yyyy"; any other locale uses its own
            // default date format.
            if (Locale.getDefault().equals(Locale.US))
                fmt = new SimpleDateFormat("MM/dd/yyyy");
            else
                fmt = DateFormat.getDateInstance();

            Date date = fmt.parse(value);
            return DateTime.fromDate(date).toUniversal();
        }
        catch (Exception ex)
        {
            return DateTime.EMPTY;
        }
    }

    /**
     * Formats number with digit grouping.
     * @param value the value to format
     */
    public static String formatDoubleGrouped(double value)
    {
        return formatNumber(value, false, true);
    }

    public static String formatIntGrouped(int value)
    {
        return formatNumber(value, false, true);
    }

    public static String formatNumber(double value, boolean useCurrencyFormat,
            boolean groupDigits)
    {
        DecimalFormat fmt;
        if (useCurrencyFormat)
            fmt = (DecimalFormat)NumberFormat.getCurrencyInstance();
        else
        {
            fmt = (DecimalFormat)NumberFormat.getInstance();
            // Keeps up to seven fraction digits and drops trailing zeros, using locale separators.
            // The currency branch ignores groupDigits.
            fmt.applyPattern(groupDigits ? "#,##0.#######" : "0.#######");
        }
        return fmt.format(value);
    }

    /**
     * Formats the double number using the specified number format.
     */
    public static String formatDoubleWithPattern(double value, String pattern,
            boolean useGroupingSeparator)
    {
        return threadFormatter.get().formatWithPattern(value, pattern, useGroupingSeparator);
    }

    /**
     * Formats the number using a fixed number of decimal places.
     */
    public static String formatDoubleFixed(double value)
    {
        return threadFormatter.get().formatDouble(value);
    }

    /**
     * Formats a double number.
     */
    public static String formatDouble(double value)
    {
        return threadFormatter.get().formatNumber(value);
    }

    /**
     * Formats a floating point number.
     */
    public static String formatFloat(float value)
    {
        return threadFormatter.get().formatFloat(value);
    }

    /**
     * Returns a compact number string.
     */
    public static String formatDoubleCompact(double value)
    {
        return threadFormatter.get().formatShort(value);
    }

    /**
     * Formats float number in a compact form.
     */
    public static String formatFloatCompact(float num)
    {
        return threadFormatter.get().formatFloatPrecise(num);
    }

    public static String formatBoolean(boolean value)
    {
        return value ? "true" : "false";
    }

    /**
     * Formats an integer as plain decimal digits.
     * @param value the number to format
     */
    public static String formatIntCompact(int value)
    {
        return Integer.toString(value);
    }

    public static String formatIntOrEmpty(int value)
    {
        // Zero becomes an empty string, e.g. 0 gives "" and 7 gives "7".
        if (value == 0)
            return "";

        return formatIntCompact(value);
    }

    public static String formatLong(long value)
    {
        return Long.toString(value);
    }

    public static double parseDoubleStrict(String value)
    {
        return threadFormatter.get().parseLocalNumber(value);
    }

    public static double parseDouble(String value)
    {
        return threadFormatter.get().parseNumber(value);
    }

    public static double parseDoubleAlt(String value)
    {
        return threadFormatter.get().parseCurrencyOrNumber(value);
    }

    /**
     * Parses a trimmed string with integer value into int.
     *
     * @param str the source string
     * @return int value
     */
    public static int parseIntTrimmed(String str)
    {
        // Whitespace is trimmed before parsing; other non-digit text throws NumberFormatException.
        return Integer.parseInt(str.trim());
    }

    public static int parseIntLenient(String str)
    {
        // Unparsable text (NaN) becomes 0 before rounding, so this never signals failure.
        double dbl = parseDoubleOrZero(str);
        return StringUtil.round(dbl);
    }

    /**
     * Parses string to a double.
     * @return Parsed double value or zero if the string cannot be parsed.
     */
    public static double parseDoubleOrZero(String str)
    {
        double result = parseDouble(str);
        if (Double.isNaN(result))
            result = 0;

        return result;
    }

    public static int parseIntRounded(String str)
    {
        double dbl = parseDouble(str);
        if (!Double.isNaN(dbl))
            return StringUtil.round(dbl);

        // Unparsable text returns Integer.MIN_VALUE as a sentinel, unlike parseIntLenient, which
        // gives 0.
        return Integer.MIN_VALUE;
    }

    /**
     * Parses a string to long.
     */
    public static long parseLong(String first)
    {
        return Long.parseLong(first.trim());
    }

    public static boolean parseBoolean(String str)
    {
        // Only "true" and "false" in any case are accepted; anything else throws.
        if (TextUtils.equalsIgnoreCase(str, "true"))
            return true;
        else if (TextUtils.equalsIgnoreCase(str, "false"))
            return false;
        else
            throw new IllegalStateException(
                "Cannot parse a string into boolean.");
    }

    /**
     * Spaces anywhere are skipped, and each hex digit shifts the total left 4 bits, e.g. "0A 0B"
     * gives 2571. An empty string gives 0. Beyond 8 digits the higher bits are shifted out of the
     * int.
     */
    public static int parseHex(String value)
    {
        int s = 0;
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (ch == ' ')
                continue;

            if (StringUtil.isHexDigit(ch))
                s = (s << 4) | StringUtil.hexDigitValue(ch);
            else
                throw new IllegalStateException("Invalid hex string.");
        }

        return s;
    }

    /**
     * Formats the integer with 2 digits.
     *
     * @param i the number to format
     * @return the string containing the integer value.
     */
    public static String formatHex2(int i)
    {
        return threadFormatter.get().toHex(i, 2, true);
    }

    /**
     * Formats the integer with 4 digits.
     *
     * @param i the number to format
     * @return the string containing the integer value.
     */
    public static String formatHex4(int i)
    {
        return threadFormatter.get().toHex(i, 4, true);
    }

    /**
     * Formats the integer with no minimum number of digits.
     *
     * @param i the number to format
     * @return the string containing the integer value.
     */
    public static String formatHex(int i)
    {
        return threadFormatter.get().toHex(i, 0, true);
    }

    /**
     * Formats the integer with 6 digits.
     *
     * @param i the number to format
     * @return the string containing the integer value.
     */
    public static String formatHex6(int i)
    {
        return threadFormatter.get().toHex(i, 6, true);
    }


    /**
     * Formats the integer with 8 digits.
     *
     * @param i the number to format
     * @return the string containing the integer value.
     */
    public static String formatHex8(int i)
    {
        return threadFormatter.get().toHex(i, 8, true);
    }

    /**
     * Formats the integer number as is
     *
     * @param i the number to format
     * @return the string containing the integer value.
     */
    public static String formatLowerHex(int i)
    {
        return threadFormatter.get().toHex(i, 0, false);
    }

    public static String formatLowerHex2(int i)
    {
        return threadFormatter.get().toHex(i, 2, false);
    }

    public static String formatIntSigned(int i)
    {
        return threadFormatter.get().formatTenDigit(i);
    }

    public static String formatIntValue(int i)
    {
        return threadFormatter.get().formatInt(i);
    }

    /**
     * Formats the integer number with the fixed format.
     *
     * @param value the number to format
     * @return the string containing the integer value.
     */
    public static String formatIntFixed(int value)
    {
        return threadFormatter.get().formatThreeDigit(value);
    }

    public static String formatInt(int value)
    {
        return Integer.toString(value);
    }

    /**
     * An empty string returns true. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isDigits(String str)
    {
        for (int i = 0; i < str.length(); i++)
        {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

}
