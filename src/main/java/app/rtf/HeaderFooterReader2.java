/*
 * Builds a new ContentNode2 for a header or footer by reading each element under startTag.
 * Children named header-footer-properties are copied into it, and all others are skipped.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads header and footer properties.
 **/
class HeaderFooterReader2
{
	private static final StringIndexMap headerFooterKeys = new StringIndexMap("header-footer-properties");

    static ContentNode2 readHeaderFooterProperties(ImportContext importContext, String startTag)
	{
		ContentNode2 headerFooterProperties = new ContentNode2();
		XmlCursor parser = importContext.getParser();
		while (parser.findElement(startTag))
		{
			// copyStyles gets true only when startTag is header-style.
			if (headerFooterKeys.indexOf(parser.getLocalName()) == 0)
				StyleAttributeReader.copyStyles(importContext, headerFooterProperties, "header-style".equals(startTag));
			else
				parser.skipElement();
		}

		return headerFooterProperties;
	}
}
