package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * The shapes and text box stories of one subdocument of a binary document: type 0 holds those of
 * the main document, type 2 those of the headers and footers. Each has three tables in the table
 * stream: the shape anchors with their 26-byte entries, the text ranges of the text boxes with
 * their 22-byte descriptors, and the break table with its 6-byte entries. Their offsets and
 * lengths are the information block's entry pairs 40, 56 and 75 (type 0) or 41, 58 and 76
 * (type 2).
 */
class SectionLayout {
    private int subdocumentType;
    private StyleList store;
    private ClassIdentifierPlcf topMargins;
    private WriterFactory textTable;

    /**
     * Starts the tables empty (used to write a document).
     */
    SectionLayout(int subdocumentType) {
        this.subdocumentType = subdocumentType;
        this.store = new StyleList();
        this.topMargins = new ClassIdentifierPlcf();
        this.textTable = new WriterFactory();
    }

    /**
     * Reads the tables from the table stream (used to read a document). Any type other than 0
     * reads the header tables.
     */
    SectionLayout(int subdocumentType, FileInformationBlock fib, BinaryReader reader) {
        this(subdocumentType);
        if (subdocumentType == 0) {
            this.store.readPlcf(reader, fib.entry40First, fib.entry40Second);
            this.topMargins.readPlcf(reader, fib.entry56First, fib.entry56Second);
            this.textTable.readPlcf(reader, fib.entry75First, fib.entry75Second);
        } else {
            this.store.readPlcf(reader, fib.entry41First, fib.entry41Second);
            this.topMargins.readPlcf(reader, fib.entry58First, fib.entry58Second);
            this.textTable.readPlcf(reader, fib.entry76First, fib.entry76Second);
        }
    }

    /**
     * The shape anchors: one entry per shape anchored in the subdocument.
     */
    StyleList getStore() {
        return this.store;
    }

    /**
     * The text ranges of the text boxes, one descriptor per box.
     */
    ClassIdentifierPlcf getTopMargins() {
        return this.topMargins;
    }

    /**
     * The break table: one entry per text range written into the story.
     */
    WriterFactory getTextTable() {
        return this.textTable;
    }

    /**
     * The shape anchored at the given character position, or null when no anchor stands there.
     */
    WrapLayout getEntry(int position) {
        int index = this.store.getValueAt(position);
        return index < 0 ? null : this.store.getEntry(index);
    }

    /**
     * The text range of the text box owned by the given shape id, or null when no descriptor
     * names that shape.
     */
    SpanRange getSpan(int shapeId) {
        for (int i = 0; i < this.topMargins.size(); i++) {
            ClassIdentifier item = this.topMargins.getItem(i);
            if (item != null && item.shapeId == shapeId) {
                return new SpanRange(this.topMargins.getPositionAt(i), this.topMargins.getPositionAt(i + 1));
            }
        }
        return null;
    }

    /**
     * Writes the tables at the writer's position and records where each starts and how many bytes
     * it took, in the entries the reading constructor reads. A type other than 0 or 2 throws only
     * after the tables are written.
     */
    void writeTo(FileInformationBlock fib, BinaryWriter writer) {
        int shapeOffset = (int) writer.getOutput().getPosition();
        int shapeLength = this.store.write(writer);
        int textOffset = (int) writer.getOutput().getPosition();
        int textLength = this.topMargins.write(writer);
        int breakOffset = (int) writer.getOutput().getPosition();
        int breakLength = this.textTable.write(writer);

        switch (this.subdocumentType) {
            case 0:
                fib.entry40First = shapeOffset;
                fib.entry40Second = shapeLength;
                fib.entry56First = textOffset;
                fib.entry56Second = textLength;
                fib.entry75First = breakOffset;
                fib.entry75Second = breakLength;
                break;
            case 2:
                fib.entry41First = shapeOffset;
                fib.entry41Second = shapeLength;
                fib.entry58First = textOffset;
                fib.entry58Second = textLength;
                fib.entry76First = breakOffset;
                fib.entry76Second = breakLength;
                break;
            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }
}
