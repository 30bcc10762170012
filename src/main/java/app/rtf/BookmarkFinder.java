package app.rtf;

import pdf.StringUtil;
import pdf.MessageFormatter;

class BookmarkFinder
	extends DocumentVisitor
{
	private BookmarkStart bookmarkStart;
	private BookmarkEnd bookmarkEnd;
	private String name;
	private boolean findStart;

	private BookmarkFinder(String name, boolean findStart)
	{
		this.name = name;
		this.findStart = findStart;
	}

	static BookmarkStart findBookmarkStart(Node node, String name)
		throws Exception
	{
		BookmarkFinder finder = new BookmarkFinder(name, true);
		node.accept(finder);
		return(finder.bookmarkStart);
	}

	static BookmarkEnd findBookmarkEnd(Node node, String name)
		throws Exception
	{
		// Unlike findBookmarkStart, a null node is rejected here.
		if (node == null)
		{
			throw new IllegalArgumentException("node");
		}
		BookmarkFinder finder = new BookmarkFinder(name, false);
		node.accept(finder);
		return(finder.bookmarkEnd);
	}

	static BookmarkEnd findRequiredBookmarkEnd(Node node, String name)
		throws Exception
	{
		BookmarkEnd bookmarkEnd = findBookmarkEnd(node, name);
		if (bookmarkEnd == null)
		{
			// Turns a missing end into an exception that names the bookmark.
			throw new IllegalStateException(MessageFormatter.format("Cannot find bookmark '{0}' in the document.", new Object[] { name }));
		}
		return(bookmarkEnd);
	}

	@Override
	public int visitBookmarkEnd(BookmarkEnd bookmarkEnd)
	{
		// Names match ignoring case. When searching for a start, ends are never recorded, and the
		// other way round.
		if (!findStart && StringUtil.equalsIgnoreCase(name, bookmarkEnd.getName()))
		{
			this.bookmarkEnd = bookmarkEnd;
			return(2);
		}
		return(0);
	}

	@Override
	public int visitBookmarkStart(BookmarkStart bookmarkStart)
	{
		if (findStart && StringUtil.equalsIgnoreCase(name, bookmarkStart.getName()))
		{
			this.bookmarkStart = bookmarkStart;
			return(2);
		}
		return(0);
	}
}
