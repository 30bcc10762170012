package app.rtf;

// Represents a section of the document together with its formatting properties
public class SectionNode extends ParentNode implements IndexedStore2
{
    private PrintSettings propertyList;
    private ItemCollection styleHolder;
    private ShapeFormat documentHolder;

    public SectionNode(DocumentBase document)
    {
        this(document, new PrintSettings());
    }

    SectionNode(DocumentBase document, PrintSettings propertyList)
    {
        super(document);
        this.propertyList = propertyList;
    }

    FieldNode2 findByType(int type)
    {
        Attribute2 node = getFirstChild2();

        while (node != null)
        {
            // Every child must be a FieldNode2, or the cast throws.
            FieldNode2 comment = (FieldNode2)node;
            if (comment.getDepth() == type)
                return comment;

            node = node.getNextSibling();
        }

        return null;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public Attribute2 deepClone(boolean cloneChildren)
    {
        // The clone gets its own copy of the properties. The lazily built holders are cleared so
        // the clone builds new ones bound to itself.
        SectionNode node = (SectionNode)super.deepClone(cloneChildren);
        node.propertyList = (PrintSettings)propertyList.cloneAttrs();
        node.documentHolder = null;
        node.styleHolder = null;
        return node;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception
    {
        return visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor handler)
    {
        return handler.visitLeave(this);
    }

    @Override
    int visitAfter(RecordVisitor handler) throws Exception
    {
        return handler.visit(this);
    }

    @Override
    public void set(int propertyId, Object value)
    {
        // Property 2600 lives in the document-wide defaults, so setting it affects the document
        // rather than only this section.
        PrintSettings settings = propertyId == 2600 ?
            getDocument().getFillSettings().defaultProps : propertyList;

        settings.put(propertyId, value);
    }

    @Override
    boolean canContain(Attribute2 node)
    {
        int nodeType = node.getNodeType();
        // Only node types 3 and 4 are accepted, and only when no child of the same depth exists.
        // This keeps at most one child per depth.
        if (nodeType == 3 || nodeType == 4)
            return findByType(((FieldNode2)node).getDepth()) == null;

        return false;
    }

    PrintSettings buildText()
    {
        return propertyList;
    }

    boolean isFirst()
    {
        return getParentNode().getFirstChild2() == this;
    }

    public SectionNode nextSibling()
    {
        return (SectionNode)deepClone(true);
    }

    @Override
    public Object get3(int propertyId)
    {
        if (propertyId == 2600)
            return getDocument().getFillSettings().defaultProps.getAttrOrDefault(propertyId);

        // Other ids return the shared default from PrintSettings; the section's own values are
        // read through removeAt.
        return PrintSettings.getSettingValue(propertyId);
    }

    // Ensures the section has a layout child and refreshes it
    public void ensureLayout()
    {
        TextRunNode layout = getLayout();

        // Create empty layout...
        if (layout == null)
        {
            layout = new TextRunNode(getDocument());
            // The layout is refreshed whether it already existed or was just added.
            appendChild(layout);
        }

        layout.refresh();
    }

    @Override
    public Object removeAt(int propertyId)
    {
        return propertyList.getAttr(propertyId);
    }

    // Returns the layout child of this section, or null if there is none
    public TextRunNode getLayout()
    {
        return (TextRunNode)nodeAt(3, 0, false);
    }

    public ItemCollection getStyleHolder()
    {
        // Created on first use and cleared by deepClone.
        if (styleHolder == null)
            styleHolder = new ItemCollection(this);

        return styleHolder;
    }

    public ShapeFormat getDocumentHolder()
    {
        if (documentHolder == null)
            documentHolder = new ShapeFormat(this, getDocument().getFillSettings());

        return documentHolder;
    }

    /** True for the first section of the document. */
    boolean isFirstSection()
    {
        return getParentNode() != null && getParentNode().getFirstChild2() == this;
    }

    /**
     * True for the last section of the document, whose properties are written on their own after
     * its content rather than inside its last paragraph.
     */
    boolean isSectPrSeparate()
    {
        return getParentNode() != null && getParentNode().getLastChild2() == this;
    }
}
