package app.rtf;

/**
 * Characters of the text that the page renderer replaces when formatting marks are displayed.
 */
final class SpecialChars {
    /** An ordinary space, shown as SymbolChars.FALLBACK. */
    static final String PLACEHOLDER = " ";

    private SpecialChars() {
    }
}
