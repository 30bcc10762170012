/*
 * Formats and parses numbers with US-locale DecimalFormat patterns that are built once per
 * instance. formatWithPattern, parseLocalNumber and parseCurrencyOrNumber instead create
 * default-locale formats on each call. The float and double formatters round half away from zero
 * to a fixed digit count and turn negative zero into zero, then print with patterns that drop
 * trailing zeros. Every parse goes through parseWith, which answers NaN instead of throwing. toHex
 * writes into a shared buffer and DecimalFormat is not synchronized, so one instance cannot serve
 * concurrent callers.
 */
package pdf;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

class NumberFormatter
{
    private static final char[] upperHexDigits =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static final char[] lowerHexDigits =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private DecimalFormat defaultFormat;

    private DecimalFormat scientificFormat;

    private DecimalFormat shortFormat;

    private DecimalFormat preciseFormat;

    private DecimalFormat exponentFormat;

    private DecimalFormat longExponentFormat;

    private DecimalFormat floatFormat;

    private DecimalFormat doubleFormat;

    private DecimalFormat twoDigitFormat;

    private DecimalFormat threeDigitFormat;

    private DecimalFormat fourDigitFormat;

    private DecimalFormat tenDigitFormat;

    private char[] hexBuffer;

    NumberFormatter()
    {
        hexBuffer = new char[8];
        defaultFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        defaultFormat.applyPattern("0.##################");
        scientificFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        scientificFormat.applyPattern("0.##############E00");
        shortFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        shortFormat.applyPattern("0.##");
        preciseFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        preciseFormat.applyPattern("0.#########");
        exponentFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        exponentFormat.applyPattern("0E0");
        exponentFormat.setMinimumIntegerDigits(2);
        longExponentFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        longExponentFormat.applyPattern("0E0");
        longExponentFormat.setMinimumIntegerDigits(11);
        floatFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        floatFormat.applyPattern("0.########");
        doubleFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        doubleFormat.applyPattern("0.#########");
        twoDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        twoDigitFormat.applyPattern("00");
        threeDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        threeDigitFormat.applyPattern("000");
        fourDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        fourDigitFormat.applyPattern("0000");
        tenDigitFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        tenDigitFormat.applyPattern("0000000000");
    }

    /**
     * E.g. 1.23456 at 2 digits becomes 123.456, rounds to 123 and returns 1.23.
     */
    private static double roundToDigits(double value, int decimalDigits)
    {
        double multiplier = Math.pow(10.0D, decimalDigits);
        return roundHalfUp(value * multiplier) / multiplier;
    }

    private static double parseWith(String number, DecimalFormat format)
    {
        if (!StringUtil.hasText(number))
            return Double.NaN;

        String candidate = number.replace('e', 'E');
        int startIndex = 0;
        int endIndex = candidate.length() - 1;
        while (startIndex < endIndex && TextUtil.isWhitespace(candidate.charAt(startIndex)))
            ++startIndex;

        while (startIndex < endIndex && TextUtil.isWhitespace(candidate.charAt(endIndex)))
            --endIndex;

        // A single leading '+' is skipped; "+" alone leaves startIndex past endIndex and gives
        // NaN.
        if (candidate.charAt(startIndex) == '+')
            ++startIndex;

        if (startIndex > endIndex)
            return Double.NaN;

        try
        {
            ParsePosition position = new ParsePosition(startIndex);
            Number parsed = format.parse(candidate, position);
            // The parse has to consume everything through endIndex: "12x" stops at index 2, which
            // is endIndex, so it gives NaN, while "+4.5" gives 4.5.
            if (position.getErrorIndex() > -1 || position.getIndex() <= endIndex)
                return Double.NaN;

            return parsed.doubleValue();
        }
        catch (Exception ex)
        {
            return Double.NaN;
        }
    }

    /**
     * Keeps the text before the second ';', e.g. "0.0;(0.0);zero" becomes "0.0;(0.0)"; with no ';'
     * or one ';' the pattern comes back whole.
     */
    private static String firstSection(String pattern)
    {
        int separatorCount = 0;
        for (int patternIndex = 0; patternIndex < pattern.length(); ++patternIndex)
        {
            char current = pattern.charAt(patternIndex);
            if (current != ';')
                continue;

            ++separatorCount;
            if (separatorCount >= 2)
                return pattern.substring(0, patternIndex);
        }

        return pattern;
    }

    private static double normalizeNegativeZero(double value)
    {
        // 0.0 == -0.0 in Java, so both zeros match and positive zero comes back; e.g. -0.001
        // rounded to two digits is -0.0, which would otherwise print "-0".
        if (value == -0.0D)
            return 0.0D;

        return value;
    }

    private static double roundHalfUp(double value)
    {
        // Ties go away from zero: 2.5 gives 3 and -2.5 gives -3.
        return Math.signum(value) * Math.floor(Math.abs(value) + 0.5D);
    }

