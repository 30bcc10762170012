/*
 * Writes the w:fonts element: first w:defaultFonts with the four default font names taken from the
 * bullet styles, then one w:font per text style with its name, an optional alternate name, panose
 * hex, charset, family, an optional w:notTrueType marker, pitch and an optional w:sig block. Every
 * startElement is closed by a matching endElement, so the nesting stays balanced.
 */
package app.rtf;

import pdf.ValueFormats;
import pdf.StringUtil;

class FontTableWriter4 {

    static void write(DocumentBase document, ElementWriter writer) {
        writer.startElement("w:fonts");
        writer.startElement("w:defaultFonts");
        writer.writeNonEmptyString("w:ascii", document.getBulletStyles().getDefaultFonts().getAscii());
        writer.writeNonEmptyString("w:fareast", document.getBulletStyles().getDefaultFonts().getFarEast());
        writer.writeNonEmptyString("w:h-ansi", document.getBulletStyles().getDefaultFonts().getHAnsi());
        writer.writeNonEmptyString("w:cs", document.getBulletStyles().getDefaultFonts().getComplexScript());
        writer.endElement();
        for (StyleSettings font : document.getTextStyles()) {
            writer.startElement("w:font");
            writer.writeNonEmptyString("w:name", font.getType());
            if (StringUtil.hasText(font.getCustomStyleName())) {
                // Only the part before the first NUL is kept as the alternate name.
                if (font.getCustomStyleName().indexOf("\0") >= 0) {
                    // The style's custom name is shortened in place, e.g. "Arial\0Helv" becomes
                    // "Arial", so the change outlives this call and the replace below finds no NUL
                    // left.
                    font.setCustomStyleName(font.getCustomStyleName().substring(0, font.getCustomStyleName().indexOf("\0")));
                }
                writer.writeStringElement("w:altName", font.getCustomStyleName().replace("\0", ";"));
            }
            if (font.getKey() != null) {
                writer.writeStringElement("w:panose-1", StringUtil.toHex(font.getKey()));
            }
            // The charset comes from getOffset, formatted by formatHex2.
            writer.writeStringElement("w:charset", ValueFormats.formatHex2(font.getOffset()));
            writer.writeStringElement("w:family", ValueConverter2.familyName(font.getComponents()));
            // w:notTrueType is an empty tag, written only when getGroup is false.
            if (!font.getGroup()) {
                writer.writeEmptyTag("w:notTrueType");
            }
            writer.writeStringElement("w:pitch", TableStyleMaps.layoutTypeName(font.getName()));
            if (font.getField() != null) {
                writer.startElement("w:sig");
                // The six signature words are read from getField at offsets 0 to 20 in steps of 4:
                // four usb values, then two csb values.
                writer.writeNonEmptyString("w:usb-0", FormatUtils.hexWordAt(font.getField(), 0));
                writer.writeNonEmptyString("w:usb-1", FormatUtils.hexWordAt(font.getField(), 4));
                writer.writeNonEmptyString("w:usb-2", FormatUtils.hexWordAt(font.getField(), 8));
                writer.writeNonEmptyString("w:usb-3", FormatUtils.hexWordAt(font.getField(), 12));
                writer.writeNonEmptyString("w:csb-0", FormatUtils.hexWordAt(font.getField(), 16));
                writer.writeNonEmptyString("w:csb-1", FormatUtils.hexWordAt(font.getField(), 20));
                writer.endElement();
            }
            writer.endElement();
        }
        writer.endElement();
    }
}
