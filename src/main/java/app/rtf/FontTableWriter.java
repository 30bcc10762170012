package app.rtf;

import pdf.PackagePart;
import pdf.StringUtil;
import pdf.ValueFormats;

/**
 * Writes the fontTable content (part fontTable.xml) for all defined fonts,
 * and embeds any font resources that are present.
 */
class FontTableWriter {
    private FontTableWriter(PartContext source) {
        this.source = source;
        this.fontTable = source.openNewPart("fontTable.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable");
        this.fonts = source.getFormat().getTextStyles();
        this.fontIndex = 1;
    }

    private static String fontStyleTag(int fontStyle) {
        switch (fontStyle) {
            case 0:
                return "w:embedRegular";
            case 1:
                return "w:embedBold";
            case 2:
                return "w:embedItalic";
            case 3:
                return "w:embedBoldItalic";
            default:
                throw new IllegalArgumentException("fontStyle");
        }
    }

    private void writeFonts() {
        this.fontTable.startRootElement("w:fonts");
        this.fontTable.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        this.fontTable.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        for (StyleSettings font : this.fonts) {
            writeFont(font);
        }
        this.fontTable.endDocument();
    }

    private void writeFont(StyleSettings font) {
        this.fontTable.startElement("w:font");
        this.fontTable.writeAttribute("w:name", font.getType());
        if (StringUtil.hasText(font.getCustomStyleName())) {
            if (font.getCustomStyleName().indexOf("\u0000") >= 0) {
                font.setCustomStyleName(font.getCustomStyleName().substring(0, font.getCustomStyleName().indexOf("\u0000") + 0));
            }
            this.fontTable.writeStringElement("w:altName", font.getCustomStyleName().replace("\u0000", ";"));
        }
        if (font.getKey() != null) {
            this.fontTable.writeStringElement("w:panose1", StringUtil.toHex(font.getKey()));
        }
        this.fontTable.writeStringElement("w:charset", ValueFormats.formatHex2(font.getOffset()));
        this.fontTable.writeStringElement("w:family", ValueConverter2.familyName(font.getComponents()));
        if (!font.getGroup()) {
            this.fontTable.writeEmptyTag("w:notTrueType");
        }
        this.fontTable.writeStringElement("w:pitch", TableStyleMaps.layoutTypeName(font.getName()));
        if (font.getField() != null) {
            writeFontSignature(font.getField());
        }
        FontData[] embeddedFonts = font.getCells(1);
        if (embeddedFonts != null) {
            writeEmbeddedFonts(embeddedFonts);
        }
        this.fontTable.endElement();
    }

    private PartContext source;
    private DocxElementWriter fontTable;
    private int fontIndex;
    private FontList fonts;

    static void writeFontTable(PartContext source) {
        new FontTableWriter(source).writeFonts();
    }

    private void writeEmbeddedFont(FontData font, String partName) {
        String[] containerNames = new String[]{null};

        PackagePart part = this.source.getPartWriter().createRelationship(this.fontTable.getPart(), partName, "application/vnd.openxmlformats-officedocument.obfuscatedFont",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font", containerNames);
        String containerName = containerNames[0];
        String fontKey = FontObfuscator.obfuscateFont(font, part.getStream());
        this.fontTable.startElement(fontStyleTag(font.getFontSize()));
        this.fontTable.writeAttribute("r:id", containerName);
        this.fontTable.writeTrueAttribute("w:subsetted", font.isEmbedded());
        this.fontTable.writeAttribute("w:fontKey", fontKey);
        this.fontTable.endElement();
    }

    private void writeFontSignature(byte[] data) {
        this.fontTable.startElement("w:sig");
        this.fontTable.writeAttribute("w:usb0", FormatUtils.hexWordAt(data, 0));
        this.fontTable.writeAttribute("w:usb1", FormatUtils.hexWordAt(data, 4));
        this.fontTable.writeAttribute("w:usb2", FormatUtils.hexWordAt(data, 8));
        this.fontTable.writeAttribute("w:usb3", FormatUtils.hexWordAt(data, 12));
        this.fontTable.writeAttribute("w:csb0", FormatUtils.hexWordAt(data, 16));
        this.fontTable.writeAttribute("w:csb1", FormatUtils.hexWordAt(data, 20));
        this.fontTable.endElement();
    }

    private void writeEmbeddedFonts(FontData[] fonts) {
        for (FontData font : fonts) {
            if (font != null) {
                writeEmbeddedFont(font, "fonts/font" + ValueFormats.formatIntCompact(this.fontIndex++) + ".odttf");
            }
        }
    }
}
