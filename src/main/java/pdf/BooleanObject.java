package pdf;

public class BooleanObject extends Encoding {
    /**
     * A null includePreamble throws NullPointerException when unboxed into the boolean field.
     */
    public BooleanObject(Boolean includePreamble) {
        super(Encoding.CodePage.UTF8);
        this.enabled = includePreamble;
    }

    // Returns a byte preamble of the current encoding.
    @Override public byte[] getPreamble() {
        // The UTF-8 preamble only when enabled, otherwise an empty one.
        return this.enabled ? utf8Preamble : emptyPreamble;
    }

    private boolean enabled;
}
