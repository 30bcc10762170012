/*
 * A StyledRun that hands itself to LayoutVisitor.enter; it can be built on another run's node with
 * new text.
 */
package app.rtf;

class VisitableNode extends StyledRun
{

	VisitableNode(LayoutPart part)
	{
		super(part);
	}

	VisitableNode(StyledRun source, String s)
	{
		super(source.node);
		setText(s);
	}

	@Override
	void visit(LayoutVisitor visitor)
	{
		visitor.enter(this);
	}
}
