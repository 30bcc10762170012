/*
 * Reads the VBA parts related to a main document part and stores what it finds on the document
 * context. The vbaProject part is found first and its stream is decoded and stored. The other two
 * parts are looked up by their relationship to that part, so nothing is read when it is absent.
 * The signature part is stored as bytes behind an 8-byte header. The wordVbaData XML is read for
 * two things: a bitmask of enabled document events, stored through setCurrentPage, and the list of
 * macro names from mcd elements, stored through setRevisions.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.PackagePart;
import pdf.StreamDecoder;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class VbaProjectReader 
{
    /**
     * The switches use positions in this list: 0 and 1 are the groups, 2 to 14 the events, 15 mcd,
     * and 17 the name attribute.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "docEvents", "mcds", "eventDocNew", "eventDocOpen", "eventDocClose",
            "eventDocSync","eventDocXmlAfterInsert", "eventDocXmlBeforeDelete",
            "eventDocContentControlAfterInsert", "eventDocContentControlBeforeDelete",
            "eventDocContentControlOnExit", "eventDocContentControlOnEnter",
            "eventDocStoreUpdate", "eventDocContentControlContentUpdate",
            "eventDocBuildingBlockAfterInsert", "mcd", "macroName", "name",
            "menuHelp", "bEncrypt", "cmg" );

    /**
     * ORs one bit for each event element present. The bits run from 0x01 to 0x20 and then from
     * 0x100 to 0x4000; 0x40 and 0x80 are never set. For example, eventDocOpen and eventDocClose
     * give 0x06. Other children are skipped.
     */
    private static void readDocEvents(XmlCursor reader, Document2 document) {
        int mask = 0;
        
        while ( reader.findElement( "docEvents" ) ) {
            switch ( elementNames.indexOf( reader.getLocalName() ) ) {
                case 2: mask |= 0x01; break;
                case 3: mask |= 0x02; break;
                case 4: mask |= 0x04; break;
                case 5: mask |= 0x08; break;
                case 6: mask |= 0x10; break;
                case 7: mask |= 0x20; break;
                case 8: mask |= 0x100; break;
                case 9: mask |= 0x200; break;
                case 10: mask |= 0x400; break;
                case 11: mask |= 0x800; break;
                case 12: mask |= 0x1000; break;
                case 13: mask |= 0x2000; break;
                case 14: mask |= 0x4000; break;
                default: reader.skipElement(); break;
            }
        }
        // The mask is stored even when it is 0, replacing any earlier value.
        document.setCurrentPage( mask );
    }

    static void readVbaProject( MainDocumentPart mainPart ) {
        // Finding the project part also decodes and stores it, before the signature and data are
        // read.
        PackagePart vbaProjectPart = findVbaProjectPart( mainPart );
        if ( vbaProjectPart == null )
            return;
        readVbaSignature( mainPart, vbaProjectPart );
        readVbaData( mainPart, vbaProjectPart );
    }

    private static void readVbaSignature(MainDocumentPart mainPart, PackagePart vbProjectPart) {
        PackagePart vbaSignaturePart = mainPart.findRelatedPart( vbProjectPart,
                "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature" );
        if ( vbaSignaturePart == null )
            return;
        // The buffer is the payload length plus 8. The length is written at offset 0, the value 8
        // at offset 4, and the part's bytes from offset 8 on. For example, a 100-byte part gives a
        // 108-byte buffer.
        int len = (int) vbaSignaturePart.getStream().getLength();
        byte[] buf = new byte[len + 8];
        StringUtil.putInt( len, buf, 0 );
        StringUtil.putInt( 8, buf, 4 );
        vbaSignaturePart.getStream().read( buf, 8, len );
        mainPart.getContext().setCustomXml( buf );
    }

    private static PackagePart findVbaProjectPart(MainDocumentPart mainPart) {
        PackagePart principal = mainPart.getMainPart();
        PackagePart vbaProjectPart = mainPart.findRelatedPart( principal,
                "http://schemas.microsoft.com/office/2006/relationships/vbaProject" );
        if ( vbaProjectPart == null ) {
            return null;
        } else {
            StreamDecoder decoder = new StreamDecoder( vbaProjectPart.getStream() );
            // The project stream is decoded only when the relationship exists.
            mainPart.getContext().setEmbeddedFonts( decoder.decode() );
            return vbaProjectPart;
        }
    }
    
    private static void readMcds(XmlCursor reader, Document2 document) {
        // A new empty list is set on each mcds element, so if there are several, only the names
        // from the last one are kept.
        document.setRevisions( new ArrayList() );
        while ( reader.findElement( "mcds" ) ) {
            if ( elementNames.indexOf( reader.getLocalName() ) == 15 ) {
                readMacroName( reader, document );
            } else
                reader.skipElement();
        }
    }
    
    private static void readVbaData( MainDocumentPart mainPart, PackagePart vbProjectPart ) {
        PackagePart vbaDataPart = mainPart.findRelatedPart( vbProjectPart,
                "http://schemas.microsoft.com/office/2006/relationships/wordVbaData" );
        if ( vbaDataPart == null )
            return;
        // Only docEvents and mcds inside vbaSuppData are read; any other element is skipped.
        RtfReader reader = new RtfReader( vbaDataPart.getStream() );
        while ( reader.findElement( "vbaSuppData" ) ) {
            switch ( elementNames.indexOf( reader.getLocalName() ) ) {
                case 0: readDocEvents( reader, mainPart.getContext() ); break;
                case 1: readMcds( reader, mainPart.getContext() ); break;
                default: reader.skipElement(); break;
            }
        }
    }
    

    /**
     * Appends each name attribute value in document order; macroName, menuHelp, bEncrypt and cmg
     * are ignored. An mcd with no name attribute adds nothing.
     */
    private static void readMacroName(XmlCursor reader, Document2 document) {
        while ( reader.hasMoreAttributes() ) {
            switch ( elementNames.indexOf( reader.getLocalName() ) ) {
                case 17:
                    String macroName = reader.getText();
                    ListUtils.append( document.getRevisions(), macroName );
                    break;
                default: break;
            }
        }
    }
}
