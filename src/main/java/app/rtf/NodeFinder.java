/*
 * Finds numbered layout boxes. findNext takes one step through the part tree, and findFrom repeats
 * steps until a box with the wanted numbering mode turns up. nextMatch keeps the last match in
 * current so each call resumes after it. findInDocument is the one-shot form, starting from a
 * document's first or last child.
 */
package app.rtf;

/**
 * Walks layout parts from a source box and returns, one call at a time, each LayoutBox2 whose break
 * type equals level, forward or backward.
 */
class NodeFinder
{
    private LayoutPart current;
    private LayoutBox source;
    private int level;
    private boolean forward;

    /**
     * A source with an active document is dropped, so nextMatch returns null from the first call.
     */
    NodeFinder(LayoutBox source, int level, boolean forward)
    {
        this.source = source;
        if(this.source.hasActiveDocument())
        {
            this.source = null;
        }

        this.level = level;
        this.forward = forward;
    }

    /**
     * Returns the next sibling when forward holds, else the previous sibling.
     */
    private static LayoutPart firstChild(LayoutPart part, boolean forward)
    {
        return forward ? part.getNextSibling() : part.getPreviousSibling();
    }

    /**
     * With ascend false, kinds 8, 32 and 16 (16 only when it holds parts) descend into their
     * first content. Otherwise the walk moves to the sibling in the step direction and
     * climbs to the parent when there is none. Any other kind ends the walk with null.
     */
    private static LayoutPart findNext(boolean ascend, LayoutPart part, boolean step)
    {
        LayoutPart next = null;

        while (part != null)
        {
            int width = part.getKind();
            if (width == 8)
            {
                WidthBox box = (WidthBox) part;
                if (!ascend)
                {
                    return box.getFirstRun();
                }

                next = firstChild(part, step);
                if (next != null)
                {
                    return next;
                }

                part = box.getParentPart();
            }
            else if (width == 16)
            {
                CellPart group = (CellPart) part;
                if (!ascend && !group.isEmpty())
                {
                    return group.firstChildNode();
                }

                next = firstChild(part, step);
                if (next != null)
                {
                    return next;
                }

                part = group.getParentGroup();
                // After climbing, kinds 16 and 64 set ascend, so the parent is not descended into
                // again and the walk moves on to the parent's sibling.
                ascend = true;

            }
            else if (width == 32)
            {
                LineNode node = (LineNode) part;
                if (!ascend)
                {
                    return node.findNextToken();
                }

                next = firstChild(part, step);
                if (next != null)
                {
                    return next;
                }

                part = node.getParentPart();
            }
            else if (width == 64)
            {
                LayoutBox2 inline = (LayoutBox2) part;
                next = firstChild(part, step);
                if (next != null)
                {
                    return next;
                }

                part = inline.getParentLayout();
                ascend = true;

            }
            else
            {
                return null;
            }
        }
        // Reached only when climbing passes the top of the tree; part is null then.
        return part;
    }

    /**
     * Each step starts with ascend false, so a box of kind 64 moves to its sibling before it is
     * tested; a repeated call from a match therefore never returns that same box. Returns null
     * when the walk runs out.
     */
    static LayoutBox2 findFrom(LayoutPart start, boolean step, int level)
    {
        while (start != null)
        {
            start = findNext(false, start, step);
            if (start instanceof LayoutBox2 && ((LayoutBox2) start).getNumberingMode() == level)
            {
                break;
            }
        }

        return (LayoutBox2) start;
    }

    static LayoutBox2 findInDocument(LayoutBox doc, boolean step, int level)
    {
        LayoutPart root = step ? doc.firstChildNode() : doc.lastChildNode();
        return findFrom(root, step, level);
    }

    /**
     * The first call starts at the source's first or last child, and later calls resume after the
     * previous match. Once no match is left, source is cleared, so every later call returns null.
     */
    LayoutBox2 nextMatch()
    {
        if (source == null)
        {
            return null;
        }

        if (current == null)
        {
            current = forward ? source.firstChildNode() : source.lastChildNode();
        }

        current = findFrom(current, forward, level);
        if (current == null)
        {
            this.source = null;
        }

        return (LayoutBox2) current;
    }
}
