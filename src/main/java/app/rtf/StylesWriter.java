/*
 * Writes the styles part. writeStylesPart opens it and pushes its writer, so every helper that
 * asks the body for its current writer writes into this part. It then emits document defaults,
 * latent style settings and each style in collection order, before ending the document and popping
 * the writer. Each style element carries type, flags, names, links, and paragraph and run
 * properties; table styles also carry table and cell properties plus one conditional block per
 * section.
 */
package app.rtf;

import java.util.Iterator;
import pdf.StringUtil;
import pdf.XmlWriter;

class StylesWriter {
    /**
     * Emits one w:tblStylePr for a conditional table section, its type named from the section's
     * flags, followed by paragraph, run, table and cell properties. The first table call passes
     * the body's default style id and the second does not.
     */
    private static void writeTableStyleConditional(SectionProperties section, PartContext body) {
        DocxElementWriter writer = body.getCurrentWriter();
        writer.startElement("w:tblStylePr");
        writer.writeNonEmptyString("w:type", TableStyleMaps.cnfStyleName(section.getFlags()));
        ParagraphWriter3.writeParagraphProperties(section.getStyle(), body);
        RunPropertiesWriter.writeRunProperties(section.getProperties(), section.getProperties(), body);
        TableWriter2.writeTableProps(section.getHeaderPart(), null, true, true, body, body.getDefaultStyleId());
        TableWriter2.writeTableProps(section.getFooterPart(), null, false, true, body);
        CellPropsWriter.applyGridSpan(section.getCellProperties(), 1, body);
        writer.endElement();
    }

