package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ColorModels;
import pdf.StringUtil;
import pdf.XmlCursor;

/**
 * Reads an Office Open XML hyperlink element (w:hyperlink) as a HYPERLINK field, the way
 * HyperlinkReader reads the WordprocessingML 2003 one: the relationship id gives the address,
 * anchor the bookmark, tgtFrame the target frame and tooltip the screen tip. The element's
 * content becomes the field result.
 */
class HyperlinkParser {

    private HyperlinkParser() {
    }

    static void parse(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException,
            SAXException {
        XmlCursor reader = context.getSettings();
        String relationshipId = null;
        String anchor = null;
        String frame = null;
        String tooltip = null;
        while (reader.hasMoreAttributes()) {
            String name = reader.getLocalName();
            if ("id".equals(name)) {
                relationshipId = reader.getText();
            } else if ("anchor".equals(name)) {
                anchor = reader.getText();
            } else if ("tgtFrame".equals(name)) {
                frame = reader.getText();
            } else if ("tooltip".equals(name)) {
                tooltip = reader.getText();
            }
        }

        // The address is the target of the relationship the id names in the part being read.
        String address = StringUtil.hasText(relationshipId) ? context.resolvePath(relationshipId) : null;
        DocumentBase document = context.getDocumentContext();
        int fieldId = FieldCodeTypes.idOf("HYPERLINK");
        context.appendNode(new FieldBeginChar(document, new FormatProperties(), fieldId));
        context.appendNode(new TextNode(document, HyperlinkReader.buildInstruction(address, anchor, frame, tooltip)));
        context.appendNode(new WrapperNode(document, new FormatProperties(), fieldId));
        ContentDispatcher.parseSequence(context);

        // The end takes the formatting of the last run read, as a simple field's end does.
        RtfNode last = ColorModels.tryCast(context.getCurrentNode().getLastChild2(), RtfNode.class);
        FormatProperties properties = last != null ? last.getProperties() : new FormatProperties();
        context.appendNode(new ToggleElement(document, properties, fieldId, true));
    }
}
