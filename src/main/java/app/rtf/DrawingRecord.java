/*
 * Record whose body is a single int: readBody loads it from the reader, setValue replaces it, and
 * writeBody writes it back with writeInt.
 */
package app.rtf;

/**
 * Record holding a single integer value.
 */
class DrawingRecord extends ImageRecord
{
    private int value;

    DrawingRecord()
    {
        super(61456, 0);
    }

    @Override
    protected void readBody(pdf.BinaryReader reader)
    {
        this.value = reader.readInt();
    }

    void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected void writeBody(pdf.BinaryWriter writer)
    {
        writer.writeInt(this.value);
    }
}
