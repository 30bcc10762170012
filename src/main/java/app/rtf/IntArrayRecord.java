/*
 * Reads and writes a record of type 61726 whose body is a plain run of ints. The number of ints is
 * not in the body; it sits in the header's record instance field.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class IntArrayRecord extends ImageRecord
{
    private int[] values;

    IntArrayRecord()
    {
        super(61726, 0);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        int count = getHeader().getRecordInstance();
        values = new int[count];

        for (int index = 0; index < count; ++index)
            values[index] = reader.readInt();
    }

    @Override
    protected void writeBody(BinaryWriter writer)
    {
        // The instance field is set from the array length before the ints are written, so readBody
        // gets the same count back.
        getHeader().setRecordInstance(values.length);

        for (int index = 0; index < values.length; ++index)
            writer.writeInt(values[index]);
    }
}
