/*
 * Parses a header or footer reference. It reads the type and id attributes and maps them, along
 * with whether the element is headerReference, to a story type. It then parses the referenced
 * content into a new ListNode with the header/footer flag set, and returns to the current list.
 * The node is then attached to the current section when that section has nothing of that type yet.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ColorModels;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class HeaderReferenceParser
{
    static void parseHeaderReference(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException
    {
        XmlCursor r = builder.getSettings();
        boolean isHeader = "headerReference".equals(r.getLocalName());
        String type = null;
        String rid = null;
        while (r.hasMoreAttributes()) {
            switch(attributeNames.indexOf(r.getLocalName())) {
            case 0: // 'type'
                type = r.getText();
                break;
            case 1: // 'id'
                rid = r.getText();
                break;
            }
        }
        // isHeader is true only for "headerReference", and it is passed with the type text so both
        // decide the story type.
        int headerType = StyleEnumMapper.parseBreakType(type, isHeader);
        ListNode content = new ListNode(builder.getDocumentContext(), headerType);
        builder.getListByName(rid);
        // The flag is set only around the body parse and cleared right after, so later content is
        // not parsed as header or footer.
        builder.setHeaderFooter(true);
        BodyElementParser.parseWithProps(builder, content);
        builder.setHeaderFooter(false);
        builder.getCurrentList();
        // The current node is either a ParagraphElement, whose section properties are used, or is
        // cast directly to TextRunNode.
        ParagraphElement section = ColorModels.tryCast(builder.getCurrentNode(), ParagraphElement.class);
        TextRunNode meta = (TextRunNode)(section == null ? builder.getCurrentNode() : section.getSectionProps());
        SectionNode sectionNode = meta.getTextStyle();
        // Content is inserted only when the story has nothing at that level yet, so the first
        // reference of a given type is kept (findByType takes the story type).
        if (sectionNode.findByType(content.getDepth()) == null)
            builder.insertAfter(sectionNode, content, meta);
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("type", "id");

}
