/*
 * Three 16-bit values, read and written in x, y, z order.
 */
package app.rtf;

/**
 * Three 16-bit values.
 */
class Triple16 implements BinaryWritable
{
    int x;
    int y;
    int z;

    Triple16()
    {
    }

    /** Reads the values from <code>reader</code>. */
    Triple16(pdf.BinaryReader reader)
    {
        read(reader);
    }

    void read(pdf.BinaryReader reader)
    {
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.z = reader.readShort();
    }

    @Override
    public void visit(pdf.BinaryWriter writer)
    {
        // The cast keeps only the low 16 bits, so 70000 is written as 4464.
        writer.writeShort((short)this.x);
        writer.writeShort((short)this.y);
        writer.writeShort((short)this.z);
    }
}
