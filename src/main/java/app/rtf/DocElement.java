/*
 * Tree node with an element name, a URI and an attribute list, whose visits go through its
 * children. Name and URI start empty, and their setters reject null via StringUtil.requireNonNull.
 */
package app.rtf;

public class DocElement extends ParentNode implements CountedItems {

    @Override
    public int getType() {
        return 21;
    }

    public String buildText() {
        return this.elementName;
    }

    /**
     * Returns the result of visitChildren unchanged; the element adds no visit logic of its own.
     */
    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return this.visitChildren(visitor);
    }

    /**
     * visitBefore maps to visitLeave, the visitor's start callback, and visitAfter maps to visit,
     * its end callback.
     */
    @Override
    int visitBefore(RecordVisitor visitor) throws Exception {
        return visitor.visitLeave(this);
    }

    @Override
    int visitAfter(RecordVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    public void setElementName(String elementName) {
        pdf.StringUtil.requireNonNull(elementName, "Element");
        this.elementName = elementName;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        pdf.StringUtil.requireNonNull(uri, "Uri");
        this.uri = uri;
    }

    public AttributeList getProperties() {
        return this.properties;
    }

    @Override
    public int count() {
        return 1;
    }

    public DocElement(DocumentBase document) {
        super(document);
        this.elementName = "";
        this.uri = "";
        this.properties = new AttributeList();
    }

    /**
     * Which child nodes are allowed is left entirely to ShapeUtil.isFlipTypeOne.
     */
    @Override
    boolean canContain(Attribute2 node) {
        return ShapeUtil.isFlipTypeOne(node);
    }

    @Override
    public Attribute2 deepClone(boolean deep) {
        DocElement clone = (DocElement)super.deepClone(deep);
        // The clone gets its attribute list from properties.copy() instead of the one
        // super.deepClone left it, whatever deep is.
        clone.properties = this.properties.copy();
        return clone;
    }

    /**
     * Exchanges the name, URI and attribute list objects themselves between the two nodes; no
     * copies are made.
     */
    void swapFields(DocElement other) {
        String elementName = this.elementName;
        this.elementName = other.elementName;
        other.elementName = elementName;
        String uri = this.uri;
        this.uri = other.uri;
        other.uri = uri;
        AttributeList properties = this.properties;
        this.properties = other.properties;
        other.properties = properties;
    }

    private String elementName;
    private AttributeList properties;
    private String uri;
}
