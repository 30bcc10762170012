package app.rtf;

import docs.word.format.LangCodes;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class RunParser
{
	private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("rsidDel", "rsidR", "rsidRPr", "rPr", "t", "instrText", "delText", "delInstrText", "tab", "cr", "softHyphen",
			"noBreakHyphen", "sym", "endnoteReference", "endnote", "footnoteReference", "footnote", "footnoteRef", "endnoteRef", "separator", "continuationSeparator",
			"commentReference", "annotation", "annotationRef", "pgNum", "AlternateContent", "", "p", "tbl", "pict", "object", "drawing", "br", "fldChar", "fldSimple", "id", "type",
			"customMarkFollows", "suppressRef", "clear", "Choice", "Fallback");

	// Reads a break element: 'type' selects the character, 'clear' is stored as a property.
	private static char readSymbolChar(RtfReader reader, FormatProperties props)
	{
		char symbolChar = '\u000b';
		while (reader.hasMoreAttributes())
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 39:
				props.setAttr(45, LangCodes.parsePageBorderApply(reader.getText()));
				continue;
			case 36:
				symbolChar = LangCodes.parseBreakChar(reader.getText());
				continue;
			default:
				continue;
			}
		}
		return symbolChar;
	}

	static void parseBody(AbstractDocumentBuilder doc) throws IOException, ParserConfigurationException, SAXException
	{
		FormatProperties props = new FormatProperties();
		RtfReader reader = doc.getSettings();
		while (reader.hasMoreAttributes())
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 0:
				continue;
			case 1:
			{
				int value = FormatUtils.parseHex(reader.getText());
				if (value != reader.getDepth())
				{
					props.setAttr(40, value);
				}
				continue;
			}
			case 2:
				props.setAttr(30, FormatUtils.parseHex(reader.getText()));
				continue;
			default:
				continue;
			}
		}
		parseContent(doc, props);
		flushText(doc, props);
	}

	private static void parseContent(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		String tag;
		RtfReader reader = doc.getSettings();
		for (reader.advance(), tag = reader.getLocalName(); reader.findElement(tag);)
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 3:
				if (doc.hasPending())
				{
					RunPropertyReader.readRunProperties(doc, props);
				}
				else
				{
					RunPropertyReader.readRunProperties(doc, props);
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				parseTextRuns(doc, props);
				break;
			case 8:
				reader.getBuffer().append(FieldTags.tab);
				break;
			case 9:
				reader.getBuffer().append(FieldTags.carriageReturn);
				break;
			case 10:
				reader.getBuffer().append(FieldTags.softHyphen);
				break;
			case 11:
				reader.getBuffer().append(FieldTags.nonBreakingHyphen);
				break;
			case 12:
				addSymbol(doc, props);
				break;
			case 13:
			case 14:
				parseNoteReference(doc, props, 1);
				break;
			case 15:
			case 16:
				parseNoteReference(doc, props, 0);
				break;
			case 17:
			case 18:
				addCharacterRun(doc, props, (char) 2);
				break;
			case 19:
				addCharacterRun(doc, props, (char) 3);
				break;
			case 20:
				addCharacterRun(doc, props, (char) 4);
				break;
			case 21:
			case 22:
				parseObjectRef(doc, props);
				break;
			case 23:
				addCharacterRun(doc, props, (char) 5);
				break;
			case 24:
				parseMultiElement(doc, props);
				break;
			case 25:
				parseAlternateContent(doc, props);
				break;
			default:
				if (!parseElement(doc, props))
				{
					reader.skipElement();
				}
				break;
			}
		}
	}

	private static void addCharacterRun(AbstractDocumentBuilder doc, FormatProperties props, char ch)
	{
		flushText(doc, props);
		doc.appendNode(new SymbolRun(doc.getDocumentContext(), ch, props));
	}

	private static void parseNoteReference(AbstractDocumentBuilder doc, FormatProperties props, int noteType) throws IOException, ParserConfigurationException, SAXException
	{
		flushText(doc, props);
		RtfReader reader = doc.getSettings();
		int noteId = -1;
		boolean customMarkFollows = false;
		while (reader.hasMoreAttributes())
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 35:
				noteId = reader.getIntValue();
				continue;
			case 37:
			case 38:
				customMarkFollows = reader.isOn();
				continue;
			default:
				continue;
			}
		}
		Footnote note;
		if (doc.hasPending())
		{
			note = doc.getFootnote(noteType, noteId);
		}
		else
		{
			note = new Footnote(doc.getDocumentContext(), noteType, true, null, props);
			ContentWalker.writeWithContext(doc, note);
		}
		if (note != null)
		{
			note.setAutoNumbered(!customMarkFollows);
			note.apply(props);
			if (customMarkFollows)
			{
				if (!reader.findElement("r") || !"t".equals(reader.getLocalName()) || !reader.findElementInScope("t", 3) || !"".equals(reader.getLocalName()))
				{
					throw new IllegalStateException("Unable to find footnote reference mark.");
				}
				note.setCustomMark(reader.getText());
			}
			doc.appendNode(note);
		}
	}

	private static boolean isEnSpace(String text)
	{
		return text.length() == 1 && text.charAt(0) == '\u2002';
	}

	private static void parseRunBlock(AbstractDocumentBuilder doc) throws IOException, ParserConfigurationException, SAXException
	{
		doc.endNodeOfType(8);
		if (doc.hasPending())
		{
			TableBodyParser.readBody(doc);
		}
		else
		{
			TableReader2.parseTable(doc);
		}
		doc.addNode(new ParagraphElement(doc.getDocumentContext()));
	}

	private static void flushText(AbstractDocumentBuilder doc, FormatProperties props)
	{
		RtfReader reader = doc.getSettings();
		String text = reader.getBuffer().toString();
		if (StringUtil.hasText(text))
		{
			doc.appendNode(new TextNode(doc.getDocumentContext(), text, props));
			reader.getBuffer().setLength(0);
		}
	}

	private static boolean isBreakText(String text)
	{
		if (text.length() > 0 && text.charAt(0) == '\r')
		{
			return StringUtil.isLineBreaks(text);
		}
		return false;
	}

	static void parseDrawingBlock(AbstractDocumentBuilder doc) throws IOException, ParserConfigurationException, SAXException
	{
		doc.endNodeOfType(8);
		if (doc.hasPending())
		{
			RunPropertiesReader.readRunProperties(doc);
		}
		else
		{
			ParagraphReader.readParagraphs(doc);
		}
		doc.addNode(new ParagraphElement(doc.getDocumentContext()));
	}

	private static void parseTextRuns(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		RtfReader reader = doc.getSettings();
		for (String tag = reader.getLocalName(); reader.findElementInScope(tag, 3);)
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 26:
			{
				String text = reader.getText();
				if (!isEnSpace(text))
				{
					if (!isBreakText(text))
					{
						reader.getBuffer().append(text);
					}
				}
				else
				{
					addCharacterRun(doc, props, text.charAt(0));
				}
				break;
			}
			case 27:
				parseDrawingBlock(doc);
				break;
			case 28:
				parseRunBlock(doc);
				break;
			default:
				parseElement(doc, props);
				break;
			}
		}
	}

	static boolean parseElement(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		RtfReader reader = doc.getSettings();
		switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
		{
		case 29:
		case 30:
			parseDrawingRef(doc, props);
			break;
		case 31:
			parseContainer(doc, props);
			break;
		case 32:
			reader.getBuffer().append(readSymbolChar(reader, props));
			break;
		case 33:
			parseFieldChar(doc, props);
			break;
		case 34:
			FieldInstructionParser.parse(doc);
			break;
		default:
			return false;
		}
		return true;
	}

	private static void addSymbol(AbstractDocumentBuilder doc, FormatProperties props)
	{
		flushText(doc, props);
		FormatProperties copied = (FormatProperties) props.cloneAttrs();
		char symbol = doc.getSettings().applySymbol(copied);
		doc.appendNode(new TextNode(doc.getDocumentContext(), Character.toString(symbol), copied));
	}

	private static void parseObjectRef(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		flushText(doc, props);
		BaseContainer container;
		if (doc.hasPending())
		{
			container = doc.getComment(doc.getSettings().getInt("id", 0));
		}
		else
		{
			container = AnnotationParser.parseTable(props, doc);
		}
		if (container != null)
		{
			container.apply(props);
			doc.appendNode(container);
		}
	}

	private static void parseDrawingRef(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		flushText(doc, props);
		DrawingShape shape = VmlImporter.readObjectContainer(doc);
		if (shape != null)
		{
			shape.apply(props);
			doc.appendNode(shape);
		}
	}

	private static void parseContainer(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		flushText(doc, props);
		((PackageReader) doc).visit(props);
	}

	private static void parseFieldChar(AbstractDocumentBuilder doc, FormatProperties props)
	{
		flushText(doc, props);
		FieldConverter.convert(doc, props);
	}

	private static void parseMultiElement(AbstractDocumentBuilder doc, FormatProperties props)
	{
		flushText(doc, props);
		Attribute2[] nodes = FieldFactory.createFields(doc.getDocumentContext(), props);
		for (int index = 0; index < nodes.length; index++)
		{
			doc.appendNode(nodes[index]);
		}
	}

	private static void parseAlternateContent(AbstractDocumentBuilder doc, FormatProperties props) throws IOException, ParserConfigurationException, SAXException
	{
		XmlCursor reader = doc.getSettings();
		while (reader.findElement("AlternateContent"))
		{
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
			{
			case 40:
				doc.sendEvent(1, "The 'Choice' element inside 'AlternateContent' is not supported. The 'Fallback' element will be read instead.");
				reader.skipElement();
				break;
			case 41:
				parseContent(doc, props);
				break;
			default:
				doc.reportError(reader.getLocalName());
				reader.skipElement();
				break;
			}
		}
	}
}
