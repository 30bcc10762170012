package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * A PLCF whose items may each own a block read from a separate stream.
 */
class LevelCollection extends Plcf
{
    /**
     * Initializes a new instance of this class (used to write a document).
     */
    LevelCollection()
    {
        super(12);
    }

    /**
     * Initializes a new instance of this class (used to read a document).
     */
    LevelCollection(FileInformationBlock fib, BinaryReader oldReader, BinaryReader newReader)
    {
        this();
        // Must be assigned before readPlcf, because readItem seeks in this reader while the items
        // are read.
        sourceRange = oldReader;

        readPlcf(newReader, fib.sectionTableOffset, fib.sectionTableLength);
    }

    @Override
    protected Object readItem(BinaryReader reader)
    {
        Spacing item = new Spacing(reader);

        // Offsets are treated as unsigned 32-bit values. All ones marks an item with no block,
        // which then keeps a null owner.
        if ((item.offset & 0xFFFFFFFFL) != 0xFFFFFFFFL)
        {
            sourceRange.getBaseStream().seek(item.offset & 0xFFFFFFFFL, 0);
            item.owner = new StyleNameBlock(sourceRange);
        }

        return item;
    }

    /**
     * Each item with a non-empty block gets it written at the writer's current position and
     * records that offset. Items with empty blocks get the all-ones marker. Every item's owner
     * must be non-null.
     */
    void applyRanges(BinaryWriter binaryWriter)
    {
        for (int i = 0; i < size(); i++)
        {
            Spacing item = getItemAt(i);
            item.length = 0xFFFFFFFFL;

            if (0 < item.owner.getBytes().length)
            {
                item.offset = binaryWriter.getOutput().getPosition();
                item.owner.writeTo(binaryWriter);
            }
            else
                item.offset = 0xFFFFFFFFL;
        }
    }

    Spacing getItemAt(int index)
    {
        return (Spacing)getObject(index);
    }

	private BinaryReader sourceRange;
}
