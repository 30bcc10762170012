/*
 * Builds a table cell node from a "tc" element by adding an ElementNode to the builder and reading
 * each child until the element ends. tcPr goes to the cell-property reader, and tcW is applied as
 * a measure to the cell's attributes. Anything else is body content, parsed through
 * BodyElementParser when the builder has pending work and through ContentWalker otherwise. The
 * node is closed with endNodeOfType(7).
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;

class CellReader {

    private static final StringIndexMap
            cellPropNames =
            new StringIndexMap("tcPr", "tcW");

    static void read(AbstractDocumentBuilder builder)
            throws IOException, ParserConfigurationException, SAXException {
        ElementNode cell = new ElementNode(builder.getDocumentContext());
        builder.addNode(cell);
        RtfReader reader = builder.getSettings();
        while (reader.findElement("tc")) {
            // tcPr gives 0 and tcW gives 1; every other name reaches the default branch.
            int var = cellPropNames.indexOf(reader.getLocalName());
            switch (var) {
                case 0:
                    TableCellReader.readCellProperties(builder, cell.getAttributes());
                    break;
                case 1:
                    cell.getAttributes().applyStyle(reader.readMeasure());
                    break;
                default:
                    if (builder.hasPending()) {
                        BodyElementParser.parseElement(builder);
                    } else {
                        ContentWalker.writeElement(builder);
                    }
                    break;
            }
        }
        builder.endNodeOfType(7);
    }
}
