/*
 * Holds the start, optional separator and end markers of one field. It reads the field's text,
 * tags all three markers with one index, and removes them from the tree. The code text runs from
 * the start to the separator when there is one, and otherwise to the end.
 */
package app.rtf;

final class FieldRange
{
	private FieldBeginChar start;
	private WrapperNode separator;
	private ToggleElement end;

	public FieldRange()
	{
	}

	FieldRange(FieldBeginChar start, WrapperNode separator, ToggleElement end)
	{
		this.start = start;
		this.separator = separator;
		this.end = end;
	}

	/**
	 * Walks the siblings after the start and joins the text of type-15 nodes until it reaches the
	 * last node. For example, start, "PAGE", separator gives "PAGE". The walk also stops at null
	 * if the last node is not a later sibling.
	 */
	String readText()
	{
		StringBuilder text = new StringBuilder();
		Attribute2 node = getStart().getNextSibling();
		CountedRecord lastNode = getLastNode();
		while (node != null && node != lastNode)
		{
			if (node.getNodeType() == 15)
				text.append(node.getText());
			node = node.getNextSibling();
		}
		return text.toString();
	}

	/**
	 * The separator is skipped when absent; the start and the end must both be set.
	 */
	void setFlags(int index)
	{
		getStart().setIndex(index);
		getEnd().setIndex(index);

		if (getSeparator() != null)
			getSeparator().setIndex(index);
	}

	void setEnd(ToggleElement end)
	{
		this.end = end;
	}

	void setSeparator(WrapperNode separator)
	{
		this.separator = separator;
	}

	void setStart(FieldBeginChar start)
	{
		this.start = start;
	}

	/**
	 * Each marker is removed only if it is set, so a partly built range can be finished.
	 */
	void finish()
	{
		if (getStart() != null)
			getStart().remove();

		if (getSeparator() != null)
			getSeparator().remove();

		if (getEnd() != null)
			getEnd().remove();
	}

	CountedRecord getLastNode()
	{
		return getSeparator() != null ? getSeparator() : getEnd();
	}

	ToggleElement getEnd()
	{
		return end;
	}

	String getCodeText()
	{
		return FieldTextExtractor.extractText(getStart(), false, getLastNode(), false);
	}

	int getStartIndex()
	{
		return getStart().getIndex();
	}

	WrapperNode getSeparator()
	{
		return separator;
	}

	FieldBeginChar getStart()
	{
		return start;
	}
}
