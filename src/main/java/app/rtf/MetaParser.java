/*
 * Reads /meta.xml from the import output into the document's built-in summary properties and
 * custom settings. parseMeta installs an XmlCursor in the context and hands the meta element to
 * parseMetaElements. That method dispatches each child, by its META_TAGS position, to a property
 * setter or to the template, statistics, user-defined or duration helpers. Every helper reads the
 * cursor stored in the context, so they only work after parseMeta.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class MetaParser
{
	/**
	 * Unit letters that split the time part of a duration; the letters themselves are dropped.
	 */
	private static char[] TIME_UNITS = new char[] { 'H', 'M', 'S' };
	/**
	 * The switches below match on positions in this list, so inserting or reordering a name shifts
	 * every case.
	 */
	private static final StringIndexMap META_TAGS = new StringIndexMap("meta", "generator", "template", "description", "subject", "keyword", "initial-creator", "creator", "title",
			"creation-date", "date", "print-date", "editing-cycles", "editing-duration", "document-statistic", "user-defined", "name", "value-type", "boolean", "time", "float", "href",
			"page-count", "paragraph-count", "row-count", "word-count", "character-count", "non-whitespace-character-count");

	// Converts a duration such as PT1H30M into whole minutes.
	private static int parseDuration(String s)
	{
		String upper = s.toUpperCase();
		// Anything before the T that follows P, such as a day count, is ignored; without P and T
		// the result is 0.
		int ptIndex = upper.indexOf("T", upper.indexOf("P") + 1);
		if (upper.indexOf("P") == -1 || ptIndex == -1)
		{
			return 0;
		}
		String afterPt = upper.substring(ptIndex + 1);
		int hIndex = afterPt.indexOf("H");
		int mIndex = afterPt.indexOf("M");
		int sIndex = afterPt.indexOf("S");
		// Pieces are taken in order, larger unit first. With PT1H30M the pieces 1 and 30 give
		// 1*60+30 = 90, and PT45S gives 45/60, truncated to 0.
		String[] parts = MessageFormatter.split(afterPt, TIME_UNITS);
		ArrayList list = new ArrayList();
		for (String part : parts)
		{
			if (StringUtil.hasText(part))
			{
				ListUtils.append(list, part);
			}
		}
		if (list.size() == 0)
		{
			return 0;
		}
		if (list.size() == 1)
		{
			if (sIndex != -1)
			{
				return (int) (ValueFormats.parseDoubleOrZero(parts[0]) / 60.0);
			}
			if (mIndex != -1)
			{
				return (int) ValueFormats.parseDoubleOrZero(parts[0]);
			}
			if (hIndex != -1)
			{
				return (int) (ValueFormats.parseDoubleOrZero(parts[0]) * 60.0);
			}
		}
		if (list.size() == 2)
		{
			if (sIndex != -1 && mIndex != -1)
			{
				double total = ValueFormats.parseDoubleOrZero(parts[0]) + (ValueFormats.parseDoubleOrZero(parts[1]) / 60.0);
				return (int) total;
			}
			if (sIndex != -1 && hIndex != -1)
			{
				double total = (ValueFormats.parseDoubleOrZero(parts[0]) * 60.0) + (ValueFormats.parseDoubleOrZero(parts[1]) / 60.0);
				return (int) total;
			}
			if (mIndex != -1 && hIndex != -1)
			{
				double total = (ValueFormats.parseDoubleOrZero(parts[0]) * 60.0) + ValueFormats.parseDoubleOrZero(parts[1]);
				return (int) total;
			}
		}
		// Three pieces are read as hours, minutes and seconds: PT1H2M30S gives 60+2+0.5, truncated
		// to 62. Any other piece count yields 0.
		if (list.size() != 3)
		{
			return 0;
		}
		double total = (ValueFormats.parseDoubleOrZero(parts[0]) * 60.0) + ValueFormats.parseDoubleOrZero(parts[1]) + (ValueFormats.parseDoubleOrZero(parts[2]) / 60.0);
		return (int) total;
	}

	/**
	 * Leaves the properties untouched when the output has no /meta.xml.
	 */
	static void parseMeta(ImportContext context)
	{
		PictureFile metaFile = context.getOutput().getItem("/meta.xml");
		if (metaFile == null)
		{
			return;
		}
		XmlCursor reader = new XmlCursor(metaFile.getData());
		context.setParser(reader);
		while (reader.findElement("document-meta"))
		{
			// Only the meta element (index 0) is read; other elements are skipped whole.
			switch (META_TAGS.indexOf(reader.getLocalName()))
			{
			case 0:
				parseMetaElements(context);
				break;
			default:
				reader.skipElement();
				break;
			}
		}
	}

	/**
	 * Maps each child element to one built-in property: initial-creator to author, creator to
	 * last-saved-by, editing-cycles to revision number, and editing-duration, in minutes, to the
	 * security value.
	 */
	private static void parseMetaElements(ImportContext context)
	{
		XmlCursor cursor = context.getParser();
		DocumentSummaryProperties props = context.getDocumentContext().getBuiltInProperties();
		boolean first = true;
		while (context.getParser().findElement("meta"))
		{
			switch (META_TAGS.indexOf(context.getParser().getLocalName()))
			{
			case 1:
				props.setApplicationName(cursor.getRawText());
				break;
			case 2:
				parseKeywords(context);
				break;
			case 3:
				props.setComments(cursor.getRawText());
				break;
			case 4:
				props.setSubject(cursor.getRawText());
				break;
			case 5:
				// Repeated keyword elements are joined with commas, so after a then b the keywords
				// read a,b.
				if (!first)
				{
					props.setKeywords(MessageFormatter.format("{0},", new Object[] { props.getKeywords2() }));
				}
				props.setKeywords(MessageFormatter.format("{0}{1}", new Object[] { props.getKeywords2(), cursor.getRawText() }));
				first = false;
				break;
			case 6:
				props.setAuthor(cursor.getRawText());
				break;
			case 7:
				props.setLastSavedBy(cursor.getRawText());
				break;
			case 8:
				props.setTitle(cursor.getRawText());
				break;
			case 9:
				props.setCreateTime(ValueFormats.parseDateTime(cursor.getRawText()));
				break;
			case 10:
				props.setLastSavedTime(ValueFormats.parseDateTime(cursor.getRawText()));
				break;
			case 11:
				props.setLastPrinted(ValueFormats.parseDateTime(cursor.getRawText()));
				break;
			case 12:
				props.setRevisionNumber(cursor.getIntText());
				break;
			case 13:
				props.setSecurityValue(parseDuration(cursor.getRawText()));
				break;
			case 14:
				parseStatistics(context);
				break;
			case 15:
				parseUserDefined(context);
				break;
			default:
				context.getParser().skipElement();
				break;
			}
		}
	}

	/**
	 * Reads the name and value-type attributes, then the element text, and stores the text in the
	 * document settings under that name with a type chosen by value-type.
	 */
	private static void parseUserDefined(ImportContext context)
	{
		XmlCursor cursor = context.getParser();
		cursor.advance();
		String valueType = "";
		String propName = "";
		while (cursor.hasMoreAttributes())
		{
			switch (META_TAGS.indexOf(cursor.getLocalName()))
			{
			case 16:
				propName = cursor.getText();
				if (context.getDocumentContext().getDocumentSettings().hasAttribute(propName))
				{
					// An existing setting of the same name is kept, and the element text is then
					// not read.
					return;
				}
				break;
			case 17:
				valueType = cursor.getText();
				break;
			}
		}
		String rawValue = cursor.getRawText();
		// value-type is looked up in META_TAGS as well. Date and time store a parsed date-time,
		// boolean a boolean, float a double, and any other type the raw text.
		switch (META_TAGS.indexOf(valueType))
		{
		case 10:
		case 19:
			context.getDocumentContext().getDocumentSettings().setObject(propName, ValueFormats.parseDateTime(rawValue));
			break;
		case 18:
			context.getDocumentContext().getDocumentSettings().setBoolean(propName, ValueFormats.parseBoolean(rawValue));
			break;
		case 20:
			context.getDocumentContext().getDocumentSettings().setDouble(propName, ValueFormats.parseDoubleOrZero(rawValue));
			break;
		default:
			context.getDocumentContext().getDocumentSettings().setString(propName, rawValue);
			break;
		}
	}

	/**
	 * Reached for the template element; only its href attribute is read, and it is stored as the
	 * template.
	 */
	private static void parseKeywords(ImportContext context)
	{
		XmlCursor cursor = context.getParser();
		DocumentSummaryProperties props = context.getDocumentContext().getBuiltInProperties();
		while (cursor.hasMoreAttributes())
		{
			switch (META_TAGS.indexOf(cursor.getLocalName()))
			{
			case 21:
				props.setTemplate(cursor.getText());
				break;
			}
		}
	}

	/**
	 * Copies the statistic counts: row-count is stored as lines, character-count as characters
	 * with spaces, and non-whitespace-character-count as characters.
	 */
	private static void parseStatistics(ImportContext context)
	{
		XmlCursor cursor = context.getParser();
		DocumentSummaryProperties props = context.getDocumentContext().getBuiltInProperties();
		while (cursor.hasMoreAttributes())
		{
			switch (META_TAGS.indexOf(cursor.getLocalName()))
			{
			case 22:
				props.setPages(cursor.getIntValue());
				break;
			case 23:
				props.setParagraphs(cursor.getIntValue());
				break;
			case 24:
				props.setLines(cursor.getIntValue());
				break;
			case 25:
				props.setWords(cursor.getIntValue());
				break;
			case 26:
				props.setCharactersWithSpaces(cursor.getIntValue());
				break;
			case 27:
				props.setCharacters(cursor.getIntValue());
				break;
			}
		}
	}
}
