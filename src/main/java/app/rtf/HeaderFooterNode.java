package app.rtf;

/**
 * A layout node for one type of story, owned by a block.
 */
class HeaderFooterNode extends StoryLayout
{
    private int storyType;

    HeaderFooterNode(DocumentLayout layout, int storyType)
    {
        super(layout);

        this.storyType = storyType;
    }

    /**
     * Links the block to the header or footer layout found for it and lays out that layout's content
     * anew.
     */
    static void linkStory(TableBlock tb, boolean header)
    {
        // A layout already on the block is reused. Otherwise the one found via StoryTable is
        // stored, even when it is null, so a missing story is looked up again on every call.
        HeaderFooterLayout link = header ? tb.getLeftLine() : tb.getRightLine();

        if (link == null)
        {
            HeaderFooterNode section = StoryTable.storyFor(tb, header);

            if (section != null)
                link = (HeaderFooterLayout)section.getFirstItem();

            if (header)
                tb.setLeftLine(link);
            else
                tb.setRightLine(link);
        }

        // Content is laid out anew only for a layout that is not linked.
        if (link != null && link.getLinkedNode() == null)
        {
            link.getContent().setActive(false);
            link.getContent().runChanges(false);
            link.layoutFrames();
        }
    }

    /**
     * Gets the first item of the first node.
     */
    @Override
    LayoutPart getFirstItem()
    {
        return getHead().getFirstItem();
    }

    /**
     * Gets the last item of the last node.
     */
    @Override
    LayoutPart getLastItem()
    {
        return getTail().getLastItem();
    }

    /**
     * Always true for this node.
     */
    @Override
    boolean isFloating()
    {
        return true;
    }

    /**
     * Gets the story type given at construction.
     */
    @Override
    int newNodeList()
    {
        return storyType;
    }

    /**
     * Gets the layout node of the owner, or null if there is no owner.
     */
    LayoutTreeNode getOwnerStyleNode()
    {
        return owner == null ? null : owner.getStyleNode();
    }

    /**
     * Returns true for story types 6, 7 and 10.
     */
    boolean isHeader()
    {
        // The type is read through newNodeList, which returns the constructor's storyType.
        int type = newNodeList();
        return type == 6 || type == 7 || type == 10;
    }

    /**
     * The block that owns this node.
     */
    private TableBlock owner;

    /**
     * Detached once the owning block is gone (setOwner(null)) or was never set.
     */
    @Override
    boolean isDetached()
    {
        return owner == null;
    }

    @Override
    void onAdded(LayoutPart item)
    {
    }

    /**
     * Gets the owning block.
     */
    TableBlock getOwner()
    {
        return owner;
    }

    /**
     * The owner may stay null; getOwnerStyleNode then returns null.
     */
    void setOwner(TableBlock value)
    {
        owner = value;
    }

    @Override
    void onItemDetached(LayoutPart item)
    {
    }

    @Override
    LayoutNode3 getItemRoot(LayoutPart item)
    {
        // Always throws, so item roots must never be requested from this node.
        throw new IllegalStateException();
    }
}
