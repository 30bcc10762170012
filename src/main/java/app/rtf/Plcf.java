/*
 * A PositionTable of positions plus fixed-size items, with itemType as the byte size of each item.
 * readPlcf seeks to the data and lets ArrayPairWalker call visit once per entry. write emits every
 * position as an int, then each non-null item.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.PositionTable;

class Plcf extends PositionTable implements CellVisitor {
    private int itemType;

    Plcf(int itemType) {
        this.itemType = itemType;
    }

    int write(BinaryWriter writer) {
        int size = size();
        // A table with no items writes nothing and returns 0, even if positions exist.
        if (size == 0)
            return 0;
        for(int i = 0; i < getPositionCount(); i++)
            writer.writeInt(getPositionAt(i));
        // Null items write nothing. An Integer is written as an int, a BinaryWritable writes
        // itself, and any other type throws.
        for(int i = 0; i < size(); i++) {
            if (getObject(i) != null) {
                if (getObject(i) instanceof Integer)
                    writer.writeInt(((Integer) getObject(i)).intValue());
                else if (getObject(i) instanceof BinaryWritable)
                    ((BinaryWritable) getObject(i)).visit(writer);
                else {
                    throw new IllegalStateException("Cannot write PLCF item because it does not expose IWritable interface.");
                }
            }
        }
        // The size is computed, not measured. For example, 3 positions and 2 items of type 4 give
        // 3 * 4 + 2 * 4 = 20.
        return getDataSize();
    }

    protected Object readItem(BinaryReader reader) {
        // Only item sizes 0 (no data) and 4 (an int each) are read here; any other size throws.
        switch (itemType) {
            case 0:
                return null;
            case 4:
                return reader.readInt();
            default:
                throw new IllegalStateException("You need to override this method to read PLCF data.");
        }
    }

    @Override
    public void visit(BinaryReader reader, int i, int j) {
        // The first visit records i as the opening position, and each visit adds an entry ending
        // at j.
        if (getPositionCount() == 0)
            addPosition(i);
        addEntry(j, readItem(reader));
    }

    void readPlcf(BinaryReader reader, int i, int j) {
        // Seeks to i, then walks pairs over j with itemType as the step.
        reader.getInput().seek(i);
        ArrayPairWalker.walkPairsWithStep(reader, j, itemType, this, getClass().getName());
    }

    int getDataSize() {
        return getPositionCount() * 4 + size() * itemType;
    }

    int getEntrySize() {
        // An empty table counts 8 bytes besides the item, and a non-empty one counts 4. With
        // itemType 4 that gives 12 and 8.
        return itemType + (size() == 0 ? 8 : 4);
    }

    void shiftPositions(int i) {
        // Each position is doubled and then offset by i, so 10 with i = 3 gives 23: character
        // positions become byte positions of two-byte text that starts at i.
        for (int j = 0; j < getPositionCount(); j++)
            setPositionAt(j, getPositionAt(j) * 2 + i);
    }

    void shift(int i) {
        // Each position moves by i, so 10 with i = 3 gives 13.
        for (int j = 0; j < getPositionCount(); j++)
            setPositionAt(j, getPositionAt(j) + i);
    }
}
