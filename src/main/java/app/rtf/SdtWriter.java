/*
 * Writes structured document tags for WordprocessingML. writeSdt opens w:sdt, writes the w:sdtPr
 * block and the optional w:sdtEndPr block, and opens w:sdtContent, leaving both elements open for
 * the caller's content; writeEndPair must be called afterwards to close them. Inside w:sdtPr the
 * children follow a fixed order, and writeControlType picks the control element from a numeric
 * kind.
 */
package app.rtf;

import docs.word.format.LangCodes;

import pdf.DateTime;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlWriter;

class SdtWriter {
    /**
     * Closes exactly two elements, so it must match one earlier writeSdt with all content elements
     * already closed.
     */
    static void writeEndPair(DocxElementWriter writer) {
        writer.endElement();
        // </w:sdtContent>
        writer.endElement();
        // </w:sdt>
    }

    private static void writePlaceholderDocPart(DocxElementWriter writer, SectionNode2 node) {
        // Written only when the owner exists and its label has text; that label becomes the
        // docPart value.
        if (node.getOwner() != null && StringUtil.hasText(node.getOwner().getLabel())) {
            writer.startElement("w:placeholder");
            // <w:placeholder>
            writer.writeStringElement("w:docPart", node.getOwner().getLabel());
            writer.endElement();
            // </w:placeholder>
        }
    }

    /**
     * Writes w:text carrying the multiLine flag as an on/off attribute.
     */
    private static void writeMultiLineText(DocxElementWriter writer, boolean multiLine) {
        writer.startElement("w:text");
        // <w:text>
        writer.writeOnOffAttribute("w:multiLine", multiLine);
        writer.endElement();
        // </w:text>
    }

    private static void writeControlType(CloneableNode control, DocxElementWriter writer) {
        String tag;
        AbstractElement docPart;
        String docPartTag;
        AbstractElementList list;
        String listTag;
        // Kind 0 writes nothing; 1, 2, 3, 9, 10 and 11 fall through to a single empty tag; 4 and 5
        // write list controls, 6 a date picker, 7 and 8 doc-part elements and 12 a text element,
        // each returning early. Any other kind throws, and each branch casts the control to the
        // subtype its kind implies.
        switch (control.getLength()) {
            case 0:
                return;
            case 1:
                tag = "w:bibliography";
                break;
            case 2:
                tag = "w:citation";
                break;
            case 3:
                tag = "w:equation";
                break;
            case 4:
                list = (AbstractElementList) control;
                listTag = "w:dropDownList";
                writeListControl(listTag, list, writer);
                return;
            case 5:
                list = (AbstractElementList) control;
                listTag = "w:comboBox";
                writeListControl(listTag, list, writer);
                return;
            case 6:
                writeDatePicker((ListLevelEntry) control, writer);
                return;
            case 7:
                docPart = (AbstractElement) control;
                docPartTag = "w:docPartList";
                writeDocPartObject(docPartTag, docPart, writer);
                return;
            case 8:
                docPart = (AbstractElement) control;
                docPartTag = "w:docPartObj";
                writeDocPartObject(docPartTag, docPart, writer);
                return;
            case 9:
                tag = "w:group";
                break;
            case 10:
                tag = "w:picture";
                break;
            case 11:
                tag = "w:richText";
                break;
            case 12:
                boolean multiLine = ((FlagStyle) control).getFlag();
                writeMultiLineText(writer, multiLine);
                return;
            default:
                throw new IllegalStateException("Please report exception.");
        }
        writer.writeEmptyTag(tag);
    }

    private static void writeDatePicker(ListLevelEntry picker, DocxElementWriter writer) {
        writer.startElement("w:date");
        // <w:date>
        if (!DateTime.areEqual(picker.getFormat(), DateTime.UNSET)) {
            writer.writeAttribute("w:fullDate", ValueFormats.formatIsoDateTime(picker.getFormat()));
        }
        writer.writeStringElement("w:dateFormat", picker.getLabel());
        // A level id of -1 skips w:lid; other values are written as locale names through
        // LangCodes.localeName.
        if (picker.getLevelId() != -1) {
            writer.writeStringElement("w:lid", LangCodes.localeName(picker.getLevelId(), true));
        }
        writer.writeStringElement("w:storeMappedDataAs", picker.getText());
        writer.writeStringElement("w:calendar", ValueConverter2.calendarName(picker.getIndent()));
        writer.endElement();
        // </w:date>
    }

