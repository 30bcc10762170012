/*
 * Builds document nodes from the XML element under the builder's cursor. readNode picks a handler
 * by the element's local name. A name with no handler becomes a DocElement, and its attributes and
 * children are read through readSequence and readNode again, so nested elements are handled by
 * recursion.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads inline document elements.
 *
 */
class ElementReader {

	private static final StringIndexMap knownTags = new StringIndexMap("annotation", "subDoc", "r", "hlink", "st");

	private static void readElement(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException,
			SAXException {
		XmlCursor reader = builder.getSettings();
		DocElement element = new DocElement(builder.getDocumentContext());
		element.setUri(reader.getPrefix());
		element.setElementName(reader.getLocalName());
		// The node is added before its attributes and children are read, so they attach to it
		// until endNodeOfType(21) closes it.
		builder.addNode(element);

		while (reader.hasMoreAttributes()) {
			// Attributes named st, index 4 in knownTags, are not copied.
			if (knownTags.indexOf(reader.getLocalName()) != 4) {
				SmartTagProperty smartTagProperty = new SmartTagProperty(reader.getLocalName(), reader.getPrefix(),
						reader.getText());
				element.getProperties().addAttribute(smartTagProperty);
			}
		}

		readSequence(builder);
		builder.endNodeOfType(21);
	}

	static void readSequence(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException,
			SAXException {
		XmlCursor reader = builder.getSettings();
		reader.advance();
		String tag = reader.getLocalName();
		while (reader.findElement(tag)) {
			readNode(builder);
		}
	}

	static void readNode(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException,
			SAXException {
		XmlCursor reader = builder.getSettings();
		switch (knownTags.indexOf(reader.getLocalName())) {
		case 1:
			reader.skipElement();
			break;
		case 2:
			RunParser.parseBody(builder);
			break;
		case 3:
			HyperlinkReader.readHyperlink(builder);
			break;
		case 0:
			AnnotationParser.parseBookmark(builder);
			break;
		default:
			// Any other name, st included, becomes a generic element while the builder is open.
			// Otherwise the run parser tries it with fresh FormatProperties, and only if it
			// declines are the children read in place.
			if (builder.isOpen())
				readElement(builder);
			else if (!RunParser.parseElement(builder, new FormatProperties()))
				readSequence(builder);
			break;
		}
	}

}
