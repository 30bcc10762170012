package pdf;

/**
 * Theme color names and their indices, in alphabetical order of name: accent1 is 0, tx2 is 16.
 */
final class SchemeColorIndex {
    private static final StringIndexMap NAMES = new StringIndexMap(
            "accent1", "accent2", "accent3", "accent4", "accent5", "accent6",
            "bg1", "bg2", "dk1", "dk2", "folHlink", "hlink", "lt1", "lt2",
            "phClr", "tx1", "tx2");

    private SchemeColorIndex() {
    }

    /**
     * An unknown name gives -1.
     */
    static int fromName(String name) {
        return NAMES.indexOf(name);
    }
}
