package app.rtf;

// Base for container nodes that carry run properties.
// Provides shared implementations for property APIs and style resolution.
public abstract class BaseContainer extends ParentNode implements RtfNode {

    /**
     * Only runProps survives deepClone; metadata, cache and children are derived state that the
     * clone starts without.
     */
    private EmptyStyleList metadata; // reset on clone
    private FormatProperties runProps; // run properties reference; copied on clone
    private TextProperties3 cache; // reset on clone
    private ChildShapeList children; // reset on clone

    // Create with the owning document and run properties.
    BaseContainer(DocumentBase parent, FormatProperties runPr) {
        super(parent);
        // Every property accessor below dereferences runProps without a null check, so a null
        // value is rejected here.
        if (runPr == null)
            throw new IllegalArgumentException("runPr");
        this.runProps = runPr;
    }

    // Return resolved text layout properties at the specified text offset.
    FormatProperties childAt(int textOffset) {
        return StyleResolver.resolveAttributes(this, textOffset);
    }

    // Deep clone: copies run properties; resets cached state.
    @Override
    public Attribute2 deepClone(boolean cloneChildren) {
        BaseContainer clone = (BaseContainer) super.deepClone(cloneChildren);
        // The clone gets its own copy, so changing its run properties leaves this node's
        // unchanged.
        clone.runProps = (FormatProperties) this.runProps.cloneAttrs();
        // Cached and derived state from the source node would not match the clone, so it is
        // cleared.
        clone.cache = null;
        clone.children = null;
        clone.metadata = null;
        return clone;
    }

    // Clear all run properties.
    @Override
    public void clear() {
        this.runProps.clear();
    }

    // Set the specified run property.
    @Override
    public void put(int propertyId, Object value) {
        this.runProps.set(propertyId, value);
    }

    // Copy the key and value of the entry at the given position into the out arrays.
    @Override
    public void putAll(int propA, int[] outInt, Object[] outObj) {
        // propA is a position in the run property list, not a property id. Only index 0 of each
        // out array is written, so both arrays need length of at least 1.
        outInt[0] = this.runProps.keyAt(propA);
        outObj[0] = this.runProps.valueAt(propA);
    }

    // Replace the run properties reference.
    @Override
    public void apply(FormatProperties value) {
        // Stores the caller's object as is, so later edits through that object also change this
        // node.
        this.runProps = value;
    }

    // Return the owning DocumentBase.
    @Override
    public DocumentBase getCharProps() {
        return this.getDocument();
    }

    // Replace the run properties reference (internal mutation).
    void assignProps(FormatProperties value) {
        this.runProps = value;
    }

    // Return the number of run properties.
    @Override
    public int size3() {
        return this.runProps.size();
    }

    // Return the run properties.
    @Override
    public FormatProperties getProperties() {
        return this.runProps;
    }

    // Return the ParagraphElement (alias for getShape).
    @Override
    public ParagraphElement getStyle() {
        return this.getShape();
    }

    // Get a run property by id; returns null if not set.
    @Override
    public Object get2(int propertyId) {
        return this.runProps.get(propertyId);
    }

    // Find the actual property value from this or an ancestor ParagraphElement.
    @Override
    public Object getAt(int propertyId) {
        return StyleResolver.resolveProperty(this, propertyId);
    }

    // Delegates to ShapeUtil.isFlipTypeTwo.
    @Override
    boolean canContain(Attribute2 other) {
        return ShapeUtil.isFlipTypeTwo(other);
    }

    // Return the matching child FormatProperties from the layout tree, or null.
    @Override
    public FormatProperties getChild(int textOffset) {
        // Resolves the same way as childAt.
        return StyleResolver.resolveAttributes(this, textOffset);
    }

    // Return the run properties.
    FormatProperties buildText() {
        return this.runProps;
    }

    // Hands this node to FieldEscaper.
    public void touch() {
        FieldEscaper.apply(this);
    }

    // Return the first direct ParagraphElement child, or null.
    public ParagraphElement getSlotChild() {
        // Node type 8 is the type ChildShapeList uses for its ParagraphElement entries.
        return (ParagraphElement) nodeAt(8, 0, false);
    }

    // Return the containing ParagraphElement, or null if absent.
    public ParagraphElement getShape() {
        return (ParagraphElement) this.getAncestor(ParagraphElement.class);
    }
}
