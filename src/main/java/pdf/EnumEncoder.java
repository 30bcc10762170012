package pdf;

import java.util.Base64;

/**
 * Value conversions: base-64 text to and from bytes, and boxed values to int.
 */
public final class EnumEncoder {

    private EnumEncoder() {
    }

    /**
     * The bytes of base-64 text; line breaks and other whitespace are skipped.
     */
    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String encode(byte[] bytes, int offset, int count) {
        byte[] part = new byte[count];
        System.arraycopy(bytes, offset, part, 0, count);
        return encode(part);
    }

    /**
     * A number (rounded to the nearest, halves to even), a boolean (1 or 0), a character or
     * numeric text as an int; null gives 0.
     */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return (int) Math.rint(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value instanceof Character) {
            return ((Character) value).charValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
