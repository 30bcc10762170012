package app.rtf;

/**
 * A story part that keeps its depth among the stories and caches its story element.
 */
class StoryNode extends StoryPart
{
    /**
     * A new, empty node of the same class; subclasses return their own type so that copies keep
     * it.
     */
    LayoutNode7 createInstance()
    {
        return new StoryNode();
    }

    /**
     * Walks from the given box along the chain used for the given story kind (2 or 3) and returns the first box
     * that has a story of that kind, or null if there is none.
     */
    static LayoutBox findAdjacentStory(LayoutBox after, int parentKind)
    {
        // The given box itself is never tested. Kind 2 steps back through previous row siblings
        // and stops at the first box with an upper border. Kind 3 steps through previous-or-parent
        // boxes and stops at the first box with a lower border. Any other kind throws.
        switch (parentKind)
        {
            case 2:
                for (;;)
                {
                    after = after.getPrevRowSibling();
                    if (after == null)
                        return null;

                    if (after.getUpperBorder() != null)
                        return after;
                }

            case 3:
                for (;;)
                {
                    after = after.getPrevOrParent();
                    if (after == null)
                        return null;

                    if (after.getLowerBorder() != null)
                        return after;
                }

            default:
                throw new IllegalStateException("Unexpected story type.");
        }
    }

    /**
     * Stories count as the same section only when this returns the same object, since callers
     * compare the results with != rather than equals.
     */
    private static LayoutTreeNode getSectionKey(StoryNode story)
    {
        return ((LayoutBox)story.getCachedStory().findAncestorWithType(2)).getOwner();
    }

    // Section depth marks the nesting of stories within sections.
    private int depth;
    private int sectionDepth;

    /**
     * Sets both depths to 0 from start onward, so the getters recompute them on next use. A null
     * start does nothing. With resetSectionDepth, the walk stops at the first story whose section
     * differs from this node's. Every node on the chain must be a StoryNode, or the cast fails.
     */
    private void resetDepths(StoryPart start, boolean resetSectionDepth)
    {
        if (start == null)
            return;

        // When resetting section depths, stop at the first story that belongs to another section.
        LayoutTreeNode key = null;

        if (resetSectionDepth)
            key = getSectionKey(this);

        LayoutNode7 cur = start;
        while (cur != null)
        {
            StoryNode story = (StoryNode)cur;
            if (resetSectionDepth && key != getSectionKey(story))
                break;

            // Zero means "not computed". The getters treat any value <= 0 that way.
            story.depth = 0;
            story.sectionDepth = 0;

            cur = cur.getPrev();
        }
    }

    /**
     * Gets the cached story of the story node that owns the given item.
     */
    static LayoutBox2 getStoryFor(LayoutPart item)
    {
        // Assumes the owner's ancestor of kind 2 is a StoryNode; any other type fails the cast.
        StoryNode story = (StoryNode)item.getOwnerNode().findAncestorWithFlags(2);

        return story.getCachedStory();
    }

    /**
     * Cached story element.
     */
    private LayoutBox2 cachedStory;

    /**
     * Gets the first item of the first node.
     */
    @Override
    LayoutPart getFirstItem()
    {
        return getTail().getFirstItem();
    }

    /**
     * Gets the last item of the last node.
     */
    @Override
    LayoutPart getLastItem()
    {
        return getHead().getLastItem();
    }

    /**
     * Filled lazily and cleared by addChild: the reference mark in the main text that the note's
     * own mark (the BreakCharacter ending the last node, a RunStyle) is linked to. The reference
     * mark is linked back to this node, whose depth gives its number.
     */
    LayoutBox2 getCachedStory()
    {
        if (cachedStory == null)
        {
            RunStyle lastRun = (RunStyle)getTail();
            BreakCharacter textRun = (BreakCharacter)lastRun.getLast();
            cachedStory = textRun.getLinkedBox();

            // Link the story element back to this node.
            cachedStory.setStory(this);
        }

        return cachedStory;
    }

    /**
     * Gets the depth of this story, computing it from the previous story when not yet known.
     */
    int getDepth()
    {
        // Depth is the previous story's depth plus one, so the third story in a chain gets 3. Each
        // uncomputed predecessor is resolved recursively first.
        if (this.depth <= 0)
            setDepth(this.getNext() == null ? 1 : ((StoryNode)this.getNext()).getDepth() + 1);

        return this.depth;
    }

    int getSectionDepth()
    {
        if (this.sectionDepth <= 0)
        {
            // Restarts at 1 when the previous story is in another section. Stories A and B in one
            // section and C in the next get 1, 2 and 1.
            this.setSectionDepth(this.getNext() == null || getSectionKey(this) !=
                getSectionKey(((StoryNode)this.getNext())) ? 1 : ((StoryNode)this.getNext()).getSectionDepth() + 1);
        }

        return this.sectionDepth;
    }

    /**
     * Gets the first item of the chain the first node belongs to.
     */
    LayoutPart getOwnerStory()
    {
        LayoutNode7 child = getTail();
        // A kind 4 node is a box, so its first child supplies the item instead.
        if (child.getKind() == 4)
            child = ((TableLayoutNode)child).getFirstChild();

        return child.getFirstItem();
    }

    NodeResolver asBlock()
    {
        return (NodeResolver)this.getContent();
    }

    /**
     * Gets the root of the corresponding LayoutBox.
     */
    @Override
    LayoutNode3 getItemRoot(LayoutPart item)
    {
        LayoutNode3 itemRoot;

        // Only part types 8 and 32 resolve a root; 4096 and every other type throw.
        switch (item.getKind())
        {
            case 8:
            case 32:
                LayoutBox2 cachedStory = this.getCachedStory();
                LayoutBox story = (LayoutBox)cachedStory.findAncestorWithType(2);

                itemRoot = this.asBlock().resolveNode(story, true);
                break;
            case 4096:
                throw new IllegalStateException();
            default:
                throw new IllegalStateException("Unexpected part type.");
        }

        return itemRoot;
    }

    @Override
    void addChild(LayoutNode7 node)
    {
        super.addChild(node);

        // Clear cache because items have been added to this story.
        cachedStory = null;
    }

    /**
     * Following stories derived their depth from this one, so both of their depths are cleared.
     */
    void setDepth(int depth)
    {
        this.depth = depth;

        // Invalidate the depths of the following stories.
        resetDepths(this.getSiblingStory(), false);
    }

    /**
     * Only following stories in the same section are cleared, but both their depths are reset.
     */
    void setSectionDepth(int depth)
    {
        sectionDepth = depth;

        // Reset depths for the following stories of the same section.
        resetDepths(this.getSiblingStory(), true);
    }
}
