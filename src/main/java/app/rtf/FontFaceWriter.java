package app.rtf;

import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.XmlSink;

class FontFaceWriter {

    private OdtExporter writer;

    FontFaceWriter(OdtExporter writer) {
       this.writer = writer;
    }

    /**
     * Fonts whose label has no text are skipped entirely. A count of 2 adds the x-symbol charset.
     */
    private void writeFontFace(StyleSettings font) {

        String familyName = font.getLabel();

        if (!StringUtil.hasText(familyName)){
            return;
        }

        OdfDocumentWriter xml = writer.getCurrentSection();
        XmlSink xml1 = xml;

        xml1.openElement("style:font-face");

        xml1.setAttribute("style:name", font.getLabel());

        xml1.setAttribute("svg:font-family", MessageFormatter.format("{0}", font.getLabel()));

        xml1.setAttribute("style:font-pitch", StyleConverter.pitchName(font.getIndex()));

        xml1.setAttribute("style:font-family-generic", StyleConverter.fontFamilyName(font.getSize()));

        if (font.getCount()==2) {

            xml1.setAttribute("style:font-charset", "x-symbol");

        }

        xml1.closeElement("style:font-face");

    }

    /**
     * The declarations element is written even when there are no font faces.
     */
    void writeFontFaces(){

        XmlSink formatContext = writer.getCurrentSection();

        formatContext.openElement("office:font-face-decls");

        Iterator fonts = writer.getDocument().getTextStyles().iterator();

        while(fonts.hasNext()) {

            StyleSettings font = (StyleSettings)fonts.next();

            writeFontFace(font);

        }

        formatContext.closeElement("office:font-face-decls");

    }

}
