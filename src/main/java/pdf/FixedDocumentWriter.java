/*
 * Writes a FixedDocument XML stream. The constructor emits the root element. beginPage opens a
 * PageContent element with a new PageContentWriter, and endPage flushes it, closes the element and
 * advances the page number. pageContent stays null until the first beginPage. close ends the XML
 * and flushes the package.
 */
package pdf;

import java.io.IOException;
import java.util.ArrayList;

public class FixedDocumentWriter
{
	private PageContentWriter pageContent;
	private int pageNumber = 1;
	private ArrayList seenNames = new ArrayList();
	private AttributeValueWriter xml;
	private DiskCacheFlusher xpsPackage;

	public FixedDocumentWriter(ByteStream output, String outputPath, String tempPath)
	{
		this.xml = new AttributeValueWriter(output, true);
		this.xpsPackage = new DiskCacheFlusher(outputPath, tempPath);

		writeHeader();
	}

	private void writeHeader()
	{
		xml.writeName("FixedDocument");
		xml.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
	}

	public void endPage()
	{
		pageContent.flush();
		xml.writeEndElement();
		pageNumber++;
	}

	public void beginPage(float width, float height)
	{
		xml.writeName("PageContent");
		pageContent = new PageContentWriter(xpsPackage, xml, false);
		pageContent.start(pageNumber, width, height);
	}

	public void writeTextItem(NamedEntry entry)
	{
		// seenNames spans the whole document, so a name written on one page is skipped on every
		// later page.
		if (!seenNames.contains(entry.getName()))
		{
			pageContent.writeFont(entry);
			ListUtils.append(seenNames, entry.getName());
		}
	}

	public PageContentWriter getPageContent()
	{
		return pageContent;
	}

	public void close() throws IOException
	{
		xml.writeEndDocument();
		xpsPackage.flush();
	}
}
