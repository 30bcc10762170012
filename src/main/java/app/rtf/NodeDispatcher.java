package app.rtf;

/**
 * One layout pass of StoryLayout.runChanges over the item parts of a content that is not up to
 * date: a page block (TableBlock) is laid out by the pass's LayoutPlacer, which places its boxes
 * and marks it ready once complete (a ready block is left as it is); a page's header or footer
 * (HeaderFooterLayout) stacks its lines from an unbounded height (setupFootnotes), to be cut to
 * its space and placed on the page once its content is ready (layoutFrames); any other part gets the
 * relayout that LayoutPart.requestRelayout would have raised (flag 3), so that its owner measures
 * it again. Parts that are not attached (not ready) have no layout yet and are left as they are.
 */
class NodeDispatcher
{
    private LayoutPlacer placer;

    void dispatch(LayoutPart part)
    {
        if (part instanceof TableBlock)
        {
            if (this.placer == null)
            {
                this.placer = new LayoutPlacer();
            }
            this.placer.layout((TableBlock) part);
            return;
        }
        if (part instanceof HeaderFooterLayout)
        {
            HeaderFooterLayout layout = (HeaderFooterLayout) part;
            layout.setupFootnotes();
            new OperandResolver().resolve(layout, layout.getHeight(), true, false);
            return;
        }
        if (!part.isReady())
        {
            return;
        }
        part.processFlag(3);
    }
}
