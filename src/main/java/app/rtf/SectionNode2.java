/*
 * A node of type 23 that carries its own text, label, offsets, counts and flags, together with a
 * layout, a header, two property sets and an owner position bound back to it. deepClone gives the
 * copy fresh copies of these and an owner bound to the copy, and it copies the start and end
 * containers only when marks are copied. Visiting calls the visitor's callbacks around the
 * children, and a child is accepted when ShapeUtil.matchesType allows it for this node.
 */
package app.rtf;

public class SectionNode2 extends ParentNode implements CountedItems {

    private int textOffset;
    private int length;
    private int rowCount;
    private boolean closed;
    private boolean flagged;
    private boolean dirty;
    private String text = "";
    private String label = "";
    private int columnCount;
    private int index;
    /**
     * Starts as an RtfNoOpWriter, so a node always has a layout until setLayout replaces it.
     */
    private CloneableNode layout = new RtfNoOpWriter();
    private StringTriple header;
    private FormatProperties children;
    private FormatProperties extras;
    private LabeledPosition owner;

    public int getIndex() {
        return index;
    }

    CloneableNode getLayout() {
        return layout;
    }

    StringTriple getHeader() {
        return header;
    }

    FormatProperties getChildren() {
        return children;
    }

    FormatProperties getExtras() {
        return extras;
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public int count() {
        // Returns the index given at construction, not a count of children.
        return getIndex();
    }

    LabeledPosition getOwner() {
        return owner;
    }

    String getLabel() {
        return label;
    }

    String getText2() {
        return text;
    }

    boolean isFlagged() {
        return flagged;
    }

    int getRowCount() {
        return rowCount;
    }

    int getLength() {
        return length;
    }

    boolean isDirty() {
        return dirty;
    }

    int getColumnCount() {
        return columnCount;
    }

    void setClosed(boolean value) {
        closed = value;
    }

    void setFlagged(boolean value) {
        flagged = value;
    }

    void setText(String value) {
        text = value;
    }

    void setLabel(String value) {
        label = value;
    }

    void setRowCount(int value) {
        rowCount = value;
    }

    void setColumnCount(int value) {
        columnCount = value;
    }

    void setTextOffset(int value) {
        textOffset = value;
        // This is the only setter that sets dirty; nothing shown here clears it.
        dirty = true;
    }

    int buildText() {
        // Returns the stored offset as it is; no text is built.
        return textOffset;
    }

    void setLength(int value) {
        length = value;
    }

    SectionNode2(DocumentBase target, int index) {
        super(target);
        this.index = index;
        children = new FormatProperties();
        extras = new FormatProperties();
        // The owner is created pointing at this node, which is the rule setOwner enforces later.
        owner = new LabeledPosition(this);
    }

    /** Returns a type of this node. */
    @Override
    public int getType() {
        return 23;
    }

    @Override
    public Attribute2 deepClone(boolean copyMarks) {
        SectionNode2 copy = (SectionNode2) super.deepClone(copyMarks);
        // The layout, property sets and header of the copy are replaced with copies made from this
        // node's.
        copy.layout = layout.copy();
        copy.children = (FormatProperties) children.cloneAttrs();
        copy.extras = (FormatProperties) extras.cloneAttrs();
        // The owner is rebuilt to point at the copy, since an owner must point at the node that
        // holds it.
        copy.owner = owner.withPosition(copy);
        // When this node has no header, the copy keeps whatever header super.deepClone gave it.
        if (header != null) copy.header = header.copy();
        // A deep copy takes copies of the two containers; a shallow one builds its own on first use.
        copy.startContainer = copyMarks && startContainer != null ? (ParentNode) startContainer.deepClone(true) : null;
        copy.endContainer = copyMarks && endContainer != null ? (ParentNode) endContainer.deepClone(true) : null;
        return copy;
    }

    /**
     * The two node containers a tag carries besides its own children; NodeImporter imports their
     * children along with the tag. Each is created empty, in the tag's document, on first use.
     */
    private ParentNode startContainer;
    private ParentNode endContainer;

    ParentNode getStartContainer() {
        // Created empty on first request; a copy made without marks starts with null here and
        // builds its own.
        if (startContainer == null)
            startContainer = new TextRunNode(getDocument());
        return startContainer;
    }

    ParentNode getEndContainer() {
        if (endContainer == null)
            endContainer = new TextRunNode(getDocument());
        return endContainer;
    }

    void setOwner(LabeledPosition owner) {
        if (owner == null) {
            throw new IllegalArgumentException("value");
        }
        // Rejects an owner built for another node, so getOwner().getPosition() always returns this
        // node.
        if (owner.getPosition() != this) {
            throw new IllegalArgumentException("value");
        }
        this.owner = owner;
    }

    void setLayout(CloneableNode layout) {
        this.layout = layout;
    }

    void setHeader(StringTriple header) {
        this.header = header;
    }

    /** Accepts the specified visitor. */
    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor) {
        // Entering maps to visitLeave, the visitor's start callback; leaving maps to visit.
        return visitor.visitLeave(this);
    }

    @Override
    int visitAfter(RecordVisitor visitor) {
        return visitor.visit(this);
    }

    /** Determines whether the node may be a child of this one: a node of the same level. */
    @Override
    boolean canContain(Attribute2 node) {
        // A node can contain only nodes that ShapeUtil.matchesType accepts for it, which is why
        // this node is cast to CountedItems.
        return ShapeUtil.matchesType((CountedItems) this, node);
    }

}
