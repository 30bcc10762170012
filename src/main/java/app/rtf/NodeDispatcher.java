package app.rtf;

/**
 * Used by LayoutNode6.runChanges when a content comes back from a pass in which it was not ready:
 * every item part of the content is handed to dispatch, which raises on it the relayout that
 * LayoutPart.requestRelayout would have raised (flag 3), so that the next layout pass measures
 * the part again. Parts that are not ready have no layout yet and are left as they are.
 */
class NodeDispatcher
{
    void dispatch(LayoutPart part)
    {
        if (!part.isReady())
        {
            return;
        }
        part.processFlag(3);
    }
}
