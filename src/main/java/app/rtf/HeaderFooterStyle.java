/*
 * Writes an ODF style:header element for numbered lists and style:footer otherwise. It writes into
 * the exporter's current section only when the list level is 5. Both methods return 0.
 */
package app.rtf;

class HeaderFooterStyle
{
	private OdtExporter exporter;

	HeaderFooterStyle(OdtExporter exporter)
	{
		this.exporter = exporter;
	}

	int startHeaderFooter(ListNode list)
	{
		if(exporter.getListLevel() == 5)
			exporter.getCurrentSection().startElement(list.isNumbered()? "style:header" : "style:footer");
		return 0;
	}

	int endHeaderFooter(ListNode list)
	{
		if(exporter.getListLevel() == 5)
			exporter.getCurrentSection().endElement(list.isNumbered()? "style:header" : "style:footer");
		return 0;
	}
}
