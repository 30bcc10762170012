/*
 * Reads one table row from the builder's XML cursor into a new ContentNode. readRow copies the
 * given properties, makes the row the current node and reads the rsidTr attribute; readRowContent
 * then walks the row's children, and readRowChild sends each one to the reader for its tag. A
 * one-element array carries the running position through all the nested readers, and its final
 * value is used to merge the cell widths once the row node is closed.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses the various table row text elements from an XML document stream.
 */
class TableRowReader {
    /**
     * The position of each tag in this list is the index that the switch statements below branch
     * on.
     */
    private static final pdf.StringIndexMap ROW_TAGS = new pdf.StringIndexMap(
            "rsidTr", "tblPrEx", "trPr", "tc", "bookmarkStart", "bookmarkEnd",
            "commentRangeStart", "commentRangeEnd", "sdt", "customXml");

    /**
     * Builds the row from the reader and updates the cell widths.
     */
    static void readRow(AbstractDocumentBuilder builder, StyleProperties props, ArrayList cells)
            throws IOException, ParserConfigurationException, SAXException {
        // The properties are cloned, so changes made while reading the row do not reach the
        // caller's props.
        StyleProperties rowProps = (StyleProperties) props.cloneAttrs();
        ContentNode row = new ContentNode(builder.getDocumentContext(), rowProps);

        builder.changeCurrent(row);

        pdf.XmlCursor reader = builder.getSettings();
        // Only the attribute at index 0 (rsidTr) is kept; its hex text is parsed and stored as
        // attribute 4400. All other attributes are skipped.
        while (reader.hasMoreAttributes()) {
            switch (ROW_TAGS.indexOf(reader.getLocalName())) {
                case 0:
                    rowProps.setAttr(4400, Integer.valueOf(FormatUtils.parseHex(reader.getText())));
                    break;
            }
        }

        // The position starts at 0 and is passed by array, so the nested readers can change it.
        int[] coordinates = new int[]{0};
        readRowContent(builder, rowProps, coordinates);
        int currentX = coordinates[0];

        builder.endNodeOfType(6);

        // The final position is passed along with the row and the cells when the widths are
        // merged.
        ColumnWidthUpdater.mergeCellWidths(cells, row, currentX);
    }

    /**
     * Reads each part of the row.
     */
    static void readRowContent(AbstractDocumentBuilder builder, StyleProperties props, int[] coordinates)
            throws IOException, ParserConfigurationException, SAXException {
        pdf.XmlCursor reader = builder.getSettings();
        // The cursor advances before the tag is read, and findElement then repeats until that
        // element's children are used up.
        reader.advance();
        String tag = reader.getLocalName();
        while (reader.findElement(tag)) {
            coordinates[0] = readRowChild(builder, props, coordinates);
        }

    }

    /**
     * Reads a single row element.
     */
    static int readRowChild(AbstractDocumentBuilder builder, StyleProperties props, int[] coordinates)
            throws IOException, ParserConfigurationException, SAXException {
        pdf.XmlCursor reader = builder.getSettings();
        switch (ROW_TAGS.indexOf(reader.getLocalName())) {
            case 1:
                TablePropertiesReader.readExceptionProperties(builder, props);
                break;
            case 2:
                // Row properties set the position to the value the row property reader returns.
                coordinates[0] = TableRowPropsReader.readTableRowProps(builder, props);
                break;
            case 3:
                CellReader.read(builder);
                break;
            case 4:
                BookmarkHandler.beginBookmark(builder);
                break;
            case 5:
                BookmarkHandler.endBookmark(builder);
                break;
            case 6:
                CommentsReader.readCommentText(builder);
                break;
            case 7:
                CommentsReader.readCommentAuthor(builder);
                break;
            case 8:
                // Content controls and custom XML take the current position and return the updated
                // one, so cells inside them move the same counter forward.
                coordinates[0] = SdtParser.createWithPosition(props, coordinates[0]).parseSdt(builder);
                break;
            case 9:
                coordinates[0] = CustomXmlMarkup.ofIndexed(props, coordinates[0]).parseCustomXml(builder);
                break;
            default:
                // An unlisted tag is read through readRowContent, so its children are handled as
                // if they were children of the row.
                readRowContent(builder, props, coordinates);
        }

        return coordinates[0];
    }
}
