package pdf;

/**
 * A {@link String} with a {@code boolean} flag.
 */
public class StringFlag {

    /**
     * Shared instance with empty text and a false flag; no shown member changes text or flag after
     * construction.
     */
    static StringFlag EMPTY = new StringFlag("", false);
    private String text;
    private boolean flag;

    public StringFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    /**
     * Gets the string value.
     *
     * @return A {@link String}
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the Boolean flag.
     *
     * @return A {@code boolean} value.
     */
    public boolean isFlag() {
        return flag;
    }
}
