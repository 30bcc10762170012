package app.rtf;

public class ToggleElement extends CountedRecord {
    private boolean enabled;

    ToggleElement(DocumentBase document, FormatProperties properties, int index, boolean enabled2) {
        super(document, (char) 21, properties, index);
        this.enabled = enabled2;
    }

    @Override
    public int getRecordType() {
        return 18;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        // Children are visited first. If acceptChildren returns false, this returns true without
        // visiting this node.
        return !acceptChildren(visitor) || DocNode.continueVisit(visitor.visit(this));
    }

    void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
