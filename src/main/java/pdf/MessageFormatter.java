package pdf;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * String helpers: composite formatting ("{0}", "{1:X4}", "{2,-8}"), trimming, splitting and
 * comparing text.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    // ---- composite formatting ----

    /**
     * Replaces each item {index[,width][:format]} of the pattern with the argument at that index;
     * "{{" and "}}" give a single brace. A positive width pads on the left, a negative one on the
     * right. Formats: X or x (hex, digits after it the minimum length), D (decimal, minimum
     * length), F or N (fixed, digits after it the decimals, N with grouping), or a pattern such
     * as "0.00". numbers are written with '.' as the decimal point, whole floating values without
     * one; null gives "".
     */
    public static String format(String pattern, Object... args) {
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int n = pattern.length();
        for (int i = 0; i < n; i++) {
            char c = pattern.charAt(i);
            if (c == '{') {
                if (i + 1 < n && pattern.charAt(i + 1) == '{') {
                    sb.append('{');
                    i++;
                    continue;
                }
                int close = pattern.indexOf('}', i);
                if (close < 0) {
                    throw new IllegalArgumentException("Input string was not in a correct format.");
                }
                String item = pattern.substring(i + 1, close);
                String spec = null;
                int colon = item.indexOf(':');
                if (colon >= 0) {
                    spec = item.substring(colon + 1);
                    item = item.substring(0, colon);
                }
                int width = 0;
                int comma = item.indexOf(',');
                if (comma >= 0) {
                    width = Integer.parseInt(item.substring(comma + 1).trim());
                    item = item.substring(0, comma);
                }
                int index = Integer.parseInt(item.trim());
                if (index >= args.length) {
                    throw new IllegalArgumentException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }
                String text = formatValue(args[index], spec);
                for (int pad = Math.abs(width) - text.length(); width > 0 && pad > 0; pad--) {
                    sb.append(' ');
                }
                sb.append(text);
                for (int pad = Math.abs(width) - text.length(); width < 0 && pad > 0; pad--) {
                    sb.append(' ');
                }
                i = close;
            } else if (c == '}') {
                if (i + 1 < n && pattern.charAt(i + 1) == '}') {
                    i++;
                }
                sb.append('}');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String formatValue(Object value, String spec) {
        if (value == null) {
            return "";
        }
        if (spec != null && spec.length() > 0 && value instanceof Number) {
            Number num = (Number) value;
            char kind = spec.charAt(0);
            String digits = spec.substring(1);
            boolean plain = digits.matches("\\d*");
            int size = plain && digits.length() > 0 ? Integer.parseInt(digits) : -1;
            if ((kind == 'X' || kind == 'x') && plain) {
                long v = num.longValue();
                if (value instanceof Byte) {
                    v &= 0xFF;
                } else if (value instanceof Short) {
                    v &= 0xFFFF;
                } else if (value instanceof Integer) {
                    v &= 0xFFFFFFFFL;
                }
                String hex = Long.toHexString(v);
                return padLeft(kind == 'X' ? hex.toUpperCase(Locale.ROOT) : hex, size, '0');
            }
            if ((kind == 'D' || kind == 'd') && plain) {
                long v = num.longValue();
                String s = padLeft(Long.toString(Math.abs(v)), size, '0');
                return v < 0 ? "-" + s : s;
            }
            if ((kind == 'F' || kind == 'f' || kind == 'N' || kind == 'n') && plain) {
                StringBuilder p = new StringBuilder(kind == 'N' || kind == 'n' ? "#,##0" : "0");
                int places = size < 0 ? 2 : size;
                if (places > 0) {
                    p.append('.');
                    for (int k = 0; k < places; k++) {
                        p.append('0');
                    }
                }
                return decimal(p.toString(), num.doubleValue());
            }
            return decimal(spec, num.doubleValue());
        }
        if (value instanceof Double || value instanceof Float) {
            return formatNumber(((Number) value).doubleValue(), value instanceof Float);
        }
        return value.toString();
    }

    private static String decimal(String pattern, double value) {
        DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        return f.format(value);
    }

    private static String formatNumber(double v, boolean single) {
        if (Double.isNaN(v)) {
            return "NaN";
        }
        if (Double.isInfinite(v)) {
            return v > 0 ? "Infinity" : "-Infinity";
        }
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return Long.toString((long) v);
        }
        String s = single ? Float.toString((float) v) : Double.toString(v);
        return new BigDecimal(s).stripTrailingZeros().toPlainString();
    }

    private static String padLeft(String s, int size, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int k = s.length(); k < size; k++) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }

    // ---- building ----

    public static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    public static String concat(String a, String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    public static String append(String s, char c) {
        return concat(s, String.valueOf(c));
    }

    public static String prepend(String s, char c) {
        return concat(String.valueOf(c), s);
    }

    /**
     * The text without count characters from index on.
     */
    public static String remove(String s, int index, int count) {
        return s.substring(0, index) + s.substring(index + count);
    }

    /**
     * Copies count characters of text from srcIndex into target at dstIndex.
     */
    public static void getChars(String text, int srcIndex, char[] target, int dstIndex, int count) {
        text.getChars(srcIndex, srcIndex + count, target, dstIndex);
    }

    // ---- trimming ----

    /**
     * The text without any whitespace character, wherever it stands (hex data broken over lines,
     * for example); null gives "".
     */
    public static String clean(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The text without leading and trailing whitespace.
     */
    public static String trim(String s) {
        return trimChars(s, new char[0]);
    }

    public static String trim(String s, char c) {
        return trimChars(s, new char[] { c });
    }

    /**
     * The text without any of the given characters at either end; an empty set means whitespace.
     */
    public static String trimChars(String s, char[] chars) {
        return trimEnd(trimStart(s, chars), chars);
    }

    public static String trimStart(String s, char[] chars) {
        int i = 0;
        while (i < s.length() && isTrimmed(s.charAt(i), chars)) {
            i++;
        }
        return s.substring(i);
    }

    public static String trimStart(String s, char c) {
        return trimStart(s, new char[] { c });
    }

    public static String trimEnd(String s, char[] chars) {
        int end = s.length();
        while (end > 0 && isTrimmed(s.charAt(end - 1), chars)) {
            end--;
        }
        return s.substring(0, end);
    }

    public static String trimEnd(String s, char c) {
        return trimEnd(s, new char[] { c });
    }

    private static boolean isTrimmed(char c, char[] chars) {
        if (chars.length == 0) {
            return Character.isWhitespace(c);
        }
        return indexOf(chars, c) >= 0;
    }

    private static int indexOf(char[] chars, char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    // ---- searching and splitting ----

    public static int indexOfAny(String s, char[] chars) {
        for (int i = 0; i < s.length(); i++) {
            if (indexOf(chars, s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    public static int lastIndexOfAny(String s, char[] chars) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (indexOf(chars, s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text up to the first c, or the whole text when c does not occur.
     */
    /**
     * Every run of the character shrunk to one: collapse("a   b  c", ' ') gives "a b c". Other
     * characters are kept as they are.
     */
    public static String collapse(String s, char c) {
        StringBuilder sb = new StringBuilder(s.length());
        boolean inRun = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch != c || !inRun) {
                sb.append(ch);
            }
            inRun = ch == c;
        }
        return sb.toString();
    }

    public static String firstToken(String s, char c) {
        int i = s.indexOf(c);
        return i < 0 ? s : s.substring(0, i);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     * Splits at every separator character; empty pieces are kept, so ",a," gives "", "a", "".
     * The limit, if positive, caps the number of pieces, the last holding the rest.
     */
    public static String[] splitLimit(String s, char[] separators, int limit) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (limit > 0 && parts.size() == limit - 1) {
                break;
            }
            if (separators.length == 0 ? Character.isWhitespace(s.charAt(i)) : indexOf(separators, s.charAt(i)) >= 0) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    public static String[] split(String s, char[] separators) {
        return splitLimit(s, separators, 0);
    }

    /**
     * Splits at whitespace.
     */
    public static String[] split(String s) {
        return split(s, new char[0]);
    }

    public static String[] split(String s, char separator) {
        return split(s, new char[] { separator });
    }

    // ---- comparing ----

    public static int compare(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    /**
     * Ordinal comparison, character by character.
     */
    public static int compareNames(String a, String b) {
        return compare(a, b, false);
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSameResource(String a, String b) {
        return compare(a, b, true) == 0;
    }

    public static boolean sameLocale(String a, String b) {
        return compare(a, b, true) == 0;
    }
}
