/*
 * Wraps a bookmark's start element and finds the matching end element only when first needed, by
 * name, through BookmarkFinder over the start's document, then caches it. Text extraction,
 * renaming and range building all work on the span between these two elements.
 */
package app.rtf;

import java.util.Iterator;

import pdf.StringUtil;

public class Bookmark
{
	private NamedObject bookmarkEnd;
	private StartElement bookmarkStart;

	Bookmark(StartElement bookmarkStart)
	{
		if (bookmarkStart == null)
		{
			throw new IllegalArgumentException("bookmarkStart");
		}
		this.bookmarkStart = bookmarkStart;
	}

	public NamedObject getBookmarkEnd()
		throws Exception
	{
		if (bookmarkEnd == null)
		{
			// The lookup uses the current name of the start, so the end must still carry that same
			// name when this first runs.
			bookmarkEnd = BookmarkFinder.findRequiredBookmarkEnd(bookmarkStart.getDocument(), getName());
		}
		return(bookmarkEnd);
	}

	String getText(boolean flag)
		throws Exception
	{
		// Both ends are excluded from the extracted text.
		return(FieldTextExtractor.extractText(getBookmarkStart(), false, getBookmarkEnd(), false, flag));
	}

	public void setName(String value)
		throws Exception
	{
		StringUtil.requireNonNull((Object)value, "value");
		// The end is renamed first: if it is not yet cached, getBookmarkEnd still finds it by the
		// old name, which the start keeps until the next line.
		getBookmarkEnd().setName(value);
		getBookmarkStart().setName(value);
	}

	public StartElement getBookmarkStart()
	{
		return(bookmarkStart);
	}

	public String getName()
	{
		return(getBookmarkStart().getName());
	}

	/**
	 * Returns the part of the bookmark that follows the separator of a field started before the bookmark,
	 * or the whole bookmark if there is no such separator.
	 */
	PositionRange getRangeFromFieldSeparator()
		throws Exception
	{
		Iterator iterator = new PositionRange(getBookmarkStart(), false, getBookmarkEnd(), false).iterator();
		// Node type 16 raises depth, and type 17 found at depth 0 ends the search. Type 17 at any
		// other depth, or a disabled type 18, reaches the decrement after the switch. For types
		// 16, 17, 17 in that order, the first 17 brings depth back to 0 and the second one is
		// returned, included in the range.
		int depth = 0;
		while (iterator.hasNext())
		{
			Attribute2 node = (Attribute2)iterator.next();
			switch (node.getNodeType())
			{
				case 16:
					depth++;
					continue;
				case 17:
					if (depth == 0)
					{
						return(new PositionRange(node, true, getBookmarkEnd(), false));
					}
					break;
				case 18:
					if (!((ToggleElement)node).isEnabled())
					{
						break;
					}
					continue;
				default:
					continue;
			}
			depth--;
		}
		// No qualifying node was found, so the whole span between start and end is returned, with
		// both ends excluded.
		return(new PositionRange(getBookmarkStart(), false, getBookmarkEnd(), false));
	}
}
