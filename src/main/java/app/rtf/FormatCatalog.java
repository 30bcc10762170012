/*
 * Turns an integer list number into text in a style picked by an integer code, such as decimal,
 * Roman numerals, Latin or Cyrillic letters, a Chinese form, an ordinal suffix or English words.
 * The static formatNumber builds a fresh instance for each call and dispatches on the code, so no
 * state carries over between calls. The instance methods read the value and digit data held by the
 * base class. The word form spells the number in groups of three digits, and the ordinalPending
 * flag, set by format before toWords runs, decides whether a trailing "th" is still needed.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.ValueFormats;
import pdf.MessageFormatter;

class FormatCatalog extends NumberFormatBase
{
    // List number format codes:
    private static final int LNT_DECIMAL = 0x00;
    private static final int LNT_UPPER_ALPHA = 0x03;
    private static final int LNT_LOWER_ALPHA = 0x04;
    private static final int LNT_UPPER_ROMAN = 0x01;
    private static final int LNT_LOWER_ROMAN = 0x02;
    private static final int LNT_ORDINAL = 0x05;
    private static final int LNT_PLAIN = 0x06;
    private static final int LNT_ALT = 0x07;
    private static final int LNT_CYRILLIC_ALPHA = 0x3a; // 58
    private static final int LNT_CHINESE = 0x0b;
    private static final int LNT_LOCAL_NUMBER = 0x16; // 22
    private static final int LNT_TEXT_NUMBER = 0x17; // 23
    private static final int LNT_CYRILLIC_ALPHA_UPPER = 0x3b; // 59
    private static final int LNT_NONE = 0xFF;
    private static final String[] scaleNames = { "", "thousand", "million" };
    private static final String[][] romanDigits = {
        { "i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix" },
        { "x", "xx", "xxx", "xl", "l", "lx", "lxx", "lxxx", "xc" },
        { "c", "cc", "ccc", "cd", "d", "dc", "dcc", "dccc", "cm" },
        { "m", "mm", "mmm", "mmmm", "mmmmm", "mmmmmm", "mmmmmmm", "mmmmmmmm", "mmmmmmmmm" }
    };
    private static char[] chineseDigits = { '\u3007', '\u4E00', '\u4E8C',
        '\u4E09', '\u56DB', '\u4E94', '\u516D', '\u4E03', '\u516B', '\u4E5D' };
    private static char[] chineseUnits = { '\u5341', '\u767E', '\u5343', '\u4E07'};

    /**
     * Set to true by format for the non-number form and cleared by toWords when the lowest
     * three-digit group is nonzero. If it is still true afterwards, format appends "th", as for
     * 2000, whose lowest group is zero.
     */
    private boolean ordinalPending;

    FormatCatalog(int v)
    { super(v); }

    private static char toDigits(int x) { return chineseDigits[x]; }

    /**
     * Repeats one letter instead of counting in base 26. For value 28 with 'a', prefixCount is 27
     * / 26 = 1 and the letter is 'a' + 27 % 26 = 'b', so the result is "bb". Values below 1 throw.
     */
    private String toLetters(char letter)
    {
        if (value >= 1) {
            int prefixCount = (value - 1) / 26;
            return MessageFormatter.repeat(
              (char)(letter + ((value - 1) % 26)), (prefixCount + 1));
        }
        throw new IllegalStateException(
          "Number must be not less than 1 in this format.");
    }

    /**
     * Unknown codes fall through to plain decimal.
     */
    static String formatNumber(int value, int nt, String ext)
    {
        FormatCatalog v = new FormatCatalog(value);
        switch (nt) {
        case LNT_NONE:
            return "";
        case LNT_DECIMAL:
            return v.toDecimal();
        case LNT_LOWER_ROMAN:
            return v.toLowerRoman();
        case LNT_UPPER_ROMAN:
            return v.toUpperRoman();
        case LNT_LOWER_ALPHA:
            return v.toLowerLetters();
        case LNT_UPPER_ALPHA:
            return v.toUpperLetters();
        case LNT_CHINESE:
            return v.toChinese();
        case LNT_CYRILLIC_ALPHA_UPPER:
            return v.toCyrillicUpper();
        case LNT_CYRILLIC_ALPHA:
            return v.toCyrillicLower();
        case LNT_ORDINAL:
            return v.toOrdinalSuffix();
        case LNT_PLAIN:
            return v.toPlainForm();
        case LNT_ALT:
            return v.toAltForm();
        case LNT_LOCAL_NUMBER:
            return v.toLocalNumber();
        case LNT_TEXT_NUMBER:
            // Returns the first char of ext, cast to byte, as a decimal string, so ext must be
            // non-empty here; the value itself is ignored.
            return Byte.toString((byte)(ext.charAt(0)));
        default:
            return v.toDecimal();
        }
    }

    /**
     * Works like toLetters but over an arbitrary alphabet. With a pattern of length n, value n + 1
     * gives repeat 2 and index 0, so the pattern's first character appears twice.
     */
    private String toLetterPattern(String pattern)
    {
        if (value >= 1) {
            int patternLength = pattern.length();
            int repeat = (value - 1) / patternLength + 1;
            return MessageFormatter.repeat(
              pattern.charAt((value - 1) % patternLength), repeat);
        }
        throw new IllegalStateException(
          "Number must be not less than 1 in this format.");
    }

    /**
     * Place i, counting up from the units at 0, maps to chineseUnits[i - 1], so only places 1 to 4
     * have a unit character.
     */
    private static char countDigits(int x) { return chineseUnits[x - 1]; }

    /**
     * Zero is handled up front because digitGroups returns no groups for it. Nonzero groups above
     * the lowest are emitted from highest to lowest, each followed by its scale word, and zero
     * groups are skipped entirely. Only the lowest group receives the number flag.
     */
    private String toWords(boolean number)
    {
        String word = null;
        if (isZero())
            return "Zero";
        ArrayList<String> words = new ArrayList<String>();
        ThreeDigitGroup[] chunks = digitGroups();
        for (int i = chunks.length - 1; i > 0; --i) {
            if (!chunks[i].isZero()) {
                ListUtils.append(words, chunks[i].toWords());
                ListUtils.append(words, scaleNames[i]);
            }
        }
        if (!chunks[0].isZero()) {
            ListUtils.append(words, chunks[0].toWords(number));
            if (!number) ordinalPending = false;
        }
        word = join(words);
        return word;
    }

    /**
     * Builds the string from the highest digit place down. Zero digits add nothing at all, and a
     * digit 1 is dropped except at places 0 and 4, so 12 yields only the unit for place 1 followed
     * by the digit for 2.
     */
    private String toChinese()
    {
        if (isZero())
            return Character.toString(toDigits(0));
        StringBuilder s = new StringBuilder();
        for (int i = digits.length - 1; i >= 0; --i) {
            if (digits[i] != 0) {
                if ((digits[i] > 1) || ((i == 0) || (i == 4)))
                    s.append(toDigits(digits[i]));
                if (i > 0) s.append(countDigits(i));
            }
        }
        return s.toString();
    }

    /**
     * Splits the value into base-1000 groups, lowest first. For example, 1234567 gives groups 567,
     * 234 and 1, so an array index matches its scaleNames entry.
     */
    private ThreeDigitGroup[] digitGroups()
    {
        int i = value;
        ArrayList<ThreeDigitGroup> digits = new ArrayList<ThreeDigitGroup>();
        while (i > 0) {
            ListUtils.append(digits, new ThreeDigitGroup((i % 1000)));
            i /= 1000;
        }
        return (ThreeDigitGroup[])ListUtils.toTypedArray(digits, ThreeDigitGroup.class);
    }

    @Override
    String format(boolean number)
    {
        // The flag must be set before toWords runs, because toWords may clear it.
        if (!number) ordinalPending = true;
        StringBuilder s = new StringBuilder(toWords(number));
        if (!number && ordinalPending) s.append("th");
        // Capitalizes only the first character; toWords never returns an empty string, since zero
        // yields "Zero".
        s.setCharAt(0, Character.toUpperCase(s.charAt(0)));
        return s.toString();
    }

    String toDecimal() { return Integer.toString(value); }

    String toLocalNumber() { return IntegerConverter.toLocalNumber(value); }

    String toLowerLetters() { return toLetters('a'); }

    String toUpperLetters() { return toLetters('A'); }

    String toCyrillicLower()
    {
        return toLetterPattern("абвгдежзиклмнопрстуфхцчшщыэюя");
    }

    String toCyrillicUpper()
    {
        return toLetterPattern("АБВГДЕЖЗИКЛМНОПРСТУФХЦЧШЩЫЭЮЯ");
    }

    /**
     * Each nonzero digit selects the table row for its place. For 1994 the rows give "m", "cm",
     * "xc" and "iv", which make "mcmxciv". The thousands row just repeats "m", which is why the
     * limit is 9999.
     */
    String toLowerRoman()
    {
        StringBuilder roman;
        if (value <= 9999) {
            roman = new StringBuilder();
            for (int i = digits.length - 1; i >= 0; --i) {
                if (digits[i] != 0)
                    roman.append(romanDigits[i][digits[i] - 1]);
            }
            return roman.toString();
        }
        throw new IllegalStateException(
          "List numbers > 9999 are not supported in this format.");
    }

    String toUpperRoman()
    {
        return toLowerRoman().toUpperCase();
    }

    String toOrdinalSuffix()
    {
        final String suffix;
        // The suffix depends on the units digit, except that 11, 12 and 13 (mod 100) take "th".
        switch ((value % 100 >= 11 && value % 100 <= 13) ? 0 : digits[0]) {
            case 1:
                suffix = "st";
                break;
            case 2:
                suffix = "nd";
                break;
            case 3:
                suffix = "rd";
                break;
            default:
                suffix = "th";
        }
        return MessageFormatter.format("{0}{1}", new Object[]{Integer.valueOf(value), suffix});
    }

    String toPlainForm()
    {
        return formatLong();
    }

    String toAltForm()
    {
        return formatShort();
    }

    String toTextNumber()
    {
        return IntegerConverter.toTextNumber(value);
    }
}
