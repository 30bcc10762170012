/*
 * Document node that owns a FormatProperties set for its direct formatting and a ShapeDefaults
 * object that decides which children it may contain. Direct property calls go straight to the
 * FormatProperties, getAt and getChild resolve values through StyleResolver, and getStyle finds
 * the nearest enclosing ParagraphElement.
 */
package app.rtf;

public class RunElement extends ParentNode implements RtfNode {
    private ShapeDefaults properties;
    private FormatProperties runProperties;

    RunElement(DocumentBase document, ShapeDefaults properties) {
        this(document, properties, new FormatProperties());
    }

    /**
     * super runs first; a null runPr then throws, while a null properties argument is stored as
     * given.
     */
    RunElement(DocumentBase document, ShapeDefaults properties, FormatProperties runPr) {
        super(document);
        this.properties = properties;
        if (runPr == null) {
            throw new IllegalArgumentException("runPr");
        } else {
            this.runProperties = runPr;
        }
    }

    @Override
    public int getType() {
        return 29;
    }

    @Override
    public Attribute2 deepClone(boolean withChildren) {
        // After the parent's clone, both attribute sets are replaced with their cloneAttrs results
        // instead of the references the parent clone carried over.
        RunElement result = (RunElement) super.deepClone(withChildren);
        result.runProperties = (FormatProperties) this.runProperties.cloneAttrs();
        result.properties = (ShapeDefaults) this.properties.cloneAttrs();
        return result;
    }

    @Override
    public void clear() {
        this.runProperties.clear();
    }

    @Override
    public void put(int id, Object value) {
        this.runProperties.put(id, value);
    }

    @Override
    public void putAll(int id, int[] kindOut, Object[] valueOut) {
        // Fills slot 0 of each out array with the key and value at position id of the run
        // properties, so callers must pass arrays of length at least one.
        kindOut[0] = this.runProperties.keyAt(id);
        valueOut[0] = this.runProperties.getValueAt(id);
    }

    @Override
    public void apply(FormatProperties props) {
        // Replaces the property set by reference, so later changes to props are seen by this run.
        this.runProperties = props;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return this.visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor) {
        // Entering this node calls the visitor's visitLeave, and leaving it through visitAfter
        // calls visit.
        return visitor.visitLeave(this);
    }

    @Override
    public DocumentBase getCharProps() {
        return super.getDocument();
    }

    @Override
    public int size3() {
        return this.runProperties.size3();
    }

    @Override
    public FormatProperties getProperties() {
        return this.runProperties;
    }

    @Override
    int visitAfter(RecordVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public ParagraphElement getStyle() {
        return this.getFont();
    }

    @Override
    public Object get2(int index) {
        return this.runProperties.get2(index);
    }

    @Override
    public Object getAt(int index) {
        // getAt and getChild resolve through StyleResolver, whereas get2 and size3 read only the
        // direct run properties.
        return StyleResolver.resolveProperty(this, index);
    }

    @Override
    boolean canContain(Attribute2 child) {
        return this.properties.matchesShape(child);
    }

    @Override
    public FormatProperties getChild(int index) {
        return StyleResolver.resolveAttributes(this, index);
    }

    FormatProperties buildText() {
        return this.runProperties;
    }

    ShapeDefaults getParagraphProperties() {
        return this.properties;
    }

    public ParagraphElement getFont() {
        return (ParagraphElement) this.getAncestor(ParagraphElement.class);
    }
}
