/*
 * Reads a section's properties element into the section's PrintSettings. In OOXML the element's
 * own rsidSect attribute is read first. Each child element is then matched by local name against
 * NAMES: simple children set one key from their val attribute, and structured children go to
 * helper methods that read their own attributes and, for page borders and columns, their child
 * elements. Header and footer children are parsed as whole stories and attached to the section.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;

/**
 * Reads the section properties (sectPr) of a section.
 */
class SectionPropertiesReader
{
	/**
	 * A name's position in this list is the case label used in every switch below, so inserting or
	 * reordering an entry shifts all later labels. Hyphenated spellings sit next to their
	 * camel-case forms and share a case with them.
	 */
	private static final StringIndexMap NAMES = new StringIndexMap("rsidSect", "headerReference", "footerReference", "hdr", "ftr", "footnotePr",
		"endnotePr", "type", "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt",
		"vAlign", "noEndnote", "titlePg", "textDirection", "textFlow", "bidi", "rtlGutter", "docGrid",
		"sectPrChange", "annotation", "w", "h", "orient", "code", "top", "right", "bottom", "left", "header",
		"footer", "gutter", "first", "other", "zOrder", "z-order", "display", "offsetFrom", "offset-from", "front",
		"back", "countBy", "count-by", "start", "distance", "restart", "fmt", "chapStyle", "chap-style", "chapSep",
		"chap-sep", "num", "sep", "space", "equalWidth", "col", "linePitch", "line-pitch", "charSpace",
		"char-space");

	/**
	 * Only w and space are read, both through getRoundedTextUnit7. Any other column attribute is
	 * skipped.
	 */
	private static SectionColumn readColumn(RtfReader reader)
	{
		SectionColumn column = new SectionColumn();
		while (reader.hasMoreAttributes())
		{
			int index = NAMES.indexOf(reader.getLocalName());
			if (index != 26)
			{
				if (index != 58) { continue; }
				column.setSpaceAfter(reader.getRoundedTextUnit7());
				continue;
			}
			column.setWidth(reader.getRoundedTextUnit7());
		}
		return(column);
	}

