/*
 * Writes the footnotes or endnotes part and the w:footnotePr or w:endnotePr settings block. The
 * constructor opens the part for type 0 or 1 and writes its root element; any other type throws.
 * writeNoteProperties emits the settings into the current writer and, when asked, writes separator
 * notes into this part with references to them in the settings. close ends the part.
 */
package app.rtf;

class NotesWriter {
    /**
     * The id for the next note. writeNoteStart writes it and allocateId returns that same value
     * before advancing it, so a note and its reference share one id.
     */
    private int nextId;
    private int noteType;
    private PartContext context;
    private DocxElementWriter writer;

    NotesWriter(int type, PartContext context) {
        noteType = type;
        this.context = context;
        String fileName, partType, relType, rootElement;
        switch (type) {
            case 0:
                fileName = "footnotes.xml";
                partType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml";
                relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
                rootElement = "w:footnotes";
                break;
            case 1:
                fileName = "endnotes.xml";
                partType = "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml";
                relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
                rootElement = "w:endnotes";
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
        writer = this.context.openNewPart(fileName, partType, relType);
        writer.writeRootElement(rootElement);
    }

    /**
     * Order matters here. writeNoteStart pushes this part's writer so the separator's content
     * lands inside the note element; allocateId then closes the element and pops back to the
     * settings writer, and only then is the reference with that id written there. With nextId at
     * 0, the first separator gets id 0 and the second gets 1.
     */
    private void writeNote(int type) throws Exception {
        FieldNode node = context.getFormat().getNoteSeparators().getSeparator(type);
        // A missing separator of this type means no note and no id used.
        if (node == null) return;
        writeNoteStart(type);
        node.accept(context);
        int id = allocateId();
        context.writeElementWithId(isEndnote() ? "w:endnote" : "w:footnote", id);
    }

    private boolean isEndnote() {
        return noteType == 1;
    }

    int allocateId() {
        writer.endElement();
        context.popWriter();
        return nextId++;
    }

    void writeNoteStart(int type) {
        writer.startElement(isEndnote() ? "w:endnote" : "w:footnote");
        writer.writeStringIfChanged("w:type", ValueConverter2.noteTypeName(type, isEndnote()), "normal");
        writer.writeIntElement("w:id", nextId);
        context.pushWriter(writer);
    }

    void writeNoteProperties(NodeAttributes attributes, boolean includeSpecialNotes) throws Exception {
        // Endnote attribute keys are offset by 100 from the footnote keys.
        int offset = isEndnote() ? 100 : 0;
        Object position = attributes.getAttr(offset + 2500);
        Object numberFormat = attributes.getAttr(offset + 2530);
        Object numberStart = attributes.getAttr(offset + 2520);
        Object numberRestart = attributes.getAttr(offset + 2510);
        // The properties element is written when any setting is stored, or when special notes are
        // requested even if all four settings are null.
        if (position != null || numberFormat != null || numberStart != null || numberRestart != null || includeSpecialNotes) {
            DocxElementWriter propsWriter = context.getCurrentWriter();
            propsWriter.startElement(isEndnote() ? "w:endnotePr" : "w:footnotePr");
            if (position != null)
                propsWriter.writeStringElement("w:pos", StyleEnumMapper.formatNotePosition(((Integer)position).intValue(), true));
            // Written even when no number format is stored; numberFormatName then receives null.
            propsWriter.writeStringElement("w:numFmt", ValueConverter2.numberFormatName(numberFormat));
            if (numberStart != null)
                propsWriter.writeIntAttributeIfChanged("w:numStart", ((Integer)numberStart).intValue(), 1);
            if (numberRestart != null)
                propsWriter.writeStringElement("w:numRestart", StyleEnumMapper.formatSectionStart(((Integer)numberRestart).intValue(), true));
            // Footnotes use separator types 0 and 1, endnotes 3 and 4, written in that order
            // inside the properties element.
            if (includeSpecialNotes) {
                writeNote(isEndnote() ? 3 : 0);
                writeNote(isEndnote() ? 4 : 1);
            }
            propsWriter.endElement();
        }
    }

    void close() {
        writer.endDocument();
    }
}
