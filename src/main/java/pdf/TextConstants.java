package pdf;

/**
 * Fixed one-character strings that text writers put between pieces of text.
 */
public final class TextConstants {
    /** A horizontal tab. */
    public static final String TAB = "\t";

    /** A plain space. */
    public static final String SPACE = " ";

    private TextConstants() {
    }
}
