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

	// The paragraph the ODT reader collects drawings in that stand directly in this story.
	private ParagraphElement frame;

	/**
	 * The frame paragraph, while it is still the last child of this story; null otherwise, so a
	 * drawing after other content starts a new one.
	 */
	ParagraphElement getFrame()
	{
		return this.frame != null && this.frame == this.getLastChild2() ? this.frame : null;
	}

	/**
	 * Appends the paragraph to this story and keeps it as the frame paragraph.
	 */
	void setFrame(ParagraphElement paragraph)
	{
		this.appendChild(paragraph);
		this.frame = paragraph;
	}

	public SectionNode getTextStyle()
    {
        // Throws a cast failure if the parent is not a SectionNode.
        return (SectionNode)getParentNode();
    }
}
