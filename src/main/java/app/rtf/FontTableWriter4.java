package app.rtf;

import pdf.CharsetNames;
import pdf.StringUtil;

class FontTableWriter4 {

    /**
     * Writes w:fonts: first the four default font slots, then one w:font per document font in
     * document order.
     */
    static void write(DocumentModel document, WordXmlWriter writer) {
        writer.startElement("w:fonts");
        writer.startElement("w:defaultFonts");
        writer.writeAttr("w:ascii", document.getFontSettings().getDefaultFonts().getAscii());
        writer.writeAttr("w:fareast", document.getFontSettings().getDefaultFonts().getFarEast());
        writer.writeAttr("w:h-ansi", document.getFontSettings().getDefaultFonts().getHAnsi());
        writer.writeAttr("w:cs", document.getFontSettings().getDefaultFonts().getComplexScript());
        writer.endElement();
        for (FontInfo font : document.getFonts()) {
            writer.startElement("w:font");
            writer.writeAttr("w:name", font.getName());
            if (StringUtil.hasText(font.getAltName())) {
                // Only the part before the first NUL is kept as the alternate name.
                if (font.getAltName().indexOf("\0") >= 0) {
                    // Truncation updates the FontInfo itself, so the shortened alternate name
                    // stays on the font after writing.
                    font.setAltName(font.getAltName().substring(0, font.getAltName().indexOf("\0")));
                }
                writer.writeValueElement("w:altName", font.getAltName().replace("\0", ";"));
            }
            if (font.getPanose() != null) {
                // The panose bytes are written as hex text.
                writer.writeValueElement("w:panose-1", StringUtil.toHex(font.getPanose()));
            }
            writer.writeValueElement("w:charset", CharsetNames.format(font.getCharset()));
            writer.writeValueElement("w:family", FontFamilyNames.toName(font.getFamily()));
            // w:notTrueType is an empty marker written only for fonts that are not TrueType.
            if (!font.isTrueType()) {
                writer.writeEmptyElement("w:notTrueType");
            }
            writer.writeValueElement("w:pitch", PitchNames.toName(font.getPitch()));
            if (font.getSignature() != null) {
                // The signature is read as six 4-byte words at offsets 0 to 20, so it must hold at
                // least 24 bytes.
                writer.startElement("w:sig");
                writer.writeAttr("w:usb-0", ByteHex.wordAt(font.getSignature(), 0));
                writer.writeAttr("w:usb-1", ByteHex.wordAt(font.getSignature(), 4));
                writer.writeAttr("w:usb-2", ByteHex.wordAt(font.getSignature(), 8));
                writer.writeAttr("w:usb-3", ByteHex.wordAt(font.getSignature(), 12));
                writer.writeAttr("w:csb-0", ByteHex.wordAt(font.getSignature(), 16));
                writer.writeAttr("w:csb-1", ByteHex.wordAt(font.getSignature(), 20));
                writer.endElement();
            }
            writer.endElement();
        }
        writer.endElement();
    }
}
