package app.rtf;

public class ToggleElement extends CountedRecord {
    private boolean enabled;

    ToggleElement(DocumentBase document, FormatProperties properties, int index, boolean enabled2) {
        super(document, (char) 21, properties, index);
        this.enabled = enabled2;
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        // An invisible node returns true without visiting it, so traversal continues.
        return !isVisible(visitor) || Attribute2.isContinueAction(visitor.visit(this));
    }

    void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /** True when the run format of the field end is hidden. */
    boolean isHidden() {
        return getProperties().isHidden();
    }
}
