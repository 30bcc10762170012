/*
 * Holds a type 6 container node whose attribute values live in a separate StyleProperties model.
 * put, get, readDefault and clear all forward to that model, so the node itself stores no property
 * values. The parent is cast to TableElement, whose row list gives indexInParent, isFirstRow and
 * isLastChild. The child list and the layout helper are created on first request and cached.
 * deepClone gives the copy its own clone of the model.
 */
package app.rtf;

/**
 * A node of type 6 whose parent is a Section and whose first and last children are exposed as the
 * first and last cells. Properties read and written through the store interface go to the
 * model.
 */
public class ContentNode extends ParentNode<ElementNode> implements IndexedStore6 {
    private PageSettings layoutHelper;
    private TextRangeList childList;
    private StyleProperties model;

    ContentNode(DocumentBase document, StyleProperties model) {
        super(document);
        this.model = model;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getText() {
        return super.getText();
    }

    @Override
    public Attribute2 deepClone(boolean isCloneNote) {
        ContentNode copy = (ContentNode) super.deepClone(isCloneNote);
        copy.model = (StyleProperties) model.cloneAttrs();
        // The cached helper and child list are bound to the original node, so they are cleared
        // here and rebuilt lazily for the copy.
        copy.layoutHelper = null;
        copy.childList = null;
        return copy;
    }

    /**
     * Pairs runs and children by position, so run i gets a clone of child i's attributes; a child
     * with null attributes leaves its run unchanged. The loop is bounded by the run count, so
     * there must be at least as many children as runs.
     */
    void applyChildFormats(TextRangeList runs) {
        for (int i = 0; i < runs.getCount(); i++) {
            NodeAttributes attributes = getChildren().get(i).getAttributes();
            if (attributes != null) {
                runs.get(i).setAttributes((ParagraphProperties) attributes.cloneAttrs());
            }
        }
    }

    void setModel(StyleProperties model) {
        this.model = model;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor) throws Exception {
        return visitor.visitLeave(this);
    }

    @Override
    public void put(int key, Object value) {
        model.setAttr(key, value);
    }

    @Override
    int visitAfter(RecordVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    boolean canContain(Attribute2 node) {
        return ShapeUtil.isFlipTypeFour(node);
    }

    @Override
    String getOwnText() {
        return FieldTags.NAME;
    }

    @Override
    public Object get(int i) {
        return model.getAttr(i);
    }

    StyleProperties buildText() {
        return model;
    }

    @Override
    public Object readDefault(int i) {
        return model.getAttrOrDefault(i);
    }

    ContentNode getPrevious() {
        return (ContentNode) getPreviousSibling();
    }

    ContentNode getNext() {
        return (ContentNode) getNextSibling();
    }

    public TextRangeList getChildren() {
        if (childList == null) {
            childList = new TextRangeList(this, true);
        }
        return childList;
    }

    public ElementNode getFirstCell() {
        return (ElementNode) getFirstChild2();
    }

    @Override
    public void clear() {
        model.reset();
    }

    public ElementNode getLastCell() {
        return (ElementNode) getLastChild2();
    }

    public TableElement getParentTable() {
        return (TableElement) getParentNode();
    }

    public PageSettings getLayoutHelper() {
        if (layoutHelper == null) {
            layoutHelper = new PageSettings(this);
        }

        return layoutHelper;
    }

    int indexInParent() {
        // Returns -1 when there is no parent table; otherwise returns the node's position in that
        // table's row list.
        return getParentTable() != null ? getParentTable().getRows().indexOf(this) : -1;
    }

    /**
     * Precondition: the node must belong to a table, because the parent table is dereferenced
     * without a null check.
     */
    public boolean isFirstRow() {
        return this == getParentTable().getFirstRow();
    }

    public boolean isLastChild() {
        return this == getParentTable().getLastRow();
    }

    /**
     * A row whose preferred width is a fixed zero gets an automatic width instead, so the table
     * is sized from its content.
     */
    void fixLayout() {
        getLayoutHelper().setSectionType(MeasureValue.newAuto());
    }
}
