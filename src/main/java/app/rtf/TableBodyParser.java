/*
 * Parses a table element. readBody adds a TableElement node, reads its children with a new
 * StyleProperties and grid list, and closes the node with endNodeOfType(5). readElement dispatches
 * each child by its index in ELEMENT_NAMES, passing the same props and list along so that rows and
 * sdt or customXml wrappers see the grid read earlier. An unknown element is read through
 * readElements as if its children were table children.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class TableBodyParser {

    /**
     * Indexes 0 to 8 are dispatched in readElement; 9 (gridCol) and 10 (w) are used only while
     * reading the grid.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "tblPr", "tblGrid", "tr", "bookmarkStart", "bookmarkEnd",
            "commentRangeStart", "commentRangeEnd", "sdt",
            "customXml", "gridCol", "w");

    static void readBody(AbstractDocumentBuilder builder)
            throws IOException, ParserConfigurationException, SAXException {
        builder.addNode(new TableElement(builder.getDocumentContext()));
        readElements(builder, new StyleProperties(), new ArrayList());
        builder.endNodeOfType(5);
    }

    static void readElements(AbstractDocumentBuilder builder,
                                     StyleProperties props,
                                     ArrayList list)
            throws IOException, ParserConfigurationException, SAXException {
        XmlCursor cursor = builder.getSettings();
        // After advance, the current element's local name becomes the end marker for findElement,
        // so the loop handles each child of that element.
        cursor.advance();
        String elementName = cursor.getLocalName();
        while (cursor.findElement(elementName)) {
            readElement(builder, props, list);
        }
    }

    private static void readGrid(RtfReader reader, ArrayList list) {
        if (list == null) {
            list = new ArrayList();
        }
        while (reader.findElement("tblGrid")) {
            // Any grid child other than gridCol is skipped.
            if (ELEMENT_NAMES.indexOf(reader.getLocalName()) != 9) {
                reader.skipElement();
                continue;
            }
            // A gridCol without a w attribute adds 0, so the list still gets one entry per column.
            int value = 0;
            while (reader.hasMoreAttributes()) {
                // Attributes other than w are passed over; when w appears more than once, the last
                // value wins.
                if (ELEMENT_NAMES.indexOf(reader.getLocalName()) != 10) {
                    continue;
                }
                value = reader.getIntValue();
            }
            ListUtils.append(list, value);
        }
    }

    static void readElement(AbstractDocumentBuilder builder,
                                        StyleProperties props,
                                        ArrayList list)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader reader = builder.getSettings();
        switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 0:
                TablePropertiesReader.readTableProperties(builder, props, false);
                break;
            case 1:
                readGrid(reader, list);
                break;
            case 2:
                TableRowReader.readRow(builder, props, list);
                break;
            case 3:
                BookmarkHandler.beginBookmark(builder);
                break;
            case 4:
                BookmarkHandler.endBookmark(builder);
                break;
            case 5:
                CommentsReader.readCommentText(builder);
                break;
            case 6:
                CommentsReader.readCommentAuthor(builder);
                break;
            case 7:
                SdtParser.createWithItems(props, list).parseSdt(builder);
                break;
            case 8:
                CustomXmlMarkup.ofList(props, list).parseCustomXml(builder);
                break;
            default:
                // An unrecognised element is descended into, so table children inside it are still
                // read with the same props and list.
                readElements(builder, props, list);
                break;
        }
    }
}
