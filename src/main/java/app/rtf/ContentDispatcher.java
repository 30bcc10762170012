/*
 * Sends the XML element under the cursor to the parser that handles its local name. parseSequence
 * moves the cursor forward and takes the name of the element it is now on. It then calls
 * parseElement for each element that findElement reports under that name. Names that are not in
 * the table go first to RunParser.parseElement with fresh FormatProperties. If RunParser does not
 * take the element, parseSequence goes into its children, so unknown wrapper elements are passed
 * through and their content is still dispatched.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class ContentDispatcher 
{
    /**
     * The case numbers in parseElement are positions in this list, so inserting or reordering a
     * name shifts every case after it.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("bookmarkStart",
            "bookmarkEnd", "commentRangeStart", "commentRangeEnd", "subDoc", "r",
            "hyperlink", "smartTag", "del", "ins", "sdt", "customXml", "oMath",
            "oMathPara");
    
    /**
     * The local name read after advance() is passed to findElement, and that bounds the loop to
     * the children of the current element.
     */
    static  void parseSequence(AbstractDocumentBuilder context ) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor cursor = context.getSettings();
        cursor.advance();
        String name = cursor.getLocalName();
        while ( cursor.findElement( name ) ) {
            parseElement( context );
        }
    }
    
    static void parseElement( AbstractDocumentBuilder context ) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor cursor = context.getSettings();
        int type = elementNames.indexOf( cursor.getLocalName() );
        switch ( type ) {
            case 0: 
                BookmarkHandler.beginBookmark( context );
                break;
            case 1: 
                BookmarkHandler.endBookmark( context );
                break;
            case 2:
                CommentsReader.readCommentText( context );
                break;
            case 3:
                CommentsReader.readCommentAuthor( context );
                break;
            // A subDoc element is skipped whole, together with all of its content.
            case 4:
                cursor.skipElement();
                break;
            case 5:
                RunParser.parseBody( context );
                break;
            case 6: 
                HyperlinkParser.parse( context );
                break;
            case 7:
                SmartTagParser.parse( context );
                break;
            case 8:
                RevisionHelper.readDeletedContent( context );
                break;
            case 9:
                RevisionHelper.readInsertedContent( context );
                break;
            // Each sdt or customXml element gets a new parser set to body or block level, so no
            // state is carried from one element to the next.
            case 10:
                SdtParser sdtParser = SdtParser.createBodyMode();
                sdtParser.parseSdt( context );
                break;    
            case 11:
                CustomXmlMarkup customXmlMarkup = CustomXmlMarkup.ofBlockLevel();
                customXmlMarkup.parseCustomXml( context );
                break;    
           case 12:
                MathParser.parseOMath( context );
                break;
           case 13:
                MathParser.parseMathParagraph( context );
                break;
            // The recursion here goes through parseSequence, which in turn calls parseElement, so
            // unknown elements can nest to any depth.
            default:
                if ( !RunParser.parseElement( context, new FormatProperties() ) )
                    parseSequence( context );
                break;
            }
        }
}
