package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ColorModels;
import pdf.StringUtil;
import pdf.XmlCursor;

/**
 * Reads a WordprocessingML 2003 hyperlink element (w:hlink) as a HYPERLINK field: begin char,
 * the instruction built from the element's attributes, separator, the link's content as the
 * field result, then the end element.
 */
class HyperlinkReader {

    private HyperlinkReader() {
    }

    static void readHyperlink(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException,
            SAXException {
        XmlCursor reader = builder.getSettings();
        String dest = null;
        String bookmark = null;
        String target = null;
        String screenTip = null;
        while (reader.hasMoreAttributes()) {
            String name = reader.getLocalName();
            if ("dest".equals(name)) {
                dest = reader.getText();
            } else if ("bookmark".equals(name)) {
                bookmark = reader.getText();
            } else if ("target".equals(name)) {
                target = reader.getText();
            } else if ("screenTip".equals(name)) {
                screenTip = reader.getText();
            }
        }

        DocumentBase document = builder.getDocumentContext();
        String instruction = buildInstruction(dest, bookmark, target, screenTip);
        int fieldId = FieldCodeTypes.idOf("HYPERLINK");
        builder.appendNode(new FieldBeginChar(document, new FormatProperties(), fieldId));
        builder.appendNode(new TextNode(document, instruction));
        builder.appendNode(new WrapperNode(document, new FormatProperties(), fieldId));
        ElementReader.readSequence(builder);

        // The end takes the formatting of the last run read, as a simple field's end does.
        RtfNode last = ColorModels.tryCast(builder.getCurrentNode().getLastChild2(), RtfNode.class);
        FormatProperties properties = last != null ? last.getProperties() : new FormatProperties();
        builder.appendNode(new ToggleElement(document, properties, fieldId, true));
    }

    /**
     * The field code: HYPERLINK "dest" with \l for the bookmark, \t for the target frame and \o
     * for the screen tip; switches whose value is missing or empty are left out. For example,
     * dest "http://a.b/" and bookmark "top" give HYPERLINK "http://a.b/" \l "top".
     */
    static String buildInstruction(String dest, String bookmark, String target, String screenTip) {
        StringBuilder code = new StringBuilder(" HYPERLINK");
        if (StringUtil.hasText(dest)) {
            code.append(" \"").append(dest).append('"');
        }
        appendSwitch(code, "\\l", bookmark);
        appendSwitch(code, "\\t", target);
        appendSwitch(code, "\\o", screenTip);
        return code.append(' ').toString();
    }

    private static void appendSwitch(StringBuilder code, String name, String value) {
        if (StringUtil.hasText(value)) {
            code.append(' ').append(name).append(" \"").append(value).append('"');
        }
    }
}
