package app.rtf;

import pdf.PackagePart;
import pdf.StringUtil;

/**
 * Writes the glossary document (the building blocks) of the saved document as its own part,
 * word/glossary/document.xml, related to the main document part. Like the main document it gets
 * its own settings, web settings, font table, numbering and styles parts, all related to the
 * glossary part. Each DocumentEntry becomes one w:docPart with the properties GlossaryReader
 * reads back and its sections as the w:docPartBody.
 */
class AuxiliaryPartWriter extends PartContext {
    AuxiliaryPartWriter(DocumentSaver saver) {
        super(saver, saver.getDocumentModel().getGlossaryDocument());
    }

    @Override
    protected PackagePart createMainPart() {
        // The main document part is created before the glossary is written, so it is found by
        // its name.
        PackagePart documentPart = getPartWriter().getPart("/word/document.xml");
        return getPartWriter().createRelationship(documentPart, "glossary/document.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document.glossary+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/glossaryDocument");
    }

    @Override
    protected void writeBody() throws Exception {
        ListLevelDefinition glossary = (ListLevelDefinition) getFormat();
        DocxElementWriter writer = getCurrentWriter();
        writer.startElement("w:glossaryDocument");
        writer.startElement("w:docParts");
        for (Attribute2 node = glossary.getFirstChild2(); node != null; node = node.getNextSibling()) {
            writeDocPart((DocumentEntry) node);
        }
        writer.endElement("w:docParts");
        writer.endDocument();
    }

    private void writeDocPart(DocumentEntry entry) throws Exception {
        DocxElementWriter writer = getCurrentWriter();
        writer.startElement("w:docPart");
        writeDocPartProperties(entry);
        writer.startElement("w:docPartBody");
        writeSections(entry);
        // As in the main document, the last section's properties close the body.
        if (getCurrentSection() != null && getCurrentSection().isSectPrSeparate()) {
            SectionWriter2.writeSectionProperties(getCurrentSection(), this);
        }
        writer.endElement("w:docPartBody");
        writer.endElement("w:docPart");
    }

    /**
     * The child order is the one w:docPartPr requires: name, style, category, types, behaviors,
     * description, guid.
     */
    private void writeDocPartProperties(DocumentEntry entry) {
        DocxElementWriter writer = getCurrentWriter();
        writer.startElement("w:docPartPr");

        writer.startElement("w:name");
        writer.writeAttribute("w:val", entry.getName());
        // GlossaryReader reads the decorated attribute into the hidden flag.
        writer.writeTrueAttribute("w:decorated", entry.isHidden());
        writer.endElement();

        writer.writeStringElement("w:style", entry.getStyle());

        writer.startElement("w:category");
        writer.writeStringElement("w:name", entry.getCategory());
        writer.writeStringElement("w:gallery", EnumConverter.galleryName(entry.getLevel()));
        writer.endElement("w:category");

        // Index 7 stands for all types, which GlossaryReader reads from the all attribute.
        writer.startElement("w:types");
        if (entry.getIndex() == 7) {
            writer.writeTrueAttribute("w:all", true);
        } else {
            writer.writeStringElement("w:type", EnumConverter.docPartTypeName(entry.getIndex()));
        }
        writer.endElement();

        writer.startElement("w:behaviors");
        writer.writeStringElement("w:behavior", EnumConverter.behaviorName(entry.buildText()));
        writer.endElement("w:behaviors");

        if (StringUtil.hasText(entry.getDescription())) {
            writer.writeStringElement("w:description", entry.getDescription());
        }
        if (entry.getKind() != null) {
            writer.writeStringElement("w:guid", entry.getKind().toString("B").toUpperCase());
        }
        writer.endElement("w:docPartPr");
    }
}
