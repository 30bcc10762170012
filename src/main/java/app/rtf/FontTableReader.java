/*
 * Reads a package's font table part into the document's FontList. Each font element becomes a
 * StyleSettings, built from its name attribute and its child elements, and goes to FontList.add,
 * which merges it into any entry with the same name. Embedded font files that a font references
 * are read as bytes and stored on the font, one slot per style. Element and attribute names are
 * turned into numbers by a single index table, so the case numbers depend on the table's order.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class FontTableReader {
    /**
     * Positions matter: readFont switches on these indices, so sig is 7, and usb0 to csb1 are 12
     * to 17. Inserting or reordering a name shifts every case after it.
     */
    private static final StringIndexMap FONT_ATTRS = new StringIndexMap("font", "altName", "panose1", "charset", "family", "notTrueType", "pitch", "sig", "embedRegular", "embedBold", "embedItalic", "embedBoldItalic", "usb0", "usb1", "usb2", "usb3", "csb0", "csb1");

    static void readFontTable(PackageReader reader) {
        XmlCursor cursor = reader.openPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable");

        // A package without a font table leaves the font list unchanged, and popReader below is
        // then not reached.
        if (cursor == null) {
            return;
        }

        FontList fontList = reader.getDocumentContext().getTextStyles();

        while (cursor.findElement("fonts")) {
            // Only children at index 0 (font) are read; any other child is skipped whole.
            if (FONT_ATTRS.indexOf(cursor.getLocalName()) != 0) {
                cursor.skipElement();
                continue;
            }

            fontList.add(readFont(reader));
        }

        reader.popReader();
    }

    private static void readEmbeddedFont(PackageReader reader, RtfReader xml, StyleSettings font, int i) {
        // The id attribute is what readTargetBytes resolves to the font bytes; subsetted defaults
        // to false when absent.
        String name = xml.getIdAttribute();
        String id = xml.getAttribute("fontKey", null);
        boolean subsetted = xml.getBoolean("subsetted", false);

        byte[] bytes = reader.readTargetBytes(name);

        // When a fontKey is present, applyFontKey is applied to the bytes before addCell
        // receives them. Without one, the bytes are used as read.
        if (id != null) {
            FontObfuscator.applyFontKey(bytes, id);
        }
        font.addCell(bytes, 1, i, subsetted);
    }

    private static StyleSettings readFont(PackageReader reader) {
        int i;
        RtfReader xml = reader.getSettings();
        // A font element without a name attribute gets an empty name, and FontList.add then stores
        // no entry for it.
        StyleSettings font = new StyleSettings(xml.getAttribute("name", ""));

        while (xml.findElement("font")) {
            switch (FONT_ATTRS.indexOf(xml.getLocalName())) {
                case 1:
                    font.setCustomStyleName(xml.getValAttribute());
                    break;
                case 2:
                    font.setKey(new byte[10]);
                    FormatUtils.parseHexForward(xml.getValAttribute(), font.getKey(), 0);
                    break;
                case 3:
                    font.setOffset(FormatUtils.parseHex(xml.getValAttribute()));
                    break;
                case 4:
                    font.setComponents(StyleConverter.fontFamilyId(xml.getValAttribute()));
                    break;
                case 5:
                    // The group flag is the inverse of notTrueType, and FontList.buildTable
                    // gathers embedded data only from fonts with the flag set.
                    font.setGroup(!xml.getValBoolean());
                    break;
                case 6:
                    font.setName(TableStyleMaps.parseLayoutType(xml.getValAttribute()));
                    break;
                case 7:
                    // The attributes of sig fill a 24-byte field as six 4-byte slots, in
                    // attribute-table order, each parsed with parseHexReverse; for example, usb2
                    // (index 14) lands at offset 8. Other attributes are passed over.
                    font.setField(new byte[24]);

                    while (xml.hasMoreAttributes()) {
                        byte[] data;
                        int i1 = 0;

                        switch (FONT_ATTRS.indexOf(xml.getLocalName())) {
                            case 12:
                                data = font.getField();
                                break;
                            case 13:
                                data = font.getField();
                                i1 = 4;
                                break;
                            case 14:
                                data = font.getField();
                                i1 = 8;
                                break;
                            case 15:
                                data = font.getField();
                                i1 = 12;
                                break;
                            case 16:
                                data = font.getField();
                                i1 = 16;
                                break;
                            case 17:
                                data = font.getField();
                                i1 = 20;
                                break;
                            default:
                                continue;
                        }

                        FormatUtils.parseHexReverse(xml.getText(), data, i1);
                    }
                    break;
                case 8:
                    // The four embed elements store their bytes in slots 0 to 3 (regular, bold,
                    // italic, bold italic) of cell group 1, which FontList.buildTable reads back.
                    i = 0;
                    readEmbeddedFont(reader, xml, font, i);
                    break;
                case 9:
                    i = 1;
                    readEmbeddedFont(reader, xml, font, i);
                    break;
                case 10:
                    i = 2;
                    readEmbeddedFont(reader, xml, font, i);
                    break;
                case 11:
                    i = 3;
                    readEmbeddedFont(reader, xml, font, i);
                    break;
                default:
                    xml.skipElement();
                    break;
            }
        }

        return font;
    }
}
