package app.rtf;

class ParagraphHandle extends StyledRun
{
    ParagraphHandle(LayoutPart layoutPart)
    {
        super(layoutPart);
    }

    @Override
    void visit(LayoutVisitor visitor)
    {
        visitor.enter(this);
    }

    /**
     * The tab's leader kind, which the layout stored on the tab node (a SymbolNode; otherwise
     * ClassCastException).
     */
    int getLeftIndent()
    {
        return ((SymbolNode) this.node).getValue();
    }
}