    static void writeStylesPart(PartContext body) {
        DocxElementWriter writer = body.openNewPart("styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
        // Pushed before the root is started and popped only after endDocument, so the shared
        // helpers never write into the previous writer while this part is open.
        body.pushWriter(writer);
        writer.startRootElement("w:styles");
        writer.writeNonEmptyString("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.writeNonEmptyString("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        StylesWriter.writeDocDefaults(body);
        StylesWriter.writeLatentStyles(body);
        StylesWriter.writeStyleList(body);
        writer.endDocument();
        body.popWriter();
    }

    private static void writeStyle(PartContext body, Style style) {
        DocxElementWriter writer = body.getCurrentWriter();
        writer.startElement("w:style");
        writer.writeNonEmptyString("w:type", ValueConverter2.styleTypeName(style.getType()));
        // Codes 0, 65, 105 and 107 mark the style as default, and 4094 marks it as custom; any
        // other code gets neither attribute.
        switch (style.getStyleCode()) {
            case 0:
            case 65:
            case 105:
            case 107:
                writer.writeNonEmptyString("w:default", "1");
            break;
            case 4094:
                writer.writeNonEmptyString("w:customStyle", "1");
            break;
        }
        // Style references (id, base, next, link) are indexes turned into strings by
        // body.getStringValue, so they match the ids written as w:styleId.
        writer.writeNonEmptyString("w:styleId", body.getStringValue(style.getUniqueId()));
        writer.writeStringElement("w:name", TableStyleMaps.toTableStyleId(style.getStyleCode(), style.getName()));
        writer.writeStringElement("w:aliases", style.getDocument().buildNameList(style, false));
        writer.writeStringElement("w:basedOn", body.getStringValue(style.getBaseIndex()));
        // A style whose next style is itself gets no w:next element.
        if (style.getNextIndex() != style.getUniqueId()) {
            writer.writeStringElement("w:next", body.getStringValue(style.getNextIndex()));
        }
        writer.writeStringElement("w:link", body.getStringValue(style.getLinkIndex()));
        writer.writeTrueElement("w:autoRedefine", style.isHidden());
        writer.writeIntValue("w:uiPriority", style.getOutlineLevel());
        writer.writeTrueElement("w:hidden", style.isQuickStyleSet());
        writer.writeTrueElement("w:semiHidden", style.isLocked());
        writer.writeTrueElement("w:unhideWhenUsed", style.isAutoRedefine());
        writer.writeTrueElement("w:qFormat", style.isUnhideWhenUsed());
        writer.writeTrueElement("w:locked", style.isSemiHidden());
        writer.writeTrueElement("w:personal", style.getKeepLines());
        writer.writeTrueElement("w:personalCompose", style.isQFormat());
        writer.writeTrueElement("w:personalReply", style.isPersonal());
        // Written in hex, and only when nonzero.
        if (style.getIndent() != 0) {
            writer.writeStringElement("w:rsid", FormatUtils.formatHex(style.getIndent()));
        }
        // Type 2 styles skip paragraph properties; run properties are written for every type.
        if (style.getType() != 2) {
            ParagraphWriter3.writeParagraphProperties(style.getParagraphProps(), body);
        }
        RunPropertiesWriter.writeRunProperties(style.getCharacterProps(), style, body);
        // Type 3 styles are cast to ParagraphStyle to reach their table, border and cell settings
        // and their conditional sections, which are written in list order after the base
        // properties.
        if (style.getType() == 3) {
            ParagraphStyle tableStyle = (ParagraphStyle)style;
            TableWriter2.writeTableProps(tableStyle.resetInheritedIndexes(), null, true, true, body, body.getDefaultStyleId());
            TableWriter2.writeTableProps(tableStyle.getBorderProps(), null, false, true, body);
            CellPropsWriter.applyGridSpan(tableStyle.getNumberingProps(), 1, body);
            Iterator iterator = tableStyle.getLevels().iterator();
            while (iterator.hasNext()) {
                StylesWriter.writeTableStyleConditional((SectionProperties) iterator.next(), body);
            }
        }
        writer.endElement();
    }

    /**
     * rPrDefault precedes pPrDefault inside w:docDefaults, and both are filled from the style
     * collection's defaults.
     */
    private static void writeDocDefaults(PartContext body) {
        StyleCollection styles = body.getFormat().getBulletStyles();
        XmlWriter writer = body.getCurrentWriter();
        writer.startElement("w:docDefaults");
        writer.startElement("w:rPrDefault");
        RunPropertiesWriter.writeRunProperties(styles.getCharDefaults(), styles.getCharDefaults(), body);
        writer.endElement();
        writer.startElement("w:pPrDefault");
        ParagraphWriter3.writeParagraphProperties(styles.getParaDefaults(), body);
        writer.endElement();
        writer.endElement();
    }

    /**
     * The defaults go on w:latentStyles as attributes. Each named entry then becomes a
     * w:lsdException carrying only the values that differ from the matching default, so an entry
     * equal to all the defaults writes just its name.
     */
    private static void writeLatentStyles(PartContext body) {
        ControlWordTable latentStyles = body.getFormat().getBulletStyles().getLatentStyles();
        DocxElementWriter writer = body.getCurrentWriter();
        writer.startElement("w:latentStyles");
        writer.writeBooleanValue("w:defLockedState", latentStyles.isHidden());
        writer.writeIntValue("w:defUIPriority", latentStyles.getLevel());
        writer.writeBooleanValue("w:defSemiHidden", latentStyles.isVisible());
        writer.writeBooleanValue("w:defUnhideWhenUsed", latentStyles.isWrap());
        writer.writeBooleanValue("w:defQFormat", latentStyles.isStrike());
        writer.writeIntValue("w:count", latentStyles.getCodepage());
        int i = 0;
        while (i < latentStyles.getEntries().size()) {
            StyleDescriptor entry = latentStyles.getEntries().get(i);
            String name = TableStyleMaps.toTableStyleId(entry.getStyleIdentifier(), "");
            // Entries whose identifier maps to no name are skipped entirely.
            if (StringUtil.hasText(name)) {
                writer.startElement("w:lsdException");
                writer.writeNonEmptyString("w:name", name);
                // Each check compares an entry getter with the default written above under the
                // same attribute name, for example getQFormat against isHidden for w:locked.
                if (entry.getQFormat() != latentStyles.isHidden()) {
                    writer.writeBooleanValue("w:locked", entry.getQFormat());
                }
                if (entry.getSemiHidden() != latentStyles.isVisible()) {
                    writer.writeBooleanValue("w:semiHidden", entry.getSemiHidden());
                }
                if (entry.getStyleType() != latentStyles.getLevel()) {
                    writer.writeIntValue("w:uiPriority", entry.getStyleType());
                }
                if (entry.getUnhideWhenUsed() != latentStyles.isWrap()) {
                    writer.writeBooleanValue("w:unhideWhenUsed", entry.getUnhideWhenUsed());
                }
                if (entry.getLocked() != latentStyles.isStrike()) {
                    writer.writeBooleanValue("w:qFormat", entry.getLocked());
                }
                writer.endElement();
            }
            ++i;
        }
        writer.endElement();
    }

    /**
     * Styles are written in index order, from 0 to getCount() minus one.
     */
    private static void writeStyleList(PartContext body) {
        StyleCollection styles = body.getFormat().getBulletStyles();
        int i = 0;
        while (i < styles.getCount()) {
            StylesWriter.writeStyle(body, styles.get(i));
            ++i;
        }
    }
}
