/*
 * Walks a run of sibling rows as one layout unit, sizing itself from a positioned box when the
 * first box has a classification. The constructor looks up that box through the enclosing cell or
 * the paragraph's side list. visit then wraps each sibling in a CellBoxLayout, between one enter
 * and one leave call on the visitor.
 */
package app.rtf;

class ParagraphWalker extends FrameRenderer
{
    ParagraphWalker(LayoutPart f)
    {
        super(f);

        WidthBox f2 = (WidthBox)f;

        if (NodeUtils.hasClassification(f2))
        {
            Container2 c2 = null;

            // Kind 16 marks a cell parent, whose extra container holds the floats; any other
            // parent falls back to the paragraph's side list.
            if (f.getParentPart().getKind() == 16)
            {
                CellPart e4 = (CellPart)f.getParentPart();
                c2 = e4.getExtra(false);
            }
            else
            {
                c2 = f.getParagraphProps().getOrCreateSideList(false);
            }

            if (c2 != null)
            {
                PositionedBox b = c2.getFloatFor(f2.getStyle().getRowFormat());

                // Without a matching float the scale keeps the values FrameRenderer gave it.
                if (b != null)
                {
                    this.setScaleX(b.innerBounds().getWidth());
                    this.setScaleY(b.innerBounds().getHeight());
                }
            }
        }
    }

    @Override
    void visit(LayoutVisitor ca)
    {
        ca.enter(this);
        this.next = this.node;

        boolean done = false;

        while (!done && this.next != null)
        {
            LayoutPart fb = this.next;
            CellBoxLayout cs = new CellBoxLayout(fb);
            cs.visit(ca);

            // The walk ends after the table's last row in this box: one walker draws every row,
            // each placed from the first row (the origin CellBoxLayout reads).
            done = ((WidthBox)this.next).getNextSameKind() == null;
            // Advancing by plain sibling after the same-kind check means a null sibling also ends
            // the loop, even if the check said more rows follow.
            this.next = this.next.getNextSibling();
        }

        ca.leave(this);
    }
}
