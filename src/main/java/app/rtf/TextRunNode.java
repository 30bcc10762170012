package app.rtf;

public class TextRunNode extends FieldNode2
{
    public TextRunNode(DocumentBase container)
    {
        super(container, 1);
    }

    @Override
    public int getType()
    {
        return 3;
    }

    /**
     * Visits only the children and returns their combined result.
     */
    @Override
    public boolean accept(RecordVisitor visitor)  throws Exception
    {
        return this.visitChildren(visitor);
    }

    @Override
    int visitBefore(RecordVisitor visitor)
    {
        return visitor.visitLeave(this);
    }

    @Override
    int visitAfter(RecordVisitor visitor)
    {
        return visitor.visit(this);
    }

    public void refresh()
    {
		// All refresh work is delegated to FieldEscaper.
		FieldEscaper.update(this);
    }

	public SectionNode getTextStyle()
    {
        // Throws a cast failure if the parent is not a SectionNode.
        return (SectionNode)getParentNode();
    }
}
