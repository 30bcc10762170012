/*
 * Walks the child elements of the element under the builder's XML cursor and sends each one to a
 * reader chosen by its local name. The handled names are paragraphs, tables, bookmark and
 * comment-range markers, structured tags and custom XML. parseBody and parseElement call each
 * other, so an unrecognised element is descended into rather than dropped. parseWithProps swaps
 * the builder's current node for the length of one parseBody call.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Static dispatch only; all state lives in the builder and its cursor.
 */
class BodyElementParser {
    /**
     * The position of each name in this list is the case number used by parseElement, so
     * reordering it changes which reader runs.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "p", "tbl", "bookmarkStart", "bookmarkEnd", "commentRangeStart",
            "commentRangeEnd", "sdt", "customXml");

    /**
     * Advances the cursor and remembers the local name it lands on. It then calls parseElement for
     * as long as findElement with that name returns true.
     */
    static void parseBody(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor cursor = builder.getSettings();
        cursor.advance();
        String name = cursor.getLocalName();
        while (cursor.findElement(name)) {
            parseElement(builder);
        }
    }

    /**
     * Content parsed here is attached under node. The previous current node is put back afterwards
     * so the caller's context is unchanged.
     */
    static void parseWithProps(AbstractDocumentBuilder builder, ParentNode node) throws IOException, ParserConfigurationException, SAXException {
        ParentNode previous = builder.getCurrentNode();
        builder.setCurrentNode(node);
        parseBody(builder);
        builder.setCurrentNode(previous);
    }

    /**
     * Only the "p" case passes back a reader's result; every other branch returns false.
     */
    static boolean parseElement(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor cursor = builder.getSettings();
        switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
            case 0:
                return RunPropertiesReader.readRunProperties(builder);
            case 1:
                TableBodyParser.readBody(builder);
                break;
            case 2:
                BookmarkHandler.beginBookmark(builder);
                break;
            case 3:
                BookmarkHandler.endBookmark(builder);
                break;
            case 4:
                CommentsReader.readCommentText(builder);
                break;
            case 5:
                CommentsReader.readCommentAuthor(builder);
                break;
            case 6:
                SdtParser.createRootMode().parseSdt(builder);
                break;
            case 7:
                CustomXmlMarkup.ofInline().parseCustomXml(builder);
                break;
            // Any name outside the list lands here and recurses, so known elements nested inside
            // unknown wrappers are still read.
            default:
                parseBody(builder);
                break;
        }
        return false;
    }
}
