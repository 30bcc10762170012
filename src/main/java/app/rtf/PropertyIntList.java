/*
 * Record holding a list of ints. Reading adds one value per entry, and writing emits each value
 * preceded by an empty string and the short 256 and followed by -1.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

class PropertyIntList extends RecordCodec
{
    private ArrayList values = new ArrayList();

    @Override
    protected int getLength()
    {
        return this.values.size();
    }

    void addValue(int hyperProps)
    {
        ListUtils.append(this.values, hyperProps);
    }

    @Override
    protected void readStringAt(String baseUrl, BinaryReader reader)
    {
        // Each entry read keeps only the first int after the skipped item and discards the int
        // after it.
        reader.skip();

        int max = reader.readInt();

        ListUtils.append(this.values, max);

        reader.readInt();
    }

    @Override
    protected int getCount()
    {
        return 10;
    }

    int valueAt(int item)
    {
        return (Integer) this.values.get(item);
    }

    @Override
    protected void writeBody(BinaryWriter w1)
    {
        for (Iterator i = this.values.iterator(); i.hasNext(); )
        {
            int value = (Integer) i.next();
            RecordCodec.writeString("", w1);
            w1.writeShort((short) 256);
            w1.writeInt(value);
            w1.writeInt(-1);
        }
    }
}
