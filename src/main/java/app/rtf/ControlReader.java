/*
 * Reads one control element during import. It looks up a cached PaperSize by the element's control
 * attribute and applies its width and height attributes. It then skips any following control
 * elements. When the cached object is a CheckBoxState, it appends a check box to the parent node.
 */
package app.rtf;

import pdf.XmlCursor;

class ControlReader
{
	private static final pdf.StringIndexMap attributeNames = new pdf.StringIndexMap(
		"width", "height", "x", "y", "anchor-type", "text-style-name", "z-index",
		"id", "layer", "class-names", "transform", "name", "end-cell-address", "end-x", "end-y", "table-background",
		"anchor-page-number"
	);
	
	private static PaperSize readControl(ImportContext reader)
	{
		XmlCursor parser = reader.getParser();
		String controllId = parser.getAttribute("control", "");
		PaperSize control = reader.getStyleCache().findByName(controllId);
		// If no cached entry matches the id, the attributes are left unread and null is returned,
		// so process appends nothing.
		if(control == null)
			return null;
		
		parser.advance();
		while(parser.hasMoreAttributes())
		{
			// Attributes that parseStyleName consumes are never matched against the attribute
			// table.
			if(reader.parseStyleName(parser))
				continue;
			// Only indexes 0 and 1 are acted on; the other names in the table are recognised but
			// ignored.
			switch(attributeNames.indexOf(parser.getLocalName()))
			{
			case 0: // width
				control.setWidth(StyleNames.parseLengthToPoints(parser.getText()));
				break;
			case 1: // height
				control.setHeight(StyleNames.parseLengthToPoints(parser.getText()));
				break;
				
			}
		}
		return control;
	}
	
	static void process(ImportContext reader, ParentNode parentNode, FormatProperties formatting, Style style)
	{
		// The style name is cleared before reading, so parseStyleName starts from null for this
		// element.
		reader.setStyleName((String)null);
		PaperSize control = readControl(reader);
		skipControls(reader);
		if(control instanceof CheckBoxState)
			FieldConverter2.appendCheckBox(reader, parentNode, pdf.ColorModels.cast(control, CheckBoxState.class), formatting, style);
	}
	
	private static void skipControls(ImportContext reader)
	{
		pdf.XmlCursor parser = reader.getParser();
		
		while(parser.findElement("control"))
		{
			attributeNames.indexOf(reader.getParser().getLocalName());
			parser.skipElement();
		}
	}

}
