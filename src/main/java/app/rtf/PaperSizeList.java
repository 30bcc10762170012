/*
 * Untyped list of PaperSize entries; findByName returns the first entry whose name matches, or
 * null.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.MessageFormatter;

class PaperSizeList extends ArrayList
{
	PaperSize findByName(String name)
	{
		for (PaperSize paper : (Iterable<PaperSize>) this)
		{
			if (MessageFormatter.areEqual(paper.getName(), name))
			{
				return paper;
			}
		}
		return null;
	}
}
