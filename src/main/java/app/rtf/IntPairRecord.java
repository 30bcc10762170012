/*
 * Image record created with type 61460 and payload size 0. Its body is two ints, first then
 * second, read and written in the same order.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class IntPairRecord extends ImageRecord
{
    int first;
    int second;

    IntPairRecord()
    {
        super(61460, 0);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        first = reader.readInt();
        second = reader.readInt();
    }

    @Override
    protected void writeBody(BinaryWriter writer)
    {
        writer.writeInt(first);
        writer.writeInt(second);
    }
}
