/*
 * Abstract layout node for a block that measures its height lazily. getBlockHeight caches the
 * content extent from computeSize, and getHeight caches margin plus content plus padding in the
 * superclass height; both caches treat Integer.MIN_VALUE as not yet computed. The block keeps one
 * back link to its LayoutBox parent part. detachFromParents clears that link on both the owning
 * NodeResolver and this node, then unlinks the block from its owner node.
 */
package app.rtf;

import pdf.Angles;

abstract class BlockLayout extends LayoutNode2
{
    BlockLayout()
    {
    }

    @Override
    int getBlockHeight()
    {
        if (cachedSize == Integer.MIN_VALUE)
        {
            cachedSize = computeSize();
        }

        return cachedSize;
    }

    @Override
    void setParentPart(LayoutNode3 part)
    {
        // The cast throws ClassCastException for any part that is not a LayoutBox.
        contentLayout = (LayoutBox)part;
    }

    @Override
    LayoutNode3 getParentPart()
    {
        return contentLayout;
    }

    @Override
    void detachFromParents()
    {
        if (contentLayout != null)
        {
            // The resolver gets the box while the field still holds it; clearing the field first
            // would pass null as the box.
            getParentNode().setNode(contentLayout, (BlockLayout)null);
            contentLayout = null;
        }

        if (getOwnerNode() != null)
        {
            getOwnerNode().unlinkItem(this);
        }
    }

    /**
     * A block whose lines all move on (its notes, to the next page's block) leaves its box: a box's
     * border block holds notes (StoryNode.findAdjacentStory, FrameFinder and LayoutResolver read its
     * last line), and ParagraphLayouter reads a border that is gone after the move as none left.
     */
    @Override
    void replaceChildren(LayoutPart start, LayoutNode3 target)
    {
        super.replaceChildren(start, target);
        if (isEmpty())
        {
            detachFromParents();
        }
    }

    /**
     * Lets callers preset the content size or put back Integer.MIN_VALUE so that getBlockHeight
     * recomputes it.
     */
    void setCachedSize(int value)
    {
        cachedSize = value;
    }

    NodeResolver getParentNode()
    {
        return (NodeResolver)getOwnerNode();
    }

    @Override
    int getHeight()
    {
        // Computed at most once: after the first call the stored height is returned, even if
        // children change, unless something resets it.
        if (super.getHeight() == Integer.MIN_VALUE)
        {
            super.setHeight(computeTotalSize());
        }

        return super.getHeight();
    }

    int computeTotalSize()
    {
        return getMarginLayout().getHeight() + computeSize() + getPaddingLayout().getHeight();
    }

    private int computeSize()
    {
        // Walks siblings from the first child while each reports ready and stops on the last ready
        // one; a first child that is not ready gives 0. Assumes a first child exists. Example:
        // last ready part at y 500, next height 200, wrap height 300 gives 500 + 300 = 800.
        LayoutPart part = firstChildNode();

        for (;;)
        {
            if (!part.isReady())
            {
                return 0;
            }

            LayoutPart next = part.getNextSibling();

            if ((next == null) || !next.isReady())
            {
                break;
            }

            part = next;
        }

        return part.getYOffset() + Math.max(part.getNextHeight(), part.getWrapHeight());
    }

    LayoutNode3 getMarginLayout()
    {
        if (marginLayout == null)
        {
            marginLayout = new LineNode();
            marginLayout.setXOffset(0);
            marginLayout.setYOffset(0);
            // Full block width when this block and the previous node share a story ancestor,
            // otherwise the width capped at Angles.toThousandths(143.5). The line is built once on
            // first use.
            marginLayout.setWidth(hasSameParent() ? getWidth() : Math.min(getWidth(), Angles.toThousandths(143.5)));
            marginLayout.setHeight(13427);
        }

        return marginLayout;
    }

    LayoutNode3 getPaddingLayout()
    {
        if (paddingLayout == null)
        {
            paddingLayout = new LineNode();
            paddingLayout.setHeight(Angles.toThousandths(0.0));
        }

        return paddingLayout;
    }

    private boolean hasSameParent()
    {
        // Compares by reference the story ancestors of this block's first child's owner and of the
        // previous node's owner; with no previous node the result is false.
        return (getPreviousNode() != null) &&
               (firstChildNode().getOwnerNode().findStoryAncestor() == getPreviousNode().getOwnerNode().findStoryAncestor());
    }

    /**
     * Integer.MIN_VALUE marks the content size as not yet computed.
     */
    private int cachedSize = Integer.MIN_VALUE;
    private LayoutBox contentLayout;
    private LineNode marginLayout;
    private LayoutNode3 paddingLayout;
}
