package app.rtf;

/** Finds the previous frame or section for the given frame or section. */
class FrameFinder extends StoryNode
{
    /**********************************************
     * Returns the page style of the previous
     * frame for a given frame.
     *
     * @param content  for which we find the previous one
     * @return    frame
    */
    static LayoutHolder
    findOwningFrame(LayoutPart content, LayoutBox frame)
    {
        // Without a content part, the search starts from the last node of the adjacent story's
        // body. With no such story it falls back to the first frame.
        if (content==null) {
            LayoutBox story = findAdjacentStory(frame, 2);
            if (story==null)
                return findFirstFrame(frame);
            content = story.getUpperBorder().lastChildNode(); }

        // The next part (the note's following line, chained through nextPart), or a next peer in
        // the same note story, wins before any story walk.
        LayoutPart previous = content.nextPart;
        if (previous!=null)
            return (LayoutHolder)previous;
        LayoutHolder neighbor = content.findNextPeer();
        if (neighbor!=null) {
            if (neighbor.getOwnerNode().findAncestorWithFlags(2)==content.getOwnerNode().findAncestorWithFlags(2))
                return neighbor; }

        content = getStoryFor(content);
        // Walks frames forward until the given frame's next sibling; the first page number field
        // found decides the result.
        LayoutBox probe = (LayoutBox)content.findAncestorWithType(2);
        while (probe!=null) {
            if (probe==frame.getNextRowSibling())
                return null;
            if (content==null)
                content = probe.firstChildNode();
            PageNumberField field = (PageNumberField)NodeFinder.findFrom(content, true, 2);
            // A miss leaves content null, so the next frame is searched from its first child.
            content = field;
            if (field==null) {  // try next frame
                probe = probe.getNextRowSibling();
                continue; }
            else if (LayoutBox.isLastInChain(field))
                return field.getPageStyle();
            else
                return null; }

        return null; }


    /**
     * Scans frames from the owner's first box up to and including the given box. Only the first
     * field found counts: it returns that field's page style when it is last in its chain, and
     * null otherwise.
     */
    private static LayoutHolder
    findFirstFrame(LayoutBox box)
    {
        if (!box.getOwner().hasSpanFlag())
            return null;
        for (LayoutBox probe = box.getOwner().firstChild(); probe!=null; probe = probe.getNextRowSibling()) {
            PageNumberField field = (PageNumberField)NodeFinder.findInDocument(probe, true, 2);
            if (field!=null) {
                if (LayoutBox.isLastInChain(field))
                    return field.getPageStyle();
                break; }
            if (probe==box)  // stop at the given frame
                break; }

        return null; }


    /**********************************************
     * Creates a new instance of this node.
     *
     * @return    new instance
    */
    @Override
    LayoutNode7
    getLeftPart()
    {
        return new FrameFinder(); }


}