    double parseNumber(String number)
    {
        return parseWith(number, defaultFormat);
    }

    String formatNumber(double value)
    {
        double absoluteValue = Math.abs(value);
        // Magnitudes above zero and below 0.0001 use scientific notation, e.g. 0.00005 prints
        // "5E-05"; zero and larger values get up to 18 fraction digits.
        boolean useScientific = absoluteValue > 0.0D && absoluteValue < 1.0E-4D;
        DecimalFormat format = useScientific ? scientificFormat : defaultFormat;
        return format.format(value);
    }

    String formatWithPattern(double value, String pattern, boolean forceLocalized)
    {
        String effectivePattern = firstSection(pattern);
        // Without forceLocalized, an unquoted '%' is quoted so it prints as a literal and the
        // value is not multiplied by 100.
        boolean needsPercentQuote = effectivePattern.contains("%") && !effectivePattern.contains("'%'");
        if (needsPercentQuote && !forceLocalized)
            effectivePattern = effectivePattern.replace("%", "'%'");

        // The default locale and applyLocalizedPattern are used, so the pattern's separators must
        // be that locale's symbols.
        DecimalFormat format = (DecimalFormat)NumberFormat.getInstance();
        format.applyLocalizedPattern(effectivePattern);
        int decimals = format.getMaximumFractionDigits();
        // The two extra digits match the percent scaling: with '%' left live, "0.0%" and 0.12345
        // round to 0.123 and print "12.3%" in a locale that uses '.'.
        if (needsPercentQuote)
            decimals += 2;

        return format.format(normalizeNegativeZero(roundToDigits(value, decimals)));
    }

    String formatFloat(float value)
    {
        // Widening to double exposes float error, which 8-digit rounding removes: 0.1f is about
        // 0.10000000149 and prints "0.1".
        double roundedValue = normalizeNegativeZero(roundToDigits(value, 8));
        return floatFormat.format(roundedValue);
    }

    String formatInt(int value)
    {
        // Pads to at least two digits: 7 gives "07" and 123 stays "123".
        return twoDigitFormat.format(value);
    }

    String toHex(int value, int forcedWidth, boolean uppercase)
    {
        char[] digits = uppercase ? upperHexDigits : lowerHexDigits;
        // firstNonZero starts at 7 so that zero still gives "0"; the lowest nibble fills the last
        // slot, e.g. 0x1A leaves firstNonZero at 6.
        int firstNonZero = 7;
        int remaining = value;
        for (int index = 7; index >= 0; --index)
        {
            int nibble = remaining & 0xF;
            if (nibble != 0)
                firstNonZero = index;

            hexBuffer[index] = digits[nibble];
            // Eight nibbles cover all 32 bits, so a negative value prints its two's complement,
            // e.g. -1 gives "FFFFFFFF" in uppercase.
            remaining >>= 4;
        }

        if (forcedWidth <= 0)
            return new String(hexBuffer, firstNonZero, hexBuffer.length - firstNonZero);

        // Padding never truncates: 0x1A with width 4 starts at 4 and gives "001A", and with width
        // 1 it starts at 6 and gives "1A". A width above 8 makes start negative, and the String
        // constructor rejects that with an exception.
        int start = Math.min(8 - forcedWidth, firstNonZero);
        return new String(hexBuffer, start, hexBuffer.length - start);
    }

    double parseLocalNumber(String number)
    {
        return parseWith(number, (DecimalFormat)NumberFormat.getInstance());
    }

    String formatExponent(double value)
    {
        return longExponentFormat.format(value).replace('E', 'e');
    }

    String formatFloatPrecise(float value)
    {
        // With 9 digits the same 0.1f keeps its float error and prints "0.100000001".
        double roundedValue = normalizeNegativeZero(roundToDigits(value, 9));
        return doubleFormat.format(roundedValue);
    }

    String formatThreeDigit(int value)
    {
        return threeDigitFormat.format(value);
    }

    double parseCurrencyOrNumber(String number)
    {
        // The currency format is tried first, so strings carrying the currency symbol parse; on
        // NaN the plain default-locale number format is tried.
        double parsed = parseWith(number, (DecimalFormat)NumberFormat.getCurrencyInstance());
        if (!Double.isNaN(parsed))
            return parsed;

        return parseLocalNumber(number);
    }

    String formatShort(double value)
    {
        // Rounding first keeps ties away from the format's half-even rounding: 0.125 becomes 0.13
        // here, where the format alone would print 0.12.
        double roundedValue = normalizeNegativeZero(roundToDigits(value, 2));
        return shortFormat.format(roundedValue);
    }

    String formatFourDigit(int value)
    {
        return fourDigitFormat.format(value);
    }

    String formatDouble(double value)
    {
        double roundedValue = normalizeNegativeZero(roundToDigits(value, 9));
        return preciseFormat.format(roundedValue);
    }

    String formatTenDigit(int value)
    {
        return tenDigitFormat.format(value);
    }
}
