package pdf;

/**
 * Helpers for message texts that more text is appended to.
 */
final class MessageText {
    private MessageText() {
    }

    /**
     * Drops trailing whitespace and one trailing period, so that "Bad value. " becomes "Bad value"
     * and can be followed by " at ..." directly.
     */
    static void finish(StringBuffer text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        if (end > 0 && text.charAt(end - 1) == '.') {
            end--;
        }
        text.setLength(end);
    }
}
