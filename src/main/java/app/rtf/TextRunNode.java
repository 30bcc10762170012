package app.rtf;

public class TextRunNode extends FieldNode2
{
    public TextRunNode(DocumentBase container)
    {
        super(container, 1);
    }

    @Override
    public int getNodeType()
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
    int acceptVisitorEnd(RecordVisitor visitor)
    {
        return visitor.visitTextRunEnd(this);
    }

    @Override
    int acceptVisitor(RecordVisitor visitor)
    {
        return visitor.visitTextRun(this);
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
