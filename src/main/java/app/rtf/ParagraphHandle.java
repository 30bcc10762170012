package app.rtf;

class ParagraphHandle extends StyledRun
{
    ParagraphHandle(LayoutPart layoutPart)
    {
        super(layoutPart);
    }

    @Override
    void visit(ElementVisitor4 visitor)
    {
        visitor.enter(this);
    }

    /**
     * Assumes the layout part is a LayoutBox2; otherwise ClassCastException.
     */
    int getLeftIndent()
    {
        return ((LayoutBox2) this.node).getIndent();
    }
}
