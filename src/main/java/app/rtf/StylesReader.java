/*
 * Reads the styles part "/styles.xml" from the import output. Each child section of
 * "document-styles" is handed to the reader for its kind, and sections it does not recognize are
 * skipped. The parser is stored on the context first, so each section reader reads from it.
 */
package app.rtf;

import pdf.XmlCursor;

import pdf.StringIndexMap;

class StylesReader
{
	private static final StringIndexMap STYLE_SECTIONS;

	static
	{
		STYLE_SECTIONS = new StringIndexMap(new String[] {
			"font-face-decls", "styles", "automatic-styles", "master-styles"
		});
	}

	static void readStyles(ImportContext context)
	{
		// The flag is cleared even when the part is missing.
		context.setInText(false);
		PictureFile stylesPart = context.getOutput().getItem("/styles.xml");
		if (stylesPart == null)
		{
			return;
		}
		XmlCursor parser = new XmlCursor(stylesPart.getData());
		context.setParser(parser);
		// Keeps dispatching sections until findElement returns false.
		do
		{
			if (!parser.findElement("document-styles"))
			{
				break;
			}
			// The indexes follow the array order: 0 is "font-face-decls", 1 "styles", 2
			// "automatic-styles" and 3 "master-styles". Any other index takes the default branch.
			int sectionKey = STYLE_SECTIONS.indexOf(parser.getLocalName());
			switch (sectionKey)
			{
				case 1: // '\001'
					StyleParser.parseStyles(context);
					break;

				case 0: // '\0'
					FontFaceReader.readFontFaceDecls(context);
					break;

				case 2: // '\002'
					AutomaticStylesReader.parseAutomaticStyles(context);
					break;
					
				case 3: // '\003'
					MasterStylesParser.parseMasterStyles(context);
					break;

				default:
					parser.skipElement();
					break;
			}
		} while (true);
	}
}
