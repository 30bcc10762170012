package pdf;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * A 128-bit globally unique identifier (GUID), kept as its 16 bytes in the stored order: the
 * first three groups lowest byte first, the last eight bytes as they are. EMPTY (also DEFAULT,
 * NULL_NAME, ROOT) is all zeros.
 */
public final class Guid {

    public static final Guid EMPTY = new Guid(new byte[16]);
    public static final Guid DEFAULT = EMPTY;
    public static final Guid NULL_NAME = EMPTY;
    public static final Guid ROOT = EMPTY;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] bytes;

    /**
     * From the 16 stored bytes (copied).
     */
    public Guid(byte[] bytes) {
        if (bytes.length != 16) {
            throw new IllegalArgumentException("Byte array for GUID must be exactly 16 bytes long.");
        }
        this.bytes = bytes.clone();
    }

    /**
     * From text of 32 hex digits, with or without hyphens, braces or parentheses.
     */
    public Guid(String text) {
        String hex = text.replaceAll("[{}()\\-]", "");
        if (hex.length() != 32) {
            throw new IllegalArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
        }
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        // text order is big-endian; the first three groups are stored lowest byte first
        reverse(b, 0, 4);
        reverse(b, 4, 2);
        reverse(b, 6, 2);
        this.bytes = b;
    }

    private static void reverse(byte[] b, int start, int count) {
        for (int i = 0; i < count / 2; i++) {
            byte t = b[start + i];
            b[start + i] = b[start + count - 1 - i];
            b[start + count - 1 - i] = t;
        }
    }

    /**
     * A new random (version 4) identifier.
     */
    public static Guid generate() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        b[7] = (byte) ((b[7] & 0x0F) | 0x40);
        b[8] = (byte) ((b[8] & 0x3F) | 0x80);
        return new Guid(b);
    }

    /**
     * A copy of the 16 stored bytes.
     */
    public byte[] toByteArray() {
        return bytes.clone();
    }

    /**
     * Lower-case hex in groups 8-4-4-4-12. The format "N" drops the hyphens, "B" adds braces, "P"
     * parentheses; "D" or an empty format gives the plain groups.
     */
    public String toString(String format) {
        byte[] b = bytes.clone();
        reverse(b, 0, 4);
        reverse(b, 4, 2);
        reverse(b, 6, 2);
        StringBuilder sb = new StringBuilder(38);
        boolean hyphens = !"N".equalsIgnoreCase(format);
        for (int i = 0; i < 16; i++) {
            if (hyphens && (i == 4 || i == 6 || i == 8 || i == 10)) {
                sb.append('-');
            }
            sb.append(Character.forDigit((b[i] >> 4) & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
        }
        if ("B".equalsIgnoreCase(format)) {
            return "{" + sb + "}";
        }
        if ("P".equalsIgnoreCase(format)) {
            return "(" + sb + ")";
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString("D");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Guid && Arrays.equals(bytes, ((Guid) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