	private static void readPageNumberType(AbstractDocumentBuilder context, PrintSettings properties)
	{
		RtfReader reader = context.getSettings();
		while (reader.hasMoreAttributes())
		{
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 48:
					// A start attribute also sets key 2050 to true, so merely having a start value
					// switches that flag on.
					properties.set(2200, Integer.valueOf(reader.getIntValue()));
					properties.set(2050, Boolean.TRUE);
					break;
				case 51:
					// The fmt value is converted by the OOXML table or by the other format's code
					// table, depending on isOoxml.
					properties.set(2010, Integer.valueOf(context.isOoxml()
						? OoxmlEnums.toPageNumberStyle(reader.getText())
						: FormatCodes2.numberingCode(reader.getText())));
					break;
				case 52:
				case 53:
					properties.set(2190, Integer.valueOf(reader.getIntValue()));
					break;
				case 54:
				case 55:
					properties.set(2020, Integer.valueOf(StyleEnumMapper.parseTextLayout(reader.getText())));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Expects the reader on the sectPr element: its attributes are read before findElement steps
	 * through its children.
	 */
	static void read(AbstractDocumentBuilder context, SectionNode section)
		throws IOException, ParserConfigurationException, SAXException
	{
		PrintSettings properties = section.buildText();
		RtfReader reader = context.getSettings();
		if (context.isOoxml())
		{
			while (reader.hasMoreAttributes())
			{
				// Only rsidSect, index 0, is stored, parsed as hexadecimal.
				if (NAMES.indexOf(reader.getLocalName()) != 0) { continue; }
				properties.set(2250, Integer.valueOf(FormatUtils.parseHex(reader.getText())));
			}
		}
		while (reader.findElement("sectPr"))
		{
			int key;
			Object value;
			// Cases ending in continue handle their element themselves. Cases ending in break
			// leave a key and value for the single set call after the switch.
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 1:
				case 2:
					HeaderReferenceParser.parseHeaderReference(context);
					continue;
				case 3:
				case 4:
					readHeaderFooter(section, context);
					continue;
				case 5:
				case 6:
					// Footnote and endnote properties are read by different readers depending on
					// the source format.
					if (context.isOoxml())
					{
						SettingsReader.readNotePr(reader, reader.getLocalName(), properties);
						continue;
					}
					DocumentSettingsReader.readNotePr(context, reader.getLocalName(), properties);
					continue;
				case 7:
					key = 2030;
					value = Integer.valueOf(StyleEnumMapper.parseNumberingStyle(reader.getValAttribute()));
					break;
				case 8:
					readPageSize(reader, properties);
					continue;
				case 9:
					readPageMargins(reader, properties);
					continue;
				case 10:
					readPaperSource(reader, properties);
					continue;
				case 11:
					readPageBorders(reader, properties);
					continue;
				case 12:
					readLineNumbering(reader, properties);
					continue;
				case 13:
					readPageNumberType(context, properties);
					continue;
				case 14:
					readColumns(reader, properties);
					continue;
				case 15:
					key = 2390;
					// Stored negated, so a formProt val of true sets key 2390 to false.
					value = Boolean.valueOf(!reader.getValBoolean());
					break;
				case 16:
					key = 2340;
					value = Integer.valueOf(StyleEnumMapper.parseLineNumberMode(reader.getValAttribute()));
					break;
				case 17:
					key = 2100;
					value = Boolean.valueOf(reader.getValBoolean());
					break;
				case 18:
					key = 2040;
					value = Boolean.valueOf(reader.getValBoolean());
					break;
				case 19:
					key = 2440;
					// textDirection and textFlow both write key 2440, each through its own
					// converter.
					value = Integer.valueOf(OoxmlEnums.toTextDirection(reader.getValAttribute()));
					break;
				case 20:
					key = 2440;
					value = Integer.valueOf(FormatCodes2.textDirectionCode(reader.getValAttribute()));
					break;
				case 21:
					key = 2450;
					value = Boolean.valueOf(reader.getValBoolean());
					break;
				case 22:
					key = 2410;
					value = Boolean.valueOf(reader.getValBoolean());
					break;
				case 23:
					readDocGrid(reader, properties);
					continue;
				case 24:
					RevisionHelper.readSectionPropertiesChange(context, properties);
					continue;
				case 25:
					AnnotationParser.parseFootnoteRef(properties, context);
					continue;
				default:
					continue;
			}
			properties.set(key, value);
		}
	}

	private static void readPageSize(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int key;
			int value;
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 26:
					key = 2260;
					value = reader.getRoundedTextUnit7();
					break;
				case 27:
					key = 2270;
					value = reader.getRoundedTextUnit7();
					break;
				case 28:
					key = 2210;
					// w and h are converted through getRoundedTextUnit7, orient is parsed to a
					// code, and code is stored as a plain integer.
					value = StyleEnumMapper.parseSectionPosition(reader.getText());
					break;
				case 29:
					key = 2090;
					value = reader.getIntValue();
					break;
				default:
					continue;
			}
			properties.set(key, Integer.valueOf(value));
		}
	}

	private static void readHeaderFooter(SectionNode section, AbstractDocumentBuilder context)
		throws IOException, ParserConfigurationException, SAXException
	{
		RtfReader reader = context.getSettings();
		// The element name decides how the type attribute is parsed. A missing type attribute is
		// passed on as an empty string.
		boolean isHeader = "hdr".equals(reader.getLocalName());
		int type = StyleEnumMapper.parseBreakType(reader.getAttribute("type", ""), isHeader);
		ListNode headerFooter = new ListNode(section.getDocument(), type);
		// The header-footer flag is on only while the story body is parsed.
		context.setHeaderFooter(true);
		BodyElementParser.parseWithProps(context, headerFooter);
		context.setHeaderFooter(false);
		// Only the first header or footer of each type is kept (findByType takes the story type).
		if (section.findByType(headerFooter.getDepth()) == null)
		{
			// New header and footer stories go after the section's current last child.
			section.insertAfter(headerFooter, section.getLastChild2());
		}
	}

	private static void readPageMargins(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int key;
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 30:
					key = 2300;
					break;
				case 31:
					key = 2290;
					break;
				case 32:
					key = 2310;
					break;
				case 33:
					key = 2280;
					break;
				case 34:
					key = 2320;
					break;
				case 35:
					key = 2330;
					break;
				case 36:
					key = 2312;
					break;
				default:
					continue;
			}
			// All seven margins, from top through gutter, are converted through
			// getRoundedTextUnit7.
			properties.set(key, Integer.valueOf(reader.getRoundedTextUnit7()));
		}
	}

	private static void readPaperSource(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int index = NAMES.indexOf(reader.getLocalName());
			int key;
			if (index != 37)
			{
				if (index != 38) { continue; }
				key = 2080;
			}
			else
			{
				key = 2070;
			}
			// first and other are stored as plain integers.
			properties.set(key, Integer.valueOf(reader.getIntValue()));
		}
	}

	private static void readPageBorders(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int key;
			int value;
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 39:
				case 40:
				{
					// The value is matched against NAMES as well: "front" stores true, "back"
					// stores false, and any other value leaves key 2230 unset.
					int index = NAMES.indexOf(reader.getText());
					boolean inFront;
					if (index != 44)
					{
						if (index != 45) { continue; }
						inFront = false;
					}
					else
					{
						inFront = true;
					}
					properties.set(2230, Boolean.valueOf(inFront));
					continue;
				}
				case 41:
					key = 2220;
					value = StyleEnumMapper.parseHeaderFooterType(reader.getText());
					break;
				case 42:
				case 43:
					key = 2240;
					value = StyleEnumMapper.parseFlag(reader.getText());
					break;
				default:
					continue;
			}
			properties.set(key, Integer.valueOf(value));
		}
		// After the pgBorders attributes, each top, right, bottom or left child element is read as
		// a required line style.
		while (reader.findElement("pgBorders"))
		{
			int key;
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 30:
					key = 2130;
					break;
				case 31:
					key = 2160;
					break;
				case 32:
					key = 2150;
					break;
				case 33:
					key = 2140;
					break;
				default:
					continue;
			}
			properties.set(key, reader.readRequiredLineStyle());
		}
	}

	private static void readLineNumbering(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int key;
			int value;
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 46:
				case 47:
					key = 2120;
					value = reader.getIntValue();
					break;
				case 48:
					key = 2180;
					// Stored one higher than given: a start of 0 is saved as 1.
					value = reader.getIntValue() + 1;
					break;
				case 49:
					key = 2400;
					value = reader.getRoundedTextUnit7();
					break;
				case 50:
					key = 2110;
					value = StyleEnumMapper.parseStoryKind(reader.getText());
					break;
				default:
					continue;
			}
			properties.set(key, Integer.valueOf(value));
		}
	}

	private static void readColumns(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int key;
			Object value;
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case 56:
					key = 2350;
					value = Integer.valueOf(reader.getIntValue());
					break;
				case 57:
					key = 2060;
					value = Boolean.valueOf(reader.isOn());
					break;
				case 58:
					key = 2370;
					value = Integer.valueOf(reader.getRoundedTextUnit7());
					break;
				case 59:
					key = 2360;
					value = Boolean.valueOf(reader.isOn());
					break;
				default:
					continue;
			}
			properties.set(key, value);
		}
		// Key 2380 is set only when at least one col child exists. Otherwise any earlier value
		// stays.
		ItemList6 columns = new ItemList6();
		while (reader.findElement("cols"))
		{
			if (NAMES.indexOf(reader.getLocalName()) != 60) { continue; }
			columns.add(readColumn(reader));
		}
		if (columns.size() > 0)
		{
			properties.set(2380, columns);
		}
	}

	private static void readDocGrid(RtfReader reader, PrintSettings properties)
	{
		while (reader.hasMoreAttributes())
		{
			int index = NAMES.indexOf(reader.getLocalName());
			// The type attribute reuses index 7, the same entry that names the type child of
			// sectPr.
			if (index != 7)
			{
				int key;
				switch (index)
				{
					case 61:
					case 62:
						key = 2170;
						break;
					case 63:
					case 64:
						key = 2420;
						break;
					default:
						continue;
				}
				properties.set(key, Integer.valueOf(reader.getIntValue()));
				continue;
			}
			properties.set(2430, Integer.valueOf(StyleEnumMapper.parseFirstPageMode(reader.getText())));
		}
	}
}
