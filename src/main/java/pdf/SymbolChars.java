package pdf;

/**
 * The characters a page shows in place of white space when formatting marks are displayed.
 */
public final class SymbolChars {
    /** Shown for an ordinary space: a middle dot. */
    public static final String FALLBACK = "\u00b7";

    /** Shown for a no-break space and the fixed-width spaces: a degree sign. */
    public static final String ALTERNATE = "\u00b0";

    private SymbolChars() {
    }
}
