package pdf;

/**
 * StringBuilder helpers.
 */
public final class StringBuilderUtil {

    private StringBuilderUtil() {
    }

    /**
     * Appends the pattern with its items replaced as {@link MessageFormatter#format} does.
     */
    public static StringBuilder appendFormat(StringBuilder sb, String pattern, Object... args) {
        return sb.append(MessageFormatter.format(pattern, args));
    }

    public static StringBuilder appendRepeated(StringBuilder sb, char c, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb;
    }

    /**
     * Replaces every occurrence of the text, left to right.
     */
    public static StringBuilder replaceAll(StringBuilder sb, String oldText, String newText) {
        if (oldText.length() == 0) {
            return sb;
        }
        int i = sb.indexOf(oldText);
        while (i >= 0) {
            sb.replace(i, i + oldText.length(), newText);
            i = sb.indexOf(oldText, i + newText.length());
        }
        return sb;
    }
}
