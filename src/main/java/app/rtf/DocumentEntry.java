/*
 * Holds one document entry as a parent node: descriptive text (name, category, description,
 * style), a Guid kind, a number, level and index, and a hidden flag. Children are limited to nodes
 * whose getType() is 2. accept delegates to the inherited visitChildren, while visitBefore
 * forwards to the visitor's visitLeave and visitAfter forwards to its visit.
 */
package app.rtf;

import pdf.Guid;
import pdf.StringUtil;

public class DocumentEntry extends ParentNode {
    private boolean hidden;
    private ChildNodeList renderer;
    /**
     * The placeholder name and category stay until a setter receives a value that
     * StringUtil.hasText accepts.
     */
    private String name = "(Empty Name)";
    private Guid kind = Guid.DEFAULT;
    private String description = "";
    private int level = 0;
    private String category = "(Empty Category)";
    private int number = 0;
    private String style = "";
    private int index = 0;

    public DocumentEntry(ListLevelDefinition definition) {
        super(definition);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getType() {
        return 25;
    }

    @Override
    public Attribute2 deepClone(boolean deep) {
        // The copy comes from the parent's deepClone and then has its renderer set to null, so the
        // copy never holds the original's renderer.
        DocumentEntry entry = (DocumentEntry) super.deepClone(deep);
        entry.renderer = null;
        return entry;
    }

    void setKind(Guid kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor) throws Exception {
        return visitor.visitLeave(this);
    }

    void setName(String name) {
        // A value StringUtil.hasText rejects is ignored, so the previous name stays, which is
        // "(Empty Name)" at first.
        if (StringUtil.hasText(name)) {
            this.name = name;
        }
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    void setCategory(String category) {
        // Same rule as setName: rejected input keeps the previous category, which is "(Empty
        // Category)" at first.
        if (StringUtil.hasText(category)) {
            this.category = category;
        }
    }

    @Override
    int visitAfter(RecordVisitor visitor) {
        return visitor.visit(this);
    }

    void setStyle(String style) {
        // Style and description go through StringUtil.requireNonNull before assignment, unlike
        // name and category, which ignore input they cannot use.
        StringUtil.requireNonNull(style, "style");
        this.style = style;
    }

    public void setDescription(String description) {
        StringUtil.requireNonNull(description, "description");
        this.description = description;
    }

    @Override
    boolean canContain(Attribute2 o) {
        // Only children whose getType() is 2 may be placed under this entry.
        return o.getType() == 2;
    }

    /**
     * Returns the number set through setNumber, which is 0 until set.
     */
    public int buildText() {
        return this.number;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }

    boolean isHidden() {
        return this.hidden;
    }

    Guid getKind() {
        return this.kind;
    }

    String getStyle() {
        return this.style;
    }
}
