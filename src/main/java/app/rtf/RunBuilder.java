/*
 * Collects run text together with start and end NodeRange markers, which stay EMPTY_CURSOR until
 * set. A builder counts as having content if it holds text or either marker is set.
 */
package app.rtf;

class RunBuilder
{
 	private StringBuilder buffer;
	private NodeRange startMarker;
	private NodeRange endMarker;

	RunBuilder()
	{
		buffer = new StringBuilder();
		endMarker = startMarker = NodeRange.EMPTY_CURSOR;
	}

	NodeRange getStartMarker()
	{
		return startMarker;
	}

	void appendChar(char c)
	{
		buffer.append(c);
	}


	/**
	 * Moves the source's text and markers into this builder and resets the source. The start
	 * marker is taken from the source only when this builder is still empty.
	 */
	void mergeFrom(RunBuilder source)
	{
		if (!source.hasContent())
			return;
		if (!hasContent())
			startMarker = source.getStartMarker();
		endMarker = source.getEndMarker();
		buffer.append(source.getText());
		source.reset();
	}

	/**
	 * The first format seen sets the start marker; a fill character is appended only when the
	 * format's count is 0.
	 */
	void appendStart(TextFormatInfo fmt)
	{
		if (!hasContent())
			startMarker = fmt.getFormat();
		if (fmt.getCount() == 0)
			buffer.append(fmt.getFillChar());
	}
	NodeRange getEndMarker()
	{
		return endMarker;
	}

	/**
	 * The end marker is recorded only after a start marker exists.
	 */
	void setEnd(TextFormatInfo fmt)
	{
		if (!startMarker.isNull())
			endMarker = fmt.getFormat();
	}

	void reset()
	{
		buffer.setLength(0);
		endMarker = startMarker = NodeRange.EMPTY_CURSOR;
	}

	int length()
	{
		return buffer.length();
	}

	String getText()
	{
		return buffer.toString();
	}

	boolean hasContent()
	{
		if (length() > 0)
			return true;
		else
			return !startMarker.isNull() || !endMarker.isNull();
	}
	PositionRange toRange()
	{
		return new PositionRange(startMarker, endMarker);
	}

}
