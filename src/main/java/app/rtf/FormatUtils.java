/*
 * Static conversions between attribute text and internal values: %n codes for control characters,
 * hex words and byte arrays, packed version numbers, colors and cell specs.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.ByteFormatter;
import pdf.MessageFormatter;
import pdf.NamedColors;
import pdf.StringUtil;
import pdf.ValueFormats;

class FormatUtils {

    private static char[] separators = new char[]{'#'};

    /**
     * Turns a code into a one-based %n marker, so 0 gives %1 and 8 gives %9.
     */
    static String formatIndex(int i) {
        return MessageFormatter.format("%{0}", i + 1);
    }

    /**
     * A transparent color is written as auto; otherwise the alpha pair is dropped from the eight
     * hex digits, so 0xFF336699 gives 336699.
     */
    static String formatColor(ArgbColor color) {
        if (color.isTransparent()) {
            return "auto";
        }
        String argb = ValueFormats.formatHex8(color.getArgb()).substring(2);

        return argb;


    }


    /**
     * Each pattern character becomes its %n code, then the span and width at entry counter n, each
     * followed by a colon. A following character above 8 joins the same entry and is consumed, so
     * n counts entries, not characters. Char 1 followed by A, with spans [2] and widths [30],
     * gives %2:2:30:A.
     */
    static String formatCellSpec(CellProperties q) {
        String p = q.getPattern();

        int[] spans = q.getSpans();
        int[] widths = q.getWidths();
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = 0; i < p.length(); i++, n++) {
            sb.append(formatIndex(p.charAt(i)));
            sb.append(":");
            sb.append(ValueFormats.formatInt(spans[n]));
            sb.append(":");
            sb.append(ValueFormats.formatInt(widths[n]));
            sb.append(":");
            // a following character above the control range belongs to this entry
            if (i + 1 < p.length()) {
                int next = p.charAt(i + 1);
                if (next > 8) {
                    sb.append((char) next);
                    i++;
                }
            }


        }
        return sb.toString();

    }

    /**
     * Only an Integer is formatted, as eight hex digits; any other object, null included, gives
     * null.
     */
    static String formatValue(Object o) {
        if (o instanceof Integer) {
            return ValueFormats.formatHex8((Integer) o);
        }
        else
            return null;

    }

    /**
     * Replaces characters 0 to 8 with %1 to %9, the codes that formatIndex and formatCellSpec use.
     */
    static String replaceControlChars(String s) {
        for (int i = 0; i < 9; i++) {
            String match = Character.toString(((char) i));
            s = s.replace(match, formatIndex(i));
        }
        return s;


    }

    static String formatBytes(byte[] bytes) {
        return ByteFormatter.join(bytes, "\n");

    }

    static String formatBytes(byte[] bytes, int i) {
        return StringUtil.formatBytes(bytes, i, 4, true);


    }

    /**
     * Joins the decimal values with commas and cuts the trailing comma, so [1, 20] gives 1,20 and
     * an empty array gives an empty string.
     */
    static String formatIntArray(int[] result) {
        StringBuilder container = new StringBuilder();
        for (int i = 0; i < result.length; i++) {
            container.append(ValueFormats.formatInt(result[i]));
            container.append(',');
        }
        if (container.length() > 0)
            container.setLength(container.length() - 1);
        return container.toString();
    }

    /**
     * Stores one byte per two hex digits, forward from index i: 0A1B at 0 sets bytes[0]=0x0A and
     * bytes[1]=0x1B. An odd-length source makes substring throw on the last digit.
     */
    static void parseHexForward(String source, byte[] bytes, int i) {
        int k = 0;
        while (k < source.length()) {
            String part = source.substring(k, k + 2);
            bytes[i++] = (byte) ValueFormats.parseHex(part);
            k += 2;
        }
    }

    static int parseHex(String s) {
        return ValueFormats.parseHex(s);

    }

    static String formatHex(int i) {
        return ValueFormats.formatHex8(i);

    }

    /**
     * The four bytes at offset, read as a little-endian 32-bit word, in eight hex digits, as a
     * font signature field is written.
     */
    static String hexWordAt(byte[] data, int offset) {
        int word = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
        return formatHex(word);
    }

    /**
     * An integer attribute such as an rsid in eight hex digits, or null when it is absent, so
     * that the attribute is left out.
     */
    static String toHex(Object value) {
        return value == null ? null : formatHex(((Integer) value).intValue());
    }

    /**
     * Fills backward from i plus half the length minus one: 0A1B at 0 sets bytes[1]=0x0A and
     * bytes[0]=0x1B.
     */
    static void parseHexReverse(String source, byte[] bytes, int i) {
        int k = 0;
        i+=((source.length()/2)-1);
        while (k < source.length()) {
            String part = source.substring(k, k + 2);
            bytes[i--] = (byte) ValueFormats.parseHex(part);

            k += 2;
        }
    }

    /**
     * Text of exactly eight characters is read as hex and anything else as trimmed decimal, so
     * 00000010 is 16 while 10 is 10.
     */
    static int parseValue(String s) {
        return s.length() == 8 ? ValueFormats.parseHex(s) : ValueFormats.parseIntTrimmed(s);
    }

    /**
     * Writes the high 16 bits in decimal and the low 16 bits as four hex digits, so 0x000C0001
     * gives 12.0001.
     */
    static String formatVersion(int i) {
        int right = i % 0x10000;
        int left = i >> 16;
        return MessageFormatter.format("{0}.{1}", ValueFormats.formatInt(left), ValueFormats.formatHex4(right));

    }

    /**
     * Text that is not eight characters long is parsed as a long and cut to 32 bits, so 4294967295
     * comes back as -1.
     */
    static int parseUnsignedValue(String s) {
        return s.length() == 8 ? ValueFormats.parseHex(s) : (int) (ValueFormats.parseLong(s) & 0xFFFFFFFFL);
    }

    /**
     * Lowercasing first lets AUTO also mean transparent. Leading # marks are then trimmed, six hex
     * digits give an RGB color (#FF8000 gives 255, 128, 0), and any other text goes to the
     * named-color lookup.
     */
    static ArgbColor parseColor(String colorSpec) {
        String color = colorSpec.toLowerCase();
        if ("auto".equals(color)) {
            return ArgbColor.TransparentBlack;
        }
        String colorName = MessageFormatter.trimStart(color, separators);
        if (isHexColor(colorName)) {
            return parseRgbColor(colorName);
        } else
            return NamedColors.getColor(colorName);
    }


    private static ArgbColor parseRgbColor(String s) {
        int rgb = parseHex(s);
        return new ArgbColor((rgb & 0xFF0000) >> 16, (rgb & 0xFF00) >> 8,
                rgb & 0xFF);
    }


    private static boolean isHexColor(String color) {
        if (color.length() != 6)
            return false;
        for (int i = 0; i < color.length(); i++) {
            if (!StringUtil.isHexDigit(color.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Puts the major number in the high 16 bits and the minor in the low 16 bits, so 12.1 gives
     * 0x000C0001; when StringUtil.hasText is false, the result is 0.
     */
    static int parseVersion(String version) {
        int header = 0;
        if (StringUtil.hasText(version)) {
            String[] parts = MessageFormatter.split(version, '.');
            int major = ValueFormats.parseIntLenient(parts[0]);
            int minor = parts.length > 1 ? ValueFormats.parseIntLenient(parts[1]) : 0;
            header |= (major << 16);
            header |= minor;

        }
        return header;

    }
}
