package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;

class RevisionHelper {
    // Property elements inside a change record; the index tells which kind of change is read.
    private static final StringIndexMap CHANGED_ELEMENTS =
            new StringIndexMap("pPr", "sectPr", "rPr", "tcPr", "tblPr", "trPr");

    static CommentProperties readInsertion(RtfReader reader, FormatProperties attributes) {
        CommentProperties info = new CommentProperties(reader);
        attributes.setFooter(new TypedValue(0, info.getInitials(), info.getType()));
        return info;
    }

    /**
     * The deletion (the builder's end marker) stays set for the whole readContent call, so the content read inside it sees
     * the deletion. It is cleared afterwards.
     */
    static void readDeletedContent(AbstractDocumentBuilder docx)
            throws IOException, ParserConfigurationException, SAXException {
        CommentProperties info = new CommentProperties(docx.getSettings());
        // The first TypedValue argument is 1 for deletions and 0 for insertions throughout this
        // class.
        docx.endMarker = new TypedValue(1, info.getInitials(), info.getType());
        ContentDispatcher.parseSequence(docx);
        docx.endMarker = null;
    }

    static void readRunPropertiesChange(AbstractDocumentBuilder docx, FormatProperties attributes) {
        RtfReader reader = docx.getSettings();
        readRunChanges(docx, reader, "rPrChange", attributes, new CommentProperties(reader));
    }

    /**
     * The ins or del attributes are read before any children, then the rPr children.
     */
    static void readRunRevision(AbstractDocumentBuilder docx, FormatProperties attributes, boolean deleted) {
        String elementName = deleted ? "del" : "ins";
        RtfReader reader = docx.getSettings();
        readRunChanges(docx, reader, elementName, attributes,
                deleted ? readDeletion(reader, attributes) : readInsertion(reader, attributes));
    }

