/*
 * Reads a fonts element into the document through the reader held by a DocumentBinaryReader. The
 * defaultFonts child sets the ascii, far-east, h-ansi and complex-script default font names, and
 * each font child becomes a StyleSettings added to the text styles. Element and attribute names
 * are turned into indexes through one keyword table, so every switch case depends on the table's
 * order. Children that are not recognised are skipped so the reader stays on the next sibling.
 */
package app.rtf;

import pdf.StringIndexMap;

class FontTableReader2
{
    /**
     * Indexes 0 and 1 are children of fonts, 2 to 5 are defaultFonts attributes, 6 to 12 are font
     * children and 13 to 18 are attributes of sig; reordering the names breaks every switch below.
     */
    private static final StringIndexMap FONT_KEYWORDS =
            new StringIndexMap("defaultFonts", "font", "ascii", "fareast", "h-ansi", "cs", "altName", "panose-1",
                               "charset", "family", "notTrueType", "pitch", "sig", "usb-0", "usb-1", "usb-2",
                               "usb-3", "csb-0", "csb-1");

    private static StyleSettings readFont(RtfReader reader)
    {
        // A font with no name attribute gets an empty name.
        StyleSettings info = new StyleSettings(reader.getAttribute("name", ""));
        while (reader.findElement("font"))
        {
            switch (FONT_KEYWORDS.indexOf(reader.getLocalName()))
            {
                case 6:
                    info.setCustomStyleName(reader.getValAttribute());
                    break;

                case 7:
                    // The panose value fills a fresh 10-byte array from its hex text in reading
                    // order.
                    info.setKey(new byte[10]);
                    FormatUtils.parseHexForward(reader.getValAttribute(), info.getKey(), 0);
                    break;

                case 8:
                    // The charset is parsed as hex text, so "CC" gives 204.
                    int charset = FormatUtils.parseHex(reader.getValAttribute());
                    info.setOffset(charset);
                    break;

                case 9:
                    info.setComponents(FormatCodes2.fontFamilyCode(reader.getValAttribute()));
                    break;

                case 12:
                    // The signature is a 24-byte block of six 4-byte slots; each usb or csb
                    // attribute's hex text is written reversed into its slot, from usb-0 at offset
                    // 0 to csb-1 at offset 20.
                    info.setField(new byte[24]);
                    while (reader.hasMoreAttributes())
                    {
                        switch (FONT_KEYWORDS.indexOf(reader.getLocalName()))
                        {
                            case 13:
                                FormatUtils.parseHexReverse(reader.getText(), info.getField(), 0);
                                break;

                            case 14:
                                FormatUtils.parseHexReverse(reader.getText(), info.getField(), 4);
                                break;

                            case 15:
                                FormatUtils.parseHexReverse(reader.getText(), info.getField(), 8);
                                break;

                            case 16:
                                FormatUtils.parseHexReverse(reader.getText(), info.getField(), 12);
                                break;

                            case 17:
                                FormatUtils.parseHexReverse(reader.getText(), info.getField(), 16);
                                break;

                            case 18:
                                FormatUtils.parseHexReverse(reader.getText(), info.getField(), 20);
                                break;
                        }
                    }

                    break;

                case 10:
                    info.setGroup(!reader.getValBoolean());
                    break;

                case 11:
                    info.setName(TableStyleMaps.parseLayoutType(reader.getValAttribute()));
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }

        return info;
    }

    static void readFontTable(DocumentBinaryReader binaryParser)
    {
        RtfReader settings = binaryParser.getSettings();
        DocumentBase doc = binaryParser.getDocumentContext();

        while (settings.findElement("fonts"))
        {
            switch (FONT_KEYWORDS.indexOf(settings.getLocalName()))
            {
                case 0:
                    // Only the four font-name attributes are used; attributes with any other name
                    // are ignored.
                    while (settings.hasMoreAttributes())
                    {
                        switch (FONT_KEYWORDS.indexOf(settings.getLocalName()))
                        {
                            case 2:
                                doc.getBulletStyles().getDefaultFonts().setAscii(settings.getText());
                                break;

                            case 3:
                                doc.getBulletStyles().getDefaultFonts().setFarEast(settings.getText());
                                break;

                            case 4:
                                doc.getBulletStyles().getDefaultFonts().setHAnsi(settings.getText());
                                break;

                            case 5:
                                doc.getBulletStyles().getDefaultFonts().setComplexScript(settings.getText());
                                break;
                        }
                    }

                    break;

                case 1:
                    doc.getTextStyles().add(readFont(settings));
                    break;

                default:
                    settings.skipElement();
                    break;
            }
        }
    }
}
