/*
 * Keeps two parallel tables for one kind of note: positions holds a boolean flag per note
 * reference, and extents holds text boundaries, where note k spans from extent k to extent k+1.
 * The reading constructor loads both tables from the offset and length pairs in a
 * FileInformationBlock, using the footnote fields for type 0 and the endnote fields otherwise.
 * readFrom writes both tables through a BinaryWriter and records their new offsets and lengths
 * back into the block.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * Reference positions and text extents of footnotes (type 0) or endnotes (type 1).
 */
class FootnoteLayout {
    private int noteType;
    private BooleanFlagPlcf positions;
    private ZeroCoordinateNode extents;

    FootnoteLayout(int noteType) {
        this.noteType = noteType;
        this.positions = new BooleanFlagPlcf();
        this.extents = new ZeroCoordinateNode();
    }

    FootnoteLayout(int type, FileInformationBlock target, BinaryReader reader) {
        this(type);

        final boolean isFootnote = (type == 0);
        int fc = isFootnote ? target.footnoteRefFc : target.endnoteRefFc;
        int lcb = isFootnote ? target.footnoteRefLcb : target.endnoteRefLcb;
        this.positions.readPlcf(reader, fc, lcb);

        fc = isFootnote ? target.footnoteTextFc : target.endnoteTextFc;
        lcb = isFootnote ? target.footnoteTextLcb : target.endnoteTextLcb;
        this.extents.readPlcf(reader, fc, lcb);
    }

    static int columnCount(int type) {
        return type == 0 ? 1 : 4;
    }

    BooleanFlagPlcf getPositions() { return this.positions; }

    /**
     * Looks up the note for index through positions.getValueAt, and a negative result means there
     * is no note, so it returns null. Otherwise the range runs from extent found to extent
     * found+1, so found 2 reads boundaries 2 and 3, and it carries that note's flag.
     */
    FlaggedRange getEntry(int index) {
        int found = this.positions.getValueAt(index);
        if (found < 0) {
            return null;
        }

        return new FlaggedRange(this.extents.getPositionAt(found), this.extents.getPositionAt(found + 1), this.positions.getItem(found).flag);
    }

    void putEntry(int index, boolean value) {
        BooleanFlagRecord record = new BooleanFlagRecord();
        record.flag = value;
        this.positions.addEntry(index, record);
    }

    /**
     * Each table's offset is the output position just before that table is written, and its length
     * is the value write returns; positions is written before extents. Types other than 0 and 1
     * throw IllegalStateException.
     */
    void readFrom(FileInformationBlock target, BinaryWriter writer) {
        int footnoteRefFc = (int) writer.getOutput().getPosition();
        int footnoteRefLcb = this.positions.write(writer);
        int footnoteTextFc = (int) writer.getOutput().getPosition();
        int footnoteTextLcb = this.extents.write(writer);

        switch (this.noteType) {
            case 0:
                target.footnoteRefFc = footnoteRefFc;
                target.footnoteRefLcb = footnoteRefLcb;
                target.footnoteTextFc = footnoteTextFc;
                target.footnoteTextLcb = footnoteTextLcb;
                break;
            case 1:
                target.endnoteRefFc = footnoteRefFc;
                target.endnoteRefLcb = footnoteRefLcb;
                target.endnoteTextFc = footnoteTextFc;
                target.endnoteTextLcb = footnoteTextLcb;
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
    }

    ZeroCoordinateNode getExtents() { return this.extents; }

    void clearExtent(int index) {
        this.extents.addEntry(index, null);
    }
}