    static void writeSdt(SectionNode2 node, PartContext context) {
        XmlWriter writer = context.getCurrentWriter();
        writer.startElement("w:sdt");
        // <w:sdt>
        writeSdtPr(node, context);
        writeSdtEndPr(node, context);
        writer.startElement("w:sdtContent");
        // <w:sdtContent>
    }

    private static void writeDocPartObject(String tag, AbstractElement docPart, DocxElementWriter writer) {
        writer.startElement(tag);
        // <w:docPart...>
        if (docPart.isEnabled()) {
            writer.writeEmptyTag("w:docPartUnique");
            // <w:docPartUnique/>
        }
        writer.writeStringElement("w:docPartCategory", docPart.getText());
        writer.writeStringElement("w:docPartGallery", docPart.getName());
        writer.endElement();
        // </w:docPart...>
    }

    private static void writeListControl(String tag, AbstractElementList list, DocxElementWriter writer) {
        writer.startElement(tag);
        // <w:... >
        writer.writeAttribute("w:lastValue", list.getText());
        for (int i = 0; i < list.size(); i++) {
            writer.startElement("w:listItem");
            // <w:listItem>
            NamePair item = list.elementAt(i);
            writer.writeAttribute("w:value", item.getAlias());
            writer.writeAttribute("w:displayText", item.getName());
            writer.endElement();
            // </w:listItem>
        }
        writer.endElement();
        // </w:... >
    }

    private static void writeDataBinding(DocxElementWriter writer, SectionNode2 node) {
        // Without a header no data binding is written; otherwise its name, value and group fill
        // xpath, storeItemID and prefixMappings.
        if (node.getHeader() != null) {
            writer.startElement("w:dataBinding");
            // <w:dataBinding>
            writer.writeAttribute("w:xpath", node.getHeader().getName());
            writer.writeAttribute("w:storeItemID", node.getHeader().getValue());
            writer.writeAttribute("w:prefixMappings", node.getHeader().getGroup());
            writer.endElement();
            // </w:dataBinding>
        }
    }

    private static void writeSdtPr(SectionNode2 node, PartContext context) {
        DocxElementWriter writer = context.getCurrentWriter();
        writer.startElement("w:sdtPr");
        // <w:sdtPr>
        if (node.getChildren().size() != 0) {
            RunPropertiesWriter.writeRunPropertiesWithRevisions(node.getChildren(), null, false, context);
        }
        writer.writeStringElement("w:alias", node.getText2());
        writer.writeStringElement("w:tag", node.getLabel());
        writer.writePositiveInt("w:id", node.getRowCount());
        // <w:id>
        if (node.getLength() != 0) {
            writer.writeStringElement("w:lock", ValueConverter2.lockName(node.getLength()));
        }
        writePlaceholderDocPart(writer, node);
        // <w:placeholder>
        if (node.isClosed()) {
            writer.writeEmptyTag("w:showingPlcHdr");
            // <w:showingPlcHdr/>
        }
        writeDataBinding(writer, node);
        // <w:dataBinding>
        writeControlType(node.getLayout(), writer);
        // w:label and w:tabIndex follow the control element and are written only when the node is
        // dirty or has a nonzero column count.
        if (node.isDirty()) {
            writer.writePositiveInt("w:label", node.buildText());
        }
        if (node.getColumnCount() != 0) {
            writer.writePositiveInt("w:tabIndex", node.getColumnCount());
        }
        if (node.isFlagged()) {
            writer.writeEmptyTag("w:temporary");
        }
        writer.endElement();
        // </w:sdtPr>
    }

    private static void writeSdtEndPr(SectionNode2 node, PartContext context) {
        // w:sdtEndPr appears only when the node has extra run properties; with none the block is
        // omitted.
        if (node.getExtras().size() != 0) {
            XmlWriter writer = context.getCurrentWriter();
            writer.startElement("w:sdtEndPr");
            // <w:sdtEndPr>
            RunPropertiesWriter.writeRunPropertiesWithRevisions(node.getExtras(), null, false, context);
            writer.endElement();
            // </w:sdtEndPr>
        }
    }
}
