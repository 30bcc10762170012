package pdf;

/**
 * Text forms of byte arrays.
 */
public final class ByteFormatter {
    private ByteFormatter() {
    }

    /**
     * The unsigned decimal value of each byte, separator between them: {1, -1} with "\n" gives
     * "1\n255". An empty array gives "".
     */
    public static String join(byte[] bytes, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(bytes[i] & 0xFF);
        }
        return builder.toString();
    }
}
