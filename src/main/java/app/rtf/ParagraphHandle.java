package app.rtf;

class ParagraphHandle extends StyledRun
{
    ParagraphHandle(LayoutPart layoutPart)
    {
        super(layoutPart);
    }

    @Override
    void accept(ElementVisitor4 visitor)
    {
        visitor.enter(this);
    }

    /**
     * Assumes the layout part is a LayoutBox2; otherwise ClassCastException.
     */
    int getLeftIndent()
    {
        return ((LayoutBox2) this.layoutPart).getLeftIndent();
    }
}
