package app.rtf;

import pdf.StringUtil;

class StoryTable
{
	private HeaderFooterNode[] stories = new HeaderFooterNode[6];

	private int slotIndex(int storyType)
	{
		// Story types 6 to 11 map to slots 0 to 5; any other type throws.
		int index = storyType - 6;
		if (index < 0 || index >= stories.length)
		{
			throw new IllegalArgumentException("Parameter name: storyType");
		}
		return index;
	}

	/**
	 * Returns a new node of the found story's type, filled with a copy of its elements and owned by
	 * the block; null when no ancestor supplies a story.
	 */
	static HeaderFooterNode storyFor(TableBlock block, boolean isHeader)
	{
		int storyType = storyTypeOf(block, isHeader);
		HeaderFooterNode story = findStory(block.getStyleNode(), storyType, true);
		if (story == null)
		{
			return null;
		}
		HeaderFooterNode created = new HeaderFooterNode(block.getBounds(), storyType);
		ElementCopier.copyChildren(story, created);
		created.setOwner(block);
		return created;
	}

	// Walks up the parent chain (the earlier sections: nextLayout) until a node's settings supply the story.
	static HeaderFooterNode findStory(LayoutTreeNode node, int storyType, boolean create)
	{
		HeaderFooterNode story = null;
		// Stops at the first ancestor whose settings already hold the story.
		while (node != null && story == null)
		{
			if (node.layoutSettings() != null)
			{
				// With a null document getOrCreate never creates, whatever create says.
				story = node.layoutSettings().getOrCreate(null, storyType, create);
			}
			node = node.nextLayout();
		}
		return story;
	}

	private static int storyTypeOf(TableBlock block, boolean isHeader)
	{
		// Defaults are 7 for a header and 9 for a footer; the primary-settings test takes
		// precedence over the wrap-height test.
		int storyType = isHeader ? 7 : 9;
		LayoutTreeNode node = block.getStyleNode();
		if (node.getShapeProperties().isDifferentFirstPage() && block.isVertical())
		{
			storyType = isHeader ? 10 : 11;
		}
		else if (node.getShapeProperties().isOddAndEvenHeaders() && block.isOnEvenPage())
		{
			storyType = isHeader ? 6 : 8;
		}
		return storyType;
	}

	HeaderFooterNode getOrCreate(DocumentLayout document, int storyType, boolean create)
	{
		int slot = slotIndex(storyType);
		HeaderFooterNode story = this.stories[slot];
		// A story is created only when a document is given and create is true, and is then cached
		// in its slot.
		if (story == null && document != null && create)
		{
			story = new HeaderFooterNode(document, storyType);
			this.stories[slot] = story;
		}
		return story;
	}
}
