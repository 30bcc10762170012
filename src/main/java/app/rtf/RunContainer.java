/*
 * Base for run nodes, wrapping a FormatProperties that must never be null. The map-style members
 * (put, get2, clear, size3, putAll) act on that object directly. Inherited values, the paragraph
 * style and the first-run flag are resolved through StyleResolver using this node. The
 * TextProperties3 helper is built lazily from the document's bullet styles and is reset on
 * deepClone.
 */
package app.rtf;

public abstract class RunContainer extends Attribute2 implements RtfNode {
    private FormatProperties runProps;
    private TextProperties3 fontHelper;

    RunContainer(DocumentBase doc, FormatProperties value) {
        super(doc);
        // Enforced here, so every other member can use runProps without a null check.
        if (value == null) {
            throw new IllegalArgumentException("runPr");
        }
        this.runProps = value;
    }

    FormatProperties resolveRunProp(int key) {
        return StyleResolver.resolveAttributes(this, key);
    }

    @Override
    public Attribute2 deepClone(boolean preserveReference) {
        // runProps is cloned so edits to the copy do not change this run. fontHelper is cleared so
        // the copy rebuilds it against itself.
        RunContainer result = (RunContainer) super.deepClone(preserveReference);
        result.runProps = (FormatProperties) this.runProps.cloneAttrs();
        result.fontHelper = null;
        return result;
    }

    @Override
    public void clear() {
        this.runProps.clear();
    }

    @Override
    public void put(int i, Object obj) {
        this.runProps.put(i, obj);
    }

    @Override
    public void putAll(int key, int[] keys, Object[] values) {
        // key is a position in runProps, not a property id. Slot 0 of each array receives the key
        // and the value stored at that position.
        keys[0] = this.runProps.keyAt(key);
        values[0] = this.runProps.getValueAt(key);
    }

    @Override
    public void apply(FormatProperties value) {
        // Replaces the reference rather than copying values into it. apply and assignProps do the
        // same.
        this.runProps = value;
    }

    void applyRunProp(FormatProperties runProp, int intVal) {
        StyleResolver.collectAttributes(this, runProp, intVal);
    }

    @Override
    public DocumentBase getDocument() {
        return super.getDocument();
    }

    // Return the owning DocumentBase.
    @Override
    public DocumentBase getCharProps() {
        return this.getDocument();
    }

    /**
     * Runs other than the first are always visible. The first run is visible only when
     * graphics.shouldVisit() returns true.
     */
    boolean isVisible(RecordVisitor graphics) {
        return !isFirstRun() || graphics.shouldVisit();
    }

    @Override
    public int size3() {
        return this.runProps.size3();
    }

    FormatProperties getRunProps() {
        return this.runProps;
    }

    /**
     * The run's formatting, as getRunProps.
     */
    FormatProperties getFormat() {
        return this.runProps;
    }

    @Override
    public FormatProperties getProperties() {
        return this.runProps;
    }

    boolean needsFont() {
        // True for the first run, or for any run whose helper reports a nonzero font style.
        boolean z = isFirstRun() || getFontHelper().getFontStyle() != 0;
        return z;
    }

    @Override
    public ParagraphElement getStyle() {
        return getParagraphElement();
    }

    Style getParagraphProps() {
        return StyleResolver.resolveParagraphStyle(this);
    }

    @Override
    public Object get2(int key) {
        return this.runProps.get2(key);
    }

    public TextProperties3 getFontHelper() {
        if (this.fontHelper == null) {
            this.fontHelper = new TextProperties3(this, getDocument().getBulletStyles());
        }
        return this.fontHelper;
    }

    @Override
    public Object getAt(int name) {
        return StyleResolver.resolveProperty(this, name);
    }

    public ParagraphElement getParagraphElement() {
        // Nearest ParagraphElement ancestor. The cast result may be null when the run has no such
        // ancestor.
        return (ParagraphElement) getAncestor(ParagraphElement.class);
    }

    public boolean isFirstRun() {
        return StyleResolver.isFlagged(this);
    }

    /** True when this run is the first child of its paragraph, so nothing precedes it there. */
    boolean isAtParagraphStart() {
        ParagraphElement paragraph = getParagraphElement();
        // False when there is no paragraph ancestor.
        return paragraph != null && paragraph.getFirstChild2() == this;
    }

    @Override
    public FormatProperties getChild(int key) {
        return StyleResolver.resolveAttributes(this, key);
    }

    void assignProps(FormatProperties result) {
        this.runProps = result;
    }
}
