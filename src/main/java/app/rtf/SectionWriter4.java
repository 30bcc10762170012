/*
 * Builds a section holding a text run from the settings XML. It opens both nodes, writes the
 * elements read from the cursor, then ends node types 3 and 2 in that order.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class SectionWriter4 {
    private static final StringIndexMap sectPrName = new StringIndexMap("sectPr");

    static void writeSection(AbstractDocumentBuilder abstractDocumentBuilder) throws IOException, ParserConfigurationException, SAXException {
        Document2 document2 = (Document2) abstractDocumentBuilder.getDocumentContext();
        abstractDocumentBuilder.changeCurrent(new SectionNode(document2));
        abstractDocumentBuilder.changeCurrent(new TextRunNode(document2));
        writeSectionBody(abstractDocumentBuilder);
        abstractDocumentBuilder.endNodeOfType(3);
        abstractDocumentBuilder.endNodeOfType(2);
    }

    private static void writeSectionBody(AbstractDocumentBuilder abstractDocumentBuilder) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor settings = abstractDocumentBuilder.getSettings();
        settings.advance();
        String localName = settings.getLocalName();
        // The loop runs while findElement succeeds for the name of the element the cursor reached
        // after advance. A sectPr element goes to SectionPropertiesReader, which needs the current
        // node to still be the TextRunNode, and every other element goes to ContentWalker.
        while (settings.findElement(localName)) {
            if (sectPrName.indexOf(settings.getLocalName()) != 0) {
                ContentWalker.writeElement(abstractDocumentBuilder);
            } else {
                SectionPropertiesReader.read(abstractDocumentBuilder, ((TextRunNode) abstractDocumentBuilder.getCurrentNode()).getTextStyle());
            }
        }
    }
}
