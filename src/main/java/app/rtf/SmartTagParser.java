/*
 * Reads a smartTag element from XML into a document element through the builder. parse adds the
 * node, reads its element and uri attributes, then walks child elements: smartTagPr goes to
 * parseAttributes, which reads each attr child through parseProperty, and every other child is
 * handed to ContentDispatcher. The node is closed with endNodeOfType(21) after all children.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class SmartTagParser
{
	/**
	 * Only attr children of smartTagPr are read; any other child is skipped whole.
	 */
	private static void parseAttributes(final XmlCursor reader, final DocElement tag)
	{
		while (reader.findElement("smartTagPr"))
		{
			switch (SmartTagParser.attributeNames.indexOf(reader.getLocalName()))
			{
				case 3:
					SmartTagParser.parseProperty(reader, tag);
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	static void parse(final AbstractDocumentBuilder builder)
		throws IOException, ParserConfigurationException, SAXException
	{
		final DocElement smartTag = new DocElement(builder.getDocumentContext());
		builder.addNode(smartTag);
		final XmlCursor reader = builder.getSettings();
		
		while (reader.hasMoreAttributes())
		{
			switch (SmartTagParser.attributeNames.indexOf(reader.getLocalName()))
			{
				case 0:
					smartTag.setElementName(reader.getText());
					break;
				case 1:
					smartTag.setUri(reader.getText());
					break;
			}
		}
		
		// Moves past the attributes so the child loop starts at the element content.
		reader.advance();
		
		while (reader.findElement("smartTag"))
		{
			switch (SmartTagParser.attributeNames.indexOf(reader.getLocalName()))
			{
				case 2:
					parseAttributes(reader, smartTag);
					break;
				default:
					ContentDispatcher.parseElement(builder);
					break;
			}
		}
		
		builder.endNodeOfType(21);
	}

	/**
	 * Collects uri, name and val from the attributes, each defaulting to empty; a property without
	 * a name is dropped instead of added.
	 */
	private static void parseProperty(final XmlCursor reader, final DocElement tag)
	{
		String name = "";
		String uri = "";
		String text = "";
		
		while (reader.hasMoreAttributes())
		{
			switch (SmartTagParser.attributeNames.indexOf(reader.getLocalName()))
			{
				case 1:
					uri = reader.getText();
					break;
				case 4:
					name = reader.getText();
					break;
				case 5:
					text = reader.getText();
					break;
			}
		}
		
		if (StringUtil.hasText(name))
		{
			tag.getProperties().addAttribute(new SmartTagProperty(name, uri, text));
		}
	}
	
	/**
	 * Positions in this table are the case labels used by the switches above, so reordering it
	 * changes which attribute each case reads.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(new String[] 
		{
			"element", "uri", "smartTagPr", "attr", "name", "val" 
		});
}
