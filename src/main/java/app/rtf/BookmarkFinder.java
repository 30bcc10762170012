/*
 * Walks a node tree as a RecordVisitor to find a bookmark start or a bookmark end whose name
 * matches, ignoring case. The findStart flag, set per search, decides which of the two visit
 * overloads may record a match. The static helpers each build a fresh finder, run node.accept on
 * it and return what it recorded, or null if nothing matched.
 */
package app.rtf;

import pdf.StringUtil;
import pdf.MessageFormatter;

class BookmarkFinder
	extends RecordVisitor
{
	private StartElement bookmarkStart;
	private NamedObject bookmarkEnd;
	private String name;
	private boolean findStart;

	private BookmarkFinder(String name, boolean findStart)
	{
		this.name = name;
		this.findStart = findStart;
	}

	static StartElement findBookmarkStart(Attribute2 node, String name)
		throws Exception
	{
		BookmarkFinder finder = new BookmarkFinder(name, true);
		node.accept(finder);
		return(finder.bookmarkStart);
	}

	static NamedObject findBookmarkEnd(Attribute2 node, String name)
		throws Exception
	{
		if (node == null)
		{
			throw new IllegalArgumentException("node");
		}
		BookmarkFinder finder = new BookmarkFinder(name, false);
		node.accept(finder);
		return(finder.bookmarkEnd);
	}

	/**
	 * Same search as findBookmarkEnd, but a missing end throws IllegalStateException naming the
	 * bookmark, so callers never receive null.
	 */
	static NamedObject findRequiredBookmarkEnd(Attribute2 node, String name)
		throws Exception
	{
		NamedObject bookmarkEnd = findBookmarkEnd(node, name);
		if (bookmarkEnd == null)
		{
			throw new IllegalStateException(MessageFormatter.format("Cannot find bookmark '{0}' in the document.", new Object[] { name }));
		}
		return(bookmarkEnd);
	}

	@Override
	public int visit(NamedObject bookmarkEnd)
	{
		// A match returns 2 and any other node returns 0. RecordVisitor's traversal decides what
		// those codes do.
		if (!findStart && StringUtil.equalsIgnoreCase(name, bookmarkEnd.getName()))
		{
			this.bookmarkEnd = bookmarkEnd;
			return(2);
		}
		return(0);
	}

	@Override
	public int visit(StartElement bookmarkStart)
	{
		if (findStart && StringUtil.equalsIgnoreCase(name, bookmarkStart.getName()))
		{
			this.bookmarkStart = bookmarkStart;
			return(2);
		}
		return(0);
	}
}
