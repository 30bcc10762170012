package app.rtf;

import java.util.Iterator;
import pdf.StringUtil;
import pdf.XmlWriter;

/**
 * Writes styles.xml in this order: document defaults, latent styles, then each style in collection
 * order.
 */
class StylesWriter {
    private static void writeTableStyleConditional(TableStyleCondition section, DocxBodyWriter body) {
        DocxElementWriter writer = body.getCurrentWriter();
        writer.startElement("w:tblStylePr");
        writer.setAttribute("w:type", TableStyleMaps.cnfStyleName(section.getFlags()));
        ParagraphWriter3.writeParagraphProperties(section.getStyle(), body);
        RunPropertiesWriter.writeRunProperties(section.getProperties(), section.getProperties(), body);
        TableWriter2.writeTableProps(section.getHeaderPart(), null, true, true, body, body.getDefaultStyleId());
        TableWriter2.writeTableProps(section.getFooterPart(), null, false, true, body);
        CellPropsWriter.applyGridSpan(section.getNumbering(), 1, body);
        writer.endElement();
    }

    static void writeStylesPart(DocxBodyWriter body) {
        DocxElementWriter writer = body.openNewPart("styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
        // Pushed so the helpers reach this part through getCurrentWriter. It is popped after
        // finish.
        body.pushWriter(writer);
        writer.startDocument("w:styles");
        writer.setStringAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.setStringAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        StylesWriter.writeDocDefaults(body);
        StylesWriter.writeLatentStyles(body);
        StylesWriter.writeStyleList(body);
        writer.finish();
        body.popWriter();
    }

    private static void writeStyle(DocxBodyWriter body, Style style) {
        DocxElementWriter writer = body.getCurrentWriter();
        writer.startElement("w:style");
        writer.setStringAttribute("w:type", ValueConverter2.styleTypeName(style.getType()));
        // Style kinds 0, 65, 105 and 107 are marked default, and 4094 is marked custom. Any other
        // kind gets neither attribute.
        switch (style.getStyleKind()) {
            case 0:
            case 65:
            case 105:
            case 107:
                writer.setStringAttribute("w:default", "1");
            break;
            case 4094:
                writer.setStringAttribute("w:customStyle", "1");
            break;
        }
        writer.setStringAttribute("w:styleId", body.getStringValue(style.getUniqueId()));
        writer.setStringValue("w:name", TableStyleMaps.toTableStyleId(style.getStyleKind(), style.getName()));
        writer.setStringValue("w:aliases", style.getDocument().buildNameList(style, false));
        writer.setStringValue("w:basedOn", body.getStringValue(style.getBaseIndex()));
        // w:next is omitted when the next style is the style itself.
        if (style.getNextIndex() != style.getUniqueId()) {
            writer.setStringValue("w:next", body.getStringValue(style.getNextIndex()));
        }
        writer.setStringValue("w:link", body.getStringValue(style.getLinkIndex()));
        writer.setFlagValue("w:autoRedefine", style.isHidden());
        writer.setIntAttribute("w:uiPriority", style.getOutlineLevel());
        writer.setFlagValue("w:hidden", style.isQuickStyleSet());
        writer.setFlagValue("w:semiHidden", style.isLocked());
        writer.setFlagValue("w:unhideWhenUsed", style.isAutoRedefine());
        writer.setFlagValue("w:qFormat", style.isUnhideWhenUsed());
        writer.setFlagValue("w:locked", style.isSemiHidden());
        writer.setFlagValue("w:personal", style.getKeepLines());
        writer.setFlagValue("w:personalCompose", style.isQFormat());
        writer.setFlagValue("w:personalReply", style.isPersonal());
        // An rsid of 0 is not written.
        if (style.getIndent() != 0) {
            writer.setStringValue("w:rsid", FormatUtils.toRsidHex(style.getIndent()));
        }
        // Type 2 styles get no paragraph properties.
        if (style.getType() != 2) {
            ParagraphWriter3.writeParagraphProperties(style.getParagraphProps(), body);
        }
        RunPropertiesWriter.writeRunProperties(style.getCharacterProps(), style, body);
        // Only type 3 styles are cast to ParagraphStyle. They also get table and cell properties
        // and one w:tblStylePr per conditional section.
        if (style.getType() == 3) {
            ParagraphStyle tableStyle = (ParagraphStyle)style;
            TableWriter2.writeTableProps(tableStyle.resetInheritedIndexes(), null, true, true, body, body.getDefaultStyleId());
            TableWriter2.writeTableProps(tableStyle.getBorderProps(), null, false, true, body);
            CellPropsWriter.applyGridSpan(tableStyle.getNumberingProps(), 1, body);
            Iterator iterator = tableStyle.getLevels().iterator();
            while (iterator.hasNext()) {
                StylesWriter.writeTableStyleConditional((TableStyleCondition) iterator.next(), body);
            }
        }
        writer.endElement();
    }

    private static void writeDocDefaults(DocxBodyWriter body) {
        StyleCollection styles = body.getFormat().getStyleCollection();
        XmlWriter writer = body.getCurrentWriter();
        writer.startElement("w:docDefaults");
        writer.startElement("w:rPrDefault");
        RunPropertiesWriter.writeRunProperties(styles.getListTemplates(), styles.getListTemplates(), body);
        writer.endElement();
        writer.startElement("w:pPrDefault");
        ParagraphWriter3.writeParagraphProperties(styles.getListOverrides(), body);
        writer.endElement();
        writer.endElement();
    }

    /**
     * Each lsdException attribute is written only when it differs from the matching default on
     * w:latentStyles, so equal values inherit the default.
     */
    private static void writeLatentStyles(DocxBodyWriter body) {
        ControlWordTable latentStyles = body.getFormat().getStyleCollection().getNameCache();
        DocxElementWriter writer = body.getCurrentWriter();
        writer.startElement("w:latentStyles");
        writer.setBooleanValue("w:defLockedState", latentStyles.isHidden());
        writer.setIntValue("w:defUIPriority", latentStyles.getLevel());
        writer.setBooleanValue("w:defSemiHidden", latentStyles.isVisible());
        writer.setBooleanValue("w:defUnhideWhenUsed", latentStyles.isWrap());
        writer.setBooleanValue("w:defQFormat", latentStyles.isStrike());
        writer.setIntValue("w:count", latentStyles.getCodepage());
        int i = 0;
        while (i < latentStyles.getEntries().getCount()) {
            StyleDescriptor entry = latentStyles.getEntries().getEntry(i);
            String name = TableStyleMaps.toTableStyleId(entry.getStyleIdentifier(), "");
            // Entries whose identifier maps to an empty name are skipped entirely.
            if (StringUtil.hasText(name)) {
                writer.startElement("w:lsdException");
                writer.setStringAttribute("w:name", name);
                if (entry.getQFormat() != latentStyles.isHidden()) {
                    writer.setBooleanValue("w:locked", entry.getQFormat());
                }
                if (entry.getSemiHidden() != latentStyles.isVisible()) {
                    writer.setBooleanValue("w:semiHidden", entry.getSemiHidden());
                }
                if (entry.getStyleType() != latentStyles.getLevel()) {
                    writer.setIntValue("w:uiPriority", entry.getStyleType());
                }
                if (entry.getUnhideWhenUsed() != latentStyles.isWrap()) {
                    writer.setBooleanValue("w:unhideWhenUsed", entry.getUnhideWhenUsed());
                }
                if (entry.getLocked() != latentStyles.isStrike()) {
                    writer.setBooleanValue("w:qFormat", entry.getLocked());
                }
                writer.endElement();
            }
            ++i;
        }
        writer.endElement();
    }

    private static void writeStyleList(DocxBodyWriter body) {
        StyleCollection styles = body.getFormat().getStyleCollection();
        int i = 0;
        while (i < styles.getCount()) {
            StylesWriter.writeStyle(body, styles.get(i));
            ++i;
        }
    }
}
