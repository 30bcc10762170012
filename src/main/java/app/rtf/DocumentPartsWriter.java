package app.rtf;

import java.util.ArrayList;

import pdf.EnumEncoder;
import pdf.MessageFormatter;
import pdf.PackagePart;

/**
 * Writes the parts of the main document that KeyMapCustomizationsReader and ToolbarsReader read
 * back: the key map customizations part (wne:tcg) with its keymaps, the toolbar manifest and the
 * acds, and the attached toolbars it relates. The acds are the document's headers list and the
 * keymaps its footers list, as the reader fills them; the toolbar bytes are getMacros.
 */
class DocumentPartsWriter {
    private static final String WNE_NAMESPACE = "http://schemas.microsoft.com/office/word/2006/wordml";


    static void writeParts(MainDocumentWriter writer) {
        Document2 document = writer.getFormat();
        ArrayList keymaps = document.getFooters();
        ArrayList acds = document.getHeaders();
        byte[] toolbars = document.getMacros();
        boolean hasKeymaps = keymaps != null && keymaps.size() > 0;
        boolean hasAcds = acds != null && acds.size() > 0;
        boolean hasToolbars = toolbars != null && toolbars.length > 0;
        // Without any customization no part is written.
        if (!hasKeymaps && !hasAcds && !hasToolbars) {
            return;
        }

        String[] partId = {null};
        DocxElementWriter xml = writer.openNewPartWithId("customizations.xml",
                "application/vnd.ms-word.keyMapCustomizations+xml",
                ToolbarsReader.KEYMAP_RELATIONSHIP, partId);
        xml.startElement("wne:tcg");
        xml.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        xml.writeAttribute("xmlns:wne", WNE_NAMESPACE);
        if (hasKeymaps) {
            xml.startElement("wne:keymaps");
            for (Object keymap : keymaps) {
                writeKeymap(xml, (LayoutMetrics) keymap);
            }
            xml.endElement();
        }
        if (hasAcds || hasToolbars) {
            xml.startElement("wne:toolbars");
            if (hasAcds) {
                xml.startElement("wne:acdManifest");
                for (int i = 0; i < acds.size(); i++) {
                    xml.startElement("wne:acdEntry");
                    xml.writeNonEmptyString("wne:acdName", acdName(i));
                    xml.endElement();
                }
                xml.endElement();
            }
            if (hasToolbars) {
                String[] toolbarsId = {null};
                PackagePart toolbarsPart = writer.getPartWriter().createRelationship(xml.getPart(),
                        "attachedToolbars.bin", "application/vnd.ms-word.attachedToolbars",
                        ToolbarsReader.TOOLBARS_RELATIONSHIP, toolbarsId);
                toolbarsPart.getStream().write(toolbars, 0, toolbars.length);
                xml.startElement("wne:toolbarData");
                xml.writeNonEmptyString("r:id", toolbarsId[0]);
                xml.endElement();
            }
            xml.endElement();
        }
        if (hasAcds) {
            xml.startElement("wne:acds");
            for (int i = 0; i < acds.size(); i++) {
                TaggedBytes acd = (TaggedBytes) acds.get(i);
                xml.startElement("wne:acd");
                xml.writeNonEmptyString("wne:argValue", EnumEncoder.encode(acd.data));
                xml.writeNonEmptyString("wne:fciIndexBasedOn", FormatUtils.formatHex(acd.flags));
                xml.writeNonEmptyString("wne:acdName", acdName(i));
                xml.endElement();
            }
            xml.endElement();
        }
        xml.endDocument();
    }

    /**
     * The acds keep no names of their own, only their manifest position, so each is named after
     * that position; a keymap refers to an acd by the same name.
     */
    private static String acdName(int index) {
        return MessageFormatter.format("acd{0}", new Object[]{Integer.valueOf(index)});
    }

    /**
     * The key codes go out as the reader takes them: top and left are the primary and secondary
     * chm, bottom and right the primary and secondary kcm; width tells the kind of the one child.
     */
    private static void writeKeymap(DocxElementWriter xml, LayoutMetrics keymap) {
        xml.startElement("wne:keymap");
        xml.writeNonEmptyString("wne:kcmPrimary", FormatUtils.formatHex(keymap.bottom));
        if (keymap.right != 0) {
            xml.writeNonEmptyString("wne:kcmSecondary", FormatUtils.formatHex(keymap.right));
        }
        if (keymap.top != 0) {
            xml.writeNonEmptyString("wne:chmPrimary", FormatUtils.formatHex(keymap.top));
        }
        if (keymap.left != 0) {
            xml.writeNonEmptyString("wne:chmSecondary", FormatUtils.formatHex(keymap.left));
        }
        if (keymap.width == 1) {
            xml.writeNonEmptyString("wne:mask", "1");
        }
        switch (keymap.width) {
            case 2:
                // height is the acd's position in the manifest, -1 for an acd that was not listed.
                if (keymap.height >= 0) {
                    xml.startElement("wne:acd");
                    xml.writeNonEmptyString("wne:acdName", acdName(keymap.height));
                    xml.endElement();
                }
                break;
            case 3:
                xml.startElement("wne:fci");
                xml.writeNonEmptyString("wne:fciName", CommandIds.toName(keymap.leading));
                xml.writeNonEmptyString("wne:swArg", FormatUtils.formatHex(keymap.trailing));
                xml.endElement();
                break;
            case 4:
                xml.startElement("wne:macro");
                xml.writeNonEmptyString("wne:macroName", keymap.text);
                xml.endElement();
                break;
            case 5:
                xml.startElement("wne:wch");
                xml.writeNonEmptyString("wne:val", FormatUtils.formatHex(keymap.count));
                xml.endElement();
                break;
            case 6:
                xml.startElement("wne:wll");
                xml.writeNonEmptyString("wne:macroName", keymap.text);
                xml.endElement();
                break;
            default:
                break;
        }
        xml.endElement();
    }
}
