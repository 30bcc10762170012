package pdf;

/**
 * Text related helpers.
 *
 */
public final class TextUtil {

    /**
     * Checks if a character is a whitespace.
     *
     * @param cp
     *            the character.
     * @return true if the character is a whitespace false otherwise.
     */
    public static boolean isWhitespace(char cp) {
        // The Latin-1 range is checked directly: space, tab through carriage return (9 to 13),
        // no-break space and next line (0x85). Above 0xFF only the Unicode separator categories
        // count.
        if (cp <= 0xFF) {
            return (cp == ' ') || ((cp >= 0x0000009) && (cp <= 0x000000D))
                    || (cp == 0x000A0) || (cp == 0x0000085);
        } else {
            switch (Character.getType(cp)) {
            case Character.PARAGRAPH_SEPARATOR:
            case Character.SPACE_SEPARATOR:
            case Character.LINE_SEPARATOR:
                return true;
            default:
                return false;
            }
        }
    }
}
