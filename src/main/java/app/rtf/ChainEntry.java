package app.rtf;

/**
 * Holds a node and an optional range of sibling nodes from first to second, all sharing
 * one index value.
 */
class ChainEntry
{
	Comment node;

	IndexedElement first;

	IntValueRecord second;

	int index;

	boolean hasFirst()
	{
		return first != null;
	}

	boolean hasSecond()
	{
		return second != null;
	}

	/**
	 * True when no node from first up to, but not including, second has any text.
	 */
	boolean isChainFree()
	{
		Attribute2 current = first;
		// second itself is not checked. If second is null or not a later sibling, the walk runs to
		// the last sibling.
		while (current != null && current != second)
		{
			if (current.getTextLength() > 0)
			{
				return false;
			}
			current = current.getNextSibling();
		}

		return true;
	}

	/**
	 * Passes the index to the node and to both ends of the range.
	 */
	void detach()
	{
		// Each of the three targets is optional, and null ones are skipped.
		IndentAccessor owner = node;
		if (owner != null)
		{
			owner.setIndent(index);
		}
		IndexedElement begin = first;
		if (begin != null)
		{
			begin.setIndent2(index);
		}
		IntValueRecord end = second;
		if (end != null)
		{
			end.setValue(index);
		}
	}

	/**
	 * Removes the first and second nodes from their parents and drops the references.
	 */
	void clearLinks()
	{
		Attribute2 begin = first;
		if (begin != null)
		{
			// A node with no parent is not removed again, but its reference is still cleared.
			if (begin.getParentNode() != null)
			{
				first.remove();
			}
			first = null;
		}
		Attribute2 end = second;
		if (end != null)
		{
			if (end.getParentNode() != null)
			{
				second.remove();
			}
			second = null;
		}
	}

}
