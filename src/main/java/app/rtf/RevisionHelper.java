package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndex;

class RevisionHelper {
    // Property elements inside a change record; the index tells which kind of change is read.
    private static final StringIndex CHANGED_ELEMENTS =
            new StringIndex("pPr", "sectPr", "rPr", "tcPr", "tblPr", "trPr");

    static RevisionInfo readInsertion(XmlElementReader reader, RunAttributes attributes) {
        RevisionInfo info = new RevisionInfo(reader);
        attributes.setInsertion(new RunRevision(0, info.getAuthor(), info.getDate()));
        return info;
    }

    /**
     * currentDeletion stays set for the whole readContent call, so the content read inside it sees
     * the deletion. It is cleared afterwards.
     */
    static void readDeletedContent(DocxReader docx)
            throws IOException, ParserConfigurationException, SAXException {
        RevisionInfo info = new RevisionInfo(docx.getXmlReader());
        // The first RunRevision argument is 1 for deletions and 0 for insertions throughout this
        // class.
        docx.currentDeletion = new RunRevision(1, info.getAuthor(), info.getDate());
        BodyReader.readContent(docx);
        docx.currentDeletion = null;
    }

    static void readRunPropertiesChange(DocxReader docx, RunAttributes attributes) {
        XmlElementReader reader = docx.getXmlReader();
        readRunChanges(docx, reader, "rPrChange", attributes, new RevisionInfo(reader));
    }

    /**
     * The ins or del attributes are read before any children, then finishRevision runs once all
     * rPr children are read.
     */
    static void readRunRevision(DocxReader docx, RunAttributes attributes, boolean deleted) {
        String elementName = deleted ? "del" : "ins";
        XmlElementReader reader = docx.getXmlReader();
        readRunChanges(docx, reader, elementName, attributes,
                deleted ? readDeletion(reader, attributes) : readInsertion(reader, attributes));
        attributes.finishRevision();
    }

    static void readSectionPropertiesChange(DocxReader docx, SectionProperties section)
            throws IOException, ParserConfigurationException, SAXException {
        XmlElementReader reader = docx.getXmlReader();
        RevisionInfo info = new RevisionInfo(reader);
        while (reader.nextChild("sectPrChange")) {
            // Only sectPr (index 1) is read here. Every other child is skipped.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 1) {
                reader.skip();
                continue;
            }
            // The snapshot must come before resetAttrs, because the reset empties the section
            // before the change record is read into it.
            SectionProperties original = (SectionProperties) section.cloneAttrs();
            section.resetAttrs();
            SectionPropertiesReader.read(docx, (SectionSettings) docx.getContainers().getAt(2));
            // The snapshot and the freshly read values are combined by copyChanges, and the
            // snapshot becomes the tracked revision.
            original.copyChanges(section);
            section.setTrackedRevision(new TrackedRevision(original, info.getAuthor(), info.getDate()));
        }
    }

    private static void readRunChanges(DocxReader docx, XmlElementReader reader, String elementName,
            RunAttributes attributes, RevisionInfo info) {
        while (reader.nextChild(elementName)) {
            // Only rPr (index 2) children are read as run changes.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 2) {
                reader.skip();
                continue;
            }
            PropertiesReader.readRunProperties(docx, attributes, info);
        }
    }

    static void readCellPropertiesChange(DocxReader docx, ParagraphProperties cellProperties) {
        XmlElementReader reader = docx.getXmlReader();
        RevisionInfo info = new RevisionInfo(reader);
        while (reader.nextChild("tcPrChange")) {
            // Only tcPr (index 3) is read. The snapshot, reset, read and copyChanges order matches
            // the section case.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 3) {
                reader.skip();
                continue;
            }
            ContentContext original = (ContentContext) cellProperties.cloneAttrs();
            cellProperties.resetAttrs();
            CellPropertiesReader.read(docx, cellProperties);
            original.copyChanges(cellProperties);
            cellProperties.setTrackedRevision(new TrackedRevision(original, info.getAuthor(), info.getDate()));
        }
    }

    static void readParagraphPropertiesChange(DocxReader docx, Paragraph paragraph, RunAttributes attributes)
            throws IOException, ParserConfigurationException, SAXException {
        XmlElementReader reader = docx.getXmlReader();
        RevisionInfo info = new RevisionInfo(reader);
        while (reader.nextChild("pPrChange")) {
            // Only pPr (index 0) children are read.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 0) {
                reader.skip();
                continue;
            }
            PropertiesReader.readParagraphProperties(docx, paragraph, attributes, info);
        }
    }

    static void readTablePropertiesChange(DocxReader docx, StyleProperties properties) {
        readTableChange(docx, properties, false);
    }

    private static void readTableChange(DocxReader docx, StyleProperties properties, boolean row) {
        XmlElementReader reader = docx.getXmlReader();
        RevisionInfo info = new RevisionInfo(reader);
        String elementName = row ? "trPrChange" : "tblPrChange";
        while (reader.nextChild(elementName)) {
            int index = RevisionHelper.CHANGED_ELEMENTS.indexOf(reader.getLocalName());
            // Both tblPr and trPr are accepted, for table changes as well as row changes.
            if (index != 4 && index != 5) {
                reader.skip();
                continue;
            }
            // The snapshot is taken before resetAttrs, because the reset empties the properties
            // that the change record is then read into.
            ContentContext original = (ContentContext) properties.cloneAttrs();
            properties.resetAttrs();
            TablePropertiesReader.read(docx, properties, false);
            original.copyChanges(properties);
            properties.setTrackedRevision(new TrackedRevision(original, info.getAuthor(), info.getDate()));
        }
    }

    static void readInsertedParagraphMark(XmlElementReader reader, Paragraph paragraph) {
        RevisionInfo info = new RevisionInfo(reader);
        ParagraphMarkRevision revision = new ParagraphMarkRevision();
        revision.setAuthor(info.getAuthor());
        revision.setDate(info.getDate());
        revision.setInserted(true);
        paragraph.setMarkRevision(revision);
    }

    static RevisionInfo readDeletion(XmlElementReader reader, RunAttributes attributes) {
        RevisionInfo info = new RevisionInfo(reader);
        attributes.setDeletion(new RunRevision(1, info.getAuthor(), info.getDate()));
        return info;
    }

    /**
     * currentInsertion stays set for the whole readContent call and is cleared afterwards.
     */
    static void readInsertedContent(DocxReader docx)
            throws IOException, ParserConfigurationException, SAXException {
        RevisionInfo info = new RevisionInfo(docx.getXmlReader());
        docx.currentInsertion = new RunRevision(0, info.getAuthor(), info.getDate());
        BodyReader.readContent(docx);
        docx.currentInsertion = null;
    }

    static void readRowPropertiesChange(DocxReader docx, StyleProperties properties) {
        readTableChange(docx, properties, true);
    }

    static void readDeletedParagraphMark(XmlElementReader reader, Paragraph paragraph) {
        RevisionInfo info = new RevisionInfo(reader);
        ParagraphMarkRevision revision = new ParagraphMarkRevision();
        revision.setAuthor(info.getAuthor());
        revision.setDate(info.getDate());
        // Only the deleted paragraph mark passes the revision id to RevisionAttributes.apply.
        RevisionAttributes.apply(revision, info.getId());
        revision.setDeleted(true);
        paragraph.setMarkRevision(revision);
    }
}
