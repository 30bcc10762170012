package app.rtf;

/**
 * Forwards events to optional listeners. Each dispatch does nothing when its listener is null.
 */
public class EventDispatcher {

    private boolean cleanupParagraphs;
    private boolean convertFields;
    private boolean cleanupUnusedRegions;
    private boolean legacyMode;
    private NameResolver nodeListener;
    private RecordVisitor2 rangeListener;
    private Document2 context;

    EventDispatcher(Document2 context) {
        this.context = context;
    }

    Document2 getContext() {
        return context;
    }

    /**
     * The listener's answer for the name; without a name listener, the name is returned unchanged.
     */
    String resolveName(String name) {
        NameResolver listener = this.nodeListener;
        if (listener != null) {
            return listener.resolve(name);
        }
        return name;
    }

    /**
     * With no range listener set, the value is dropped without error.
     */
    void dispatch(FieldValue q) {

        RecordVisitor2 listener = this.rangeListener;
        if (listener != null) {
            listener.visit((q));
        }
    }

    void dispatch(StreamImage x) {
        RecordVisitor2 listener = this.rangeListener;
        if (listener != null) {
            listener.visit(x);
        }

    }

    public boolean isFlagA() {
        return this.cleanupParagraphs;
    }

    public boolean isFlagB() {
        return this.convertFields;
    }

    public boolean isFlagC() {
        return this.cleanupUnusedRegions;
    }

    /**
     * Mail merge: remove paragraphs that a merge left empty.
     */
    public boolean isCleanupParagraphs() {
        return this.cleanupParagraphs;
    }

    public void setCleanupParagraphs(boolean value) {
        this.cleanupParagraphs = value;
    }

    /**
     * Mail merge: convert fields that can turn into image fields.
     */
    public boolean isConvertFields() {
        return this.convertFields;
    }

    public void setConvertFields(boolean value) {
        this.convertFields = value;
    }

    /**
     * Mail merge: remove regions that received no data.
     */
    public boolean isCleanupUnusedRegions() {
        return this.cleanupUnusedRegions;
    }

    public void setCleanupUnusedRegions(boolean value) {
        this.cleanupUnusedRegions = value;
    }

    /**
     * Merge regions by the older rules.
     */
    public boolean isLegacyMode() {
        return this.legacyMode;
    }

    public void setLegacyMode(boolean value) {
        this.legacyMode = value;
    }
}
