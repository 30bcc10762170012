/*
 * A layout story whose subclasses map layout boxes to block layouts through resolveNode and
 * setNode. resolveSiblings uses resolveNode to find the nearest resolvable box before and after a
 * given box, climbing to parent boxes when a sibling chain ends. The first and last items are the
 * edges recorded by onAdded and onItemDetached.
 */
package app.rtf;

abstract class NodeResolver extends StoryLayout
{

	NodeResolver(DocumentLayout documentLayout)
	{
		super(documentLayout);
	}

	/**
	 * Walks previous siblings and then parents until resolveNode, called with fKeepNotUpdated
	 * false, returns a block; returns null when the chain runs out.
	 */
	private BlockLayout findPrevious(LayoutBox layoutBox)
	{
		BlockLayout previousIndexedLayout = null;
		for (LayoutBox prevOrParent = layoutBox.getPrevOrParent(); previousIndexedLayout == null
				&& prevOrParent != null; prevOrParent = prevOrParent.getPrevOrParent())
			previousIndexedLayout = resolveNode(prevOrParent, false);

		return previousIndexedLayout;
	}

	private BlockLayout findNext(LayoutBox layoutBox)
	{
		BlockLayout blockLayout = null;
		for (LayoutBox nextOrParent = layoutBox.getNextOrParent(); blockLayout == null
				&& nextOrParent != null; nextOrParent = nextOrParent.getNextOrParent())
			blockLayout = resolveNode(nextOrParent, false);

		return blockLayout;
	}

	@Override
	LayoutPart getFirstItem()
	{
		return leftEdge;
	}

	@Override
	LayoutPart getLastItem()
	{
		return rightEdge;
	}

	@Override
	RunStyle appendNode(LayoutBox2 breakCharacter)
	{
		// Every run starts a story part of its own here, holding a new box node that carries the
		// run's paragraph properties.
		LinkedNodeList p = StoryPart.forType(newNodeList());
		onSplit(null, null, p);
		RunStyle textWord = new RunStyle();
		p.onSplit(null, null, textWord);
		textWord.setContext(breakCharacter.getParaProps());
		return textWord;
	}

	abstract BlockLayout resolveNode(LayoutBox layoutBox, boolean fKeepNotUpdated);

	@Override
	void onAdded(LayoutPart layoutItem)
	{
		leftEdge = layoutItem;
	}

	abstract void setNode(LayoutBox layoutBox, BlockLayout blockLayout);

	@Override
	void onItemDetached(LayoutPart layoutItem)
	{
		rightEdge = layoutItem;
	}

	/**
	 * Index 0 holds the previous block. The next block is searched for only when there is no
	 * previous one or findNext is true; otherwise index 1 stays null.
	 */
	BlockLayout[] resolveSiblings(LayoutBox layoutBox, boolean findNext)
	{
		BlockLayout aclsblocklayout[] = new BlockLayout[2];
		aclsblocklayout[0] = findPrevious(layoutBox);
		if (aclsblocklayout[0] == null || findNext)
			aclsblocklayout[1] = findNext(layoutBox);
		return aclsblocklayout;
	}

	@Override
	LayoutNode3 getItemRoot(LayoutPart layoutItem)
	{
		// This story type does not provide item roots; any call throws.
		throw new IllegalStateException();
	}

	private LayoutPart leftEdge;
	private LayoutPart rightEdge;
}
