/*
 * Parses a customXml element into a CustomXmlNode that is added to the builder's tree. First it
 * reads the element and uri attributes, then it loops over the children. customXmlPr supplies
 * attributes and a placeholder; every other child goes to the parser chosen by the level the
 * factory set: block 1, inline 2, table body 3 or table row 4. The level is also given to the
 * CustomXmlNode. At the end the node is closed if it is still the current node. parseCustomXml
 * returns the row position, which only the level 4 path changes.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class CustomXmlMarkup
{
	/**
	 * These positions are the case numbers in the switches below, so the order of the names must
	 * not change.
	 */
	private static final StringIndexMap xmlElementNames = new StringIndexMap("element", "uri", "customXmlPr", "attr", "placeholder", "name", "val");

	/**
	 * Set only through the factories (1 to 4); processLevel throws for any other value.
	 */
	private int level;
	private StyleProperties source;
	private ArrayList items;
	/**
	 * Used only by ofIndexed; it is passed to the row reader and returned from parseCustomXml.
	 */
	private int position;

	private CustomXmlMarkup(int level)
	{
		this.level = level;
	}

	static CustomXmlMarkup ofBlockLevel()
	{
		return new CustomXmlMarkup(1);
	}

	static CustomXmlMarkup ofIndexed(StyleProperties source, int position)
	{
		CustomXmlMarkup result = new CustomXmlMarkup(4);
		result.source = source;
		result.position = position;
		return result;
	}

	static CustomXmlMarkup ofList(StyleProperties source, ArrayList items)
	{
		CustomXmlMarkup result = new CustomXmlMarkup(3);
		result.source = source;
		result.items = items;
		return result;
	}

	/**
	 * Reads the uri, name and val attributes, each of which defaults to "". The attribute is added
	 * only when the name has text. For example, name="a" with no val gives SmartTagProperty("a",
	 * uri, "").
	 */
	private static void readProperty(XmlCursor cursor, CustomXmlNode item)
	{
		String name = "";
		String uri = "";
		String value = "";
		while (cursor.hasMoreAttributes())
		{
			switch (xmlElementNames.indexOf(cursor.getLocalName()))
			{
				case 1:
					uri = cursor.getText();
					break;
				case 5:
					name = cursor.getText();
					break;
				case 6:
					value = cursor.getText();
					break;
			}
		}

		if (StringUtil.hasText(name))
			item.getBinding().addAttribute(new SmartTagProperty(name, uri, value));
	}

	/**
	 * Loops over the children of customXmlPr. Each attr element becomes an attribute on the node.
	 * A placeholder is set only when its raw text is non-empty. Every other child is skipped.
	 */
	private static void readCustomXmlProps(RtfReader reader, CustomXmlNode item)
	{
		while (reader.findElement("customXmlPr"))
		{
			switch (xmlElementNames.indexOf(reader.getLocalName()))
			{
				case 3:
					readProperty((XmlCursor) reader, item);
					break;
				case 4:
					String placeholder = reader.getRawText();
					if (StringUtil.hasText(placeholder))
						item.setPlaceholder(placeholder);
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	static CustomXmlMarkup ofInline()
	{
		return new CustomXmlMarkup(2);
	}

	/**
	 * Parses one child element with the parser for this markup's level. The handled flag can be
	 * true only on the inline path.
	 */
	private void processLevel(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException, SAXException
	{
		boolean handled = false;
		switch (level)
		{
			case 1:
				ContentDispatcher.parseElement(context);
				break;
			case 2:
				handled = BodyElementParser.parseElement(context);
				break;
			case 3:
				TableBodyParser.readElement(context, source, items);
				break;
			case 4:
				// A one-element array lets readRowChild change the position; the value is copied
				// back afterwards so that later children continue from it.
				int[] buffer = {position};
				TableRowReader.readRowChild(context, source, buffer);
				position = buffer[0];
				break;
			default:
				throw new IllegalStateException("Unexpected custom XML markup level.");
		}

		// When the inline parser handled the element, the open custom XML nodes are unwrapped and
		// new section and run nodes are started.
		if (handled)
		{
			// We do not want to put section within smart tag.
			while (context.getCurrentNode().getNodeType() == 22)
			{
				CustomXmlNode item = (CustomXmlNode) context.getCurrentNode();
				context.endNodeOfType(22);
				// The first child is moved in front of the wrapper each time, so the children keep
				// their order around the wrapper before it is removed.
				while (item.hasLastChild())
					item.getParentNode().insertBefore(item.removeChild(item.getFirstChild2()), item);
				item.remove();
			}
			// After the wrappers are gone, the nodes of type 3 and then type 2 are ended before
			// the new SectionNode and TextRunNode are added.
			context.endNodeOfType(3);
			context.endNodeOfType(2);
			Document2 document = (Document2) context.getDocumentContext();
			context.addNode(new SectionNode(document));
			context.addNode(new TextRunNode(document));
		}
	}

	int parseCustomXml(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException, SAXException
	{
		// The node is added before its children are read, so any content the level parsers add
		// goes into it.
		CustomXmlNode item = new CustomXmlNode(context.getDocumentContext(), level);
		context.addNode(item);

		RtfReader reader = context.getSettings();
		while (reader.hasMoreAttributes())
		{
			switch (xmlElementNames.indexOf(reader.getLocalName()))
			{
				case 0:
					item.setElement(reader.getText());
					break;
				case 1:
					item.setUri(reader.getText());
					break;
				default:
					break;
			}
		}
		// The cursor moves past the attributes only once they have all been read.
		reader.advance();

		while (reader.findElement("customXml"))
		{
			switch (xmlElementNames.indexOf(reader.getLocalName()))
			{
				case 2:
					readCustomXmlProps(reader, item);
					break;
				default:
					processLevel(context);
					break;
			}
		}

		// The node is ended only if it is still the current node, because the unwrapping in
		// processLevel may already have removed it.
		if (context.getCurrentNode().getNodeType() == 22)
			context.endNodeOfType(22);
		return position;
	}
}
