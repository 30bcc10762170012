package pdf;

/**
 * Shared small helpers: null-safe string tests and comparisons, argument checks, rounding, hex
 * digits and little-endian byte packing.
 */
public final class StringUtil {

    public static final byte[] EMPTY = new byte[0];
    public static final byte[] EMPTY_BYTES = EMPTY;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private StringUtil() {
    }

    // ---- string tests ----

    /**
     * True when the text is neither null nor empty.
     */
    public static boolean hasText(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isEmpty(String s) {
        return !hasText(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return !hasText(s);
    }

    /**
     * True when the text is null, empty or only whitespace.
     */
    public static boolean isBlank(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean hasVisibleText(String s) {
        return !isBlank(s);
    }

    /**
     * True when the text is only carriage returns and line feeds.
     */
    public static boolean isLineBreaks(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text holds no control character (below a space).
     */
    public static boolean isPlainText(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < ' ') {
                return false;
            }
        }
        return true;
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    // ---- comparisons: null-safe, ordinal unless named otherwise ----

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    // ---- argument checks ----

    public static void requireNonNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    /**
     * Null throws NullPointerException, an empty text IllegalArgumentException.
     */
    public static void requireNonEmpty(String value, String name) {
        requireNonNull(value, name);
        if (value.length() == 0) {
            throw new IllegalArgumentException("The argument cannot be empty. Parameter name: " + name);
        }
    }

    // ---- numbers ----

    /**
     * Rounds to the nearest int, halves to even: 2.5 gives 2 and 3.5 gives 4.
     */
    public static int round(double value) {
        return (int) Math.rint(value);
    }

    public static int ceilDiv(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }

    public static int roundUpToMultiple(int value, int multiple) {
        return ceilDiv(value, multiple) * multiple;
    }

    public static long roundUp(long value, int multiple) {
        return (value + multiple - 1) / multiple * multiple;
    }

    public static boolean isEven(long value) {
        return (value & 1) == 0;
    }

    public static boolean isOdd(long value) {
        return (value & 1) != 0;
    }

    public static boolean isNonZero(double value) {
        return value != 0;
    }

    /**
     * The eight bits of a flag byte, lowest first.
     */
    public static boolean[] flagBits(byte value) {
        boolean[] bits = new boolean[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = ((value >> i) & 1) != 0;
        }
        return bits;
    }

    // ---- hex ----

    public static boolean isHexDigit(char c) {
        return hexDigitValue(c) >= 0;
    }

    /**
     * The value of a hex digit in either case, or -1 for any other character.
     */
    public static int hexDigitValue(char c) {
        return Character.digit(c, 16);
    }

    /**
     * Two upper-case hex digits: 10 gives "0A".
     */
    public static String toHex(byte value) {
        return new String(new char[] { HEX[(value >> 4) & 0xF], HEX[value & 0xF] });
    }

    /**
     * Two upper-case hex digits a byte, no separator.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Two upper-case hex digits for each of count bytes from offset, no separator; with reverse
     * the bytes are taken from the last to the first, so {1, 2, 3, 4} gives "04030201".
     */
    public static String formatBytes(byte[] bytes, int offset, int count, boolean reverse) {
        StringBuilder sb = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            byte b = bytes[reverse ? offset + count - 1 - i : offset + i];
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    // ---- ranges ----

    /**
     * The value when it lies in [min, max]. Below min it gives belowValue and above max
     * aboveValue, or, when strict, throws IllegalArgumentException naming the parameter.
     */
    public static double checkRange(double value, double min, double belowValue, double max, double aboveValue,
            boolean strict, String name) {
        if (value < min || value > max) {
            if (strict) {
                throw new IllegalArgumentException(MessageFormatter.format(
                        "{0} must be between {1} and {2}.", new Object[] { name, Double.valueOf(min), Double.valueOf(max) }));
            }
            return value < min ? belowValue : aboveValue;
        }
        return value;
    }

    // ---- bytes and streams ----

    public static byte[] emptyBytes() {
        return EMPTY;
    }

    public static byte[] emptyArray() {
        return EMPTY;
    }

    /**
     * A PNG of one white pixel, the stand-in for an image that cannot be read.
     */
    public static byte[] defaultImageData() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static ByteBuffer2 emptyStream() {
        return new ByteBuffer2(0);
    }

    public static byte[] toArray(ByteBuffer2 buffer) {
        return buffer.toArray();
    }

    public static byte[] toByteArray(ByteBuffer2 buffer) {
        return buffer.toArray();
    }

    /**
     * The first getLength() bytes of a stream's buffer.
     */
    public static byte[] toBytes(ByteBuffer2 buffer) {
        return buffer.toArray();
    }

    /**
     * All bytes of the stream, read from its start.
     */
    public static byte[] toBytes(ByteStream stream) {
        stream.seek(0);
        return readAll(stream);
    }

    /**
     * Reads the stream from its current offset to its end.
     */
    public static byte[] readAll(ByteStream stream) {
        ByteBuffer2 out = new ByteBuffer2();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = stream.read(chunk, 0, chunk.length)) > 0) {
            out.write(chunk, 0, n);
        }
        return out.toArray();
    }

    /**
     * Writes all bytes of source, from its start, to target.
     */
    public static void copy(ByteStream source, ByteStream target) {
        source.seek(0);
        byte[] chunk = new byte[4096];
        int n;
        while ((n = source.read(chunk, 0, chunk.length)) > 0) {
            target.write(chunk, 0, n);
        }
    }

    public static void copyInto(byte[] data, ByteStream target) {
        target.write(data, 0, data.length);
    }

    /**
     * Moves the read position on to the next multiple of the block size, past the padding that
     * fill writes (a position already on a boundary stays).
     */
    public static void skipPadding(ByteStream stream, int blockSize) {
        long position = stream.getOffset();
        stream.seek((position + blockSize - 1) / blockSize * blockSize);
    }

    /**
     * Appends zero bytes until the stream's length is a multiple of the block size.
     */
    public static void fill(ByteStream stream, int blockSize) {
        stream.seek(stream.getLength());
        while (stream.getLength() % blockSize != 0) {
            stream.writeByte((byte) 0);
        }
    }

    /**
     * Stores value at offset, lowest byte first.
     */
    public static void putInt(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }

    /**
     * Stores value at offset, highest byte first.
     */
    public static void writeIntBE(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    public static void writeUInt32(long value, ByteStream output) {
        byte[] b = new byte[4];
        putInt((int) value, b, 0);
        output.write(b, 0, 4);
    }

    public static void writeAsciiString(String text, ByteStream output) {
        byte[] b = text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        output.write(b, 0, b.length);
    }

    public static DateTime createDate(int year, int month, int day, int hour, int minute, int second, int ms) {
        return new DateTime(year, month, day, hour, minute, second, ms);
    }

    public static String format(String pattern, Object[] args) {
        return MessageFormatter.format(pattern, args);
    }

    /**
     * The separator between the items of a list in field arguments.
     */
    public static String getListSeparator() {
        return ",";
    }

    public static char[] getDelimiters() {
        return getListSeparator().toCharArray();
    }
}
