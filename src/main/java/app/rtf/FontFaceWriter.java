/*
 * Writes an office:font-face-decls element into the exporter's current section, with one
 * style:font-face child for each of the document's text styles whose type has text. writeFontFaces
 * opens and closes the wrapper element and calls writeFontFace for each style in between.
 */
package app.rtf;

import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.StringUtil;

class FontFaceWriter {

    private OdtExporter writer;

    FontFaceWriter(OdtExporter writer) {
       this.writer = writer;
    }

    /**
     * A style whose type has no text is skipped entirely, so no empty font-face is written.
     * style:name and svg:font-family both take the type, the pitch comes from getName and the
     * generic family from getComponents.
     */
    private void writeFontFace(StyleSettings font) {

        String familyName = font.getType();

        if (!StringUtil.hasText(familyName)){
            return;
        }

        OdfDocumentWriter xml = writer.getCurrentSection();
        OdfDocumentWriter xml1 = xml;

        xml1.startElement("style:font-face");

        xml1.writeAttribute("style:name", font.getType());

        xml1.writeAttribute("svg:font-family", MessageFormatter.format("{0}", font.getType()));

        xml1.writeAttribute("style:font-pitch", StyleConverter.pitchName(font.getName()));

        xml1.writeAttribute("style:font-family-generic", StyleConverter.fontFamilyName(font.getComponents()));

        // Only offset 2 adds the x-symbol charset attribute.
        if (font.getOffset()==2) {

            xml1.writeAttribute("style:font-charset", "x-symbol");

        }

        xml1.endElement("style:font-face");

    }

    void writeFontFaces(){

        OdfDocumentWriter formatContext = writer.getCurrentSection();

        formatContext.startElement("office:font-face-decls");

        // The iterator is untyped, so each element is cast to StyleSettings as it is read.
        Iterator fonts = writer.getDocument().getTextStyles().iterator();

        while(fonts.hasNext()) {

            StyleSettings font = (StyleSettings)fonts.next();

            writeFontFace(font);

        }

        formatContext.endElement("office:font-face-decls");

    }

}
