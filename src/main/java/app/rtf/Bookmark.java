package app.rtf;

import java.util.Iterator;

import pdf.StringUtil;

public class Bookmark
{
	private BookmarkEnd bookmarkEnd;
	private BookmarkStart bookmarkStart;

	Bookmark(BookmarkStart bookmarkStart)
	{
		if (bookmarkStart == null)
		{
			throw new IllegalArgumentException("bookmarkStart");
		}
		this.bookmarkStart = bookmarkStart;
	}

	/**
	 * The end is found by name on first use and cached. An exception is thrown if no end has that
	 * name.
	 */
	public BookmarkEnd getBookmarkEnd()
		throws Exception
	{
		if (bookmarkEnd == null)
		{
			bookmarkEnd = BookmarkFinder.findRequiredBookmarkEnd(bookmarkStart.getDocument(), getName());
		}
		return(bookmarkEnd);
	}

	String getText(boolean flag)
		throws Exception
	{
		return(RangeText.getText(getBookmarkStart(), false, getBookmarkEnd(), false, flag));
	}

	public void setName(String value)
		throws Exception
	{
		StringUtil.checkNotNull((Object)value, "value");
		// The end is fetched before the start is renamed. Fetching it later would search by the
		// new name and could fail.
		getBookmarkEnd().setName(value);
		getBookmarkStart().setName(value);
	}

	public BookmarkStart getBookmarkStart()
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
	NodeRange getRangeFromFieldSeparator()
		throws Exception
	{
		Iterator iterator = new NodeRange(getBookmarkStart(), false, getBookmarkEnd(), false).iterator();
		// Depth counts nested fields that start inside the bookmark. Only a type-17 node at depth
		// 0 starts the returned range.
		int depth = 0;
		while (iterator.hasNext())
		{
			Node node = (Node)iterator.next();
			switch (node.getNodeType())
			{
				case 16:
					depth++;
					continue;
				case 17:
					if (depth == 0)
					{
						return(new NodeRange(node, true, getBookmarkEnd(), false));
					}
					break;
				case 18:
					// A FieldEnd with a separator does not change the depth, because its separator
					// already lowered it.
					if (!((FieldEnd)node).hasSeparator())
					{
						break;
					}
					continue;
				default:
					continue;
			}
			depth--;
		}
		return(new NodeRange(getBookmarkStart(), false, getBookmarkEnd(), false));
	}
}
