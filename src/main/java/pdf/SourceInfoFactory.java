package pdf;

/**
 * Source positions for items that were not read from any source.
 */
final class SourceInfoFactory {
    private static final SourceInfo DEFAULT = new EmptySourceInfo();

    private SourceInfoFactory() {
    }

    /**
     * The shared position that reports -1 everywhere and no ids.
     */
    static SourceInfo getDefault() {
        return DEFAULT;
    }
}