    static void readSectionPropertiesChange(AbstractDocumentBuilder docx, PrintSettings section)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader reader = docx.getSettings();
        CommentProperties info = new CommentProperties(reader);
        while (reader.findElement("sectPrChange")) {
            // Only sectPr (index 1) is read here. Every other child is skipped.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 1) {
                reader.skipElement();
                continue;
            }
            // The snapshot must come before resetAttrs, because the reset empties the section
            // before the change record is read into it.
            PrintSettings original = (PrintSettings) section.cloneAttrs();
            section.resetAttrs();
            SectionPropertiesReader.read(docx, (SectionNode) ShapeUtil.getShapeAt(docx.getCurrentNode(), 2));
            // The snapshot and the freshly read values are combined by swapValues, and the
            // snapshot becomes the tracked revision.
            original.swapValues(section);
            section.setRootState(new TrackedRevision(original, info.getInitials(), info.getType()));
        }
    }

    private static void readRunChanges(AbstractDocumentBuilder docx, RtfReader reader, String elementName,
            FormatProperties attributes, CommentProperties info) {
        while (reader.findElement(elementName)) {
            // Only rPr (index 2) children are read as run changes.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 2) {
                reader.skipElement();
                continue;
            }
            // As for the other changes: the snapshot is taken before the reset, the former run
            // properties are read in, and the snapshot becomes the tracked revision.
            ContentContext original = (ContentContext) attributes.cloneAttrs();
            attributes.resetAttrs();
            RunPropertyReader.readRunProperties(docx, attributes);
            original.swapValues(attributes);
            attributes.setRootState(new TrackedRevision(original, info.getInitials(), info.getType()));
        }
    }

    static void readCellPropertiesChange(AbstractDocumentBuilder docx, ParagraphProperties cellProperties) {
        RtfReader reader = docx.getSettings();
        CommentProperties info = new CommentProperties(reader);
        while (reader.findElement("tcPrChange")) {
            // Only tcPr (index 3) is read. The snapshot, reset, read and swapValues order matches
            // the section case.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 3) {
                reader.skipElement();
                continue;
            }
            ContentContext original = (ContentContext) cellProperties.cloneAttrs();
            cellProperties.resetAttrs();
            TableCellReader.readCellProperties(docx, cellProperties);
            original.swapValues(cellProperties);
            cellProperties.setRootState(new TrackedRevision(original, info.getInitials(), info.getType()));
        }
    }

    static void readParagraphPropertiesChange(AbstractDocumentBuilder docx, SectionProperties2 paragraph, FormatProperties attributes)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader reader = docx.getSettings();
        CommentProperties info = new CommentProperties(reader);
        while (reader.findElement("pPrChange")) {
            // Only pPr (index 0) children are read.
            if (CHANGED_ELEMENTS.indexOf(reader.getLocalName()) != 0) {
                reader.skipElement();
                continue;
            }
            ContentContext original = (ContentContext) paragraph.cloneAttrs();
            paragraph.resetAttrs();
            ParagraphPropertyReader.readParagraphProperties(docx, paragraph, attributes);
            original.swapValues(paragraph);
            paragraph.setRootState(new TrackedRevision(original, info.getInitials(), info.getType()));
        }
    }

    static void readTablePropertiesChange(AbstractDocumentBuilder docx, StyleProperties properties) {
        readTableChange(docx, properties, false);
    }

    private static void readTableChange(AbstractDocumentBuilder docx, StyleProperties properties, boolean row) {
        RtfReader reader = docx.getSettings();
        CommentProperties info = new CommentProperties(reader);
        String elementName = row ? "trPrChange" : "tblPrChange";
        while (reader.findElement(elementName)) {
            int index = RevisionHelper.CHANGED_ELEMENTS.indexOf(reader.getLocalName());
            // Both tblPr and trPr are accepted, for table changes as well as row changes.
            if (index != 4 && index != 5) {
                reader.skipElement();
                continue;
            }
            // The snapshot is taken before resetAttrs, because the reset empties the properties
            // that the change record is then read into.
            ContentContext original = (ContentContext) properties.cloneAttrs();
            properties.resetAttrs();
            TablePropertiesReader.readTableProperties(docx, properties, false);
            original.swapValues(properties);
            properties.setRootState(new TrackedRevision(original, info.getInitials(), info.getType()));
        }
    }

    /**
     * The paragraph mark's insertion is kept on the mark's run properties, as for any inserted run.
     */
    /**
     * numPr's ins: the numbering was inserted. Stored under key 1125 as AnnotationParser stores a
     * WordML insertion, so the paragraph writers write it back as w:ins.
     */
    static void addRevisionMark(RtfReader reader, SectionProperties2 paragraph) {
        CellProperties change = newNumberingChange(new CommentProperties(reader));
        change.setHidden(true);
        paragraph.setFootnoteBody(change);
    }

    /**
     * numPr's numberingChange: the original number text is parsed into the level arrays, as
     * AnnotationParser does for a WordML numbering change.
     */
    static void addRevisionEnd(RtfReader reader, SectionProperties2 paragraph) {
        CommentProperties info = new CommentProperties(reader);
        CellProperties change = newNumberingChange(info);
        AnnotationParser.parseFormatString(change, info.getOriginal());
        change.setLocked(true);
        paragraph.setFootnoteBody(change);
    }

    private static CellProperties newNumberingChange(CommentProperties info) {
        CellProperties change = new CellProperties();
        change.setName(info.getInitials());
        change.setDate(info.getType());
        return change;
    }

    static void readInsertedParagraphMark(RtfReader reader, FormatProperties paragraphMark) {
        readInsertion(reader, paragraphMark);
    }

    static CommentProperties readDeletion(RtfReader reader, FormatProperties attributes) {
        CommentProperties info = new CommentProperties(reader);
        attributes.setHeader(new TypedValue(1, info.getInitials(), info.getType()));
        return info;
    }

    /**
     * The insertion (the builder's start marker) stays set for the whole readContent call and is cleared afterwards.
     */
    static void readInsertedContent(AbstractDocumentBuilder docx)
            throws IOException, ParserConfigurationException, SAXException {
        CommentProperties info = new CommentProperties(docx.getSettings());
        docx.startMarker = new TypedValue(0, info.getInitials(), info.getType());
        ContentDispatcher.parseSequence(docx);
        docx.startMarker = null;
    }

    static void readRowPropertiesChange(AbstractDocumentBuilder docx, StyleProperties properties) {
        readTableChange(docx, properties, true);
    }

    static void readDeletedParagraphMark(RtfReader reader, FormatProperties paragraphMark) {
        readDeletion(reader, paragraphMark);
    }
}
