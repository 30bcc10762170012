/*
 * Collects formatted page entries into fixed-capacity pages and writes them out with a table of
 * their page numbers. The subclass supplies empty pages through createPage. addPageEntry fills the
 * current page and starts a new one when it is full. build closes the last page, writes every
 * finished page to the stream and returns a Plcf mapping each page's start and end to its page
 * number.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ByteStream;
import pdf.ColorModels;
import pdf.ListUtils;

abstract class FormattedPageBuilder
{
	FormattedPageBuilder()
	{
		this.currentPage = this.createPage();
	}
	
	/**
	 * Finishes the open page, keeps its data and leaves no current page, so a new page must be
	 * created before the next entry.
	 */
	private void flushPage()
	{
		final ImageData2 data = this.currentPage.finish();
		ListUtils.append(this.pages, data);
		this.currentPage = null;
	}
	
	protected abstract PositionTable createPage();
	
	ArrayList pages = new ArrayList();
	
	/**
	 * Tries the open page first; when it refuses, the page is closed and the entry goes into a
	 * fresh page, which must accept it or the call fails.
	 */
	void addPageEntry(final int start, final int lastWrite, final FlagHandler props)
	{
		if (this.currentPage.addEntry(start, lastWrite, props))
		{
			return;
		}
		this.flushPage();
		this.currentPage = this.createPage();
		if (!this.currentPage.addEntry(start, lastWrite, props))
		{
			throw new IllegalStateException("Cannot add PX to the FKP.");
		}
	}
	
	// Writes each page as a 512-byte-aligned block and records its page number.
	Plcf build(final ByteStream output)
	{
		// The still-open page is closed here, so build must follow the last addPageEntry, since it
		// leaves no current page.
		this.flushPage();
		final Plcf desc = new Plcf(4);
		
		for (int i = 0; i < this.pages.size(); i++)
		{
			final ImageData2 entry = ColorModels.cast(this.pages.get(i), ImageData2.class);
			// Page number is the stream offset counted in 512-byte units, e.g. offset 1024 before
			// the write gives page 2.
			final int offset = (int)output.getOffset() / 512;
			output.write(entry.getData(), 0, entry.getData().length);
			desc.insertEntry(entry.getSize().getStart(), entry.getSize().getEnd(), new IntValueWriter(offset));
		}
		return desc;
	}
	
	PositionTable currentPage;
}
