package pdf;

/**
 * Base of the parsed XML items (names, declarations) that know where in their source they were
 * read.
 */
public abstract class CompatOptions implements ContextProvider {

    private final SourceInfo context;

    protected CompatOptions(SourceInfo context) {
        this.context = context;
    }

    @Override
    public SourceInfo getContext() {
        return context;
    }

    /**
     * The item's kind as an XML event code.
     */
    public abstract int getNodeType();

    /**
     * Equal strings, or both null.
     */
    protected static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
