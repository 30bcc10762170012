package app.rtf;

/**
 * A pair of unsigned 16-bit coordinates.
 */
class Point16 implements BinaryWritable
{
    int x;
    int y;

    Point16()
    {
    }

    /** Reads both values from <code>reader</code>. */
    Point16(pdf.BinaryReader reader)
    {
        this.x = reader.readUnsignedShort() & 0xFFFF;
        this.y = reader.readUnsignedShort() & 0xFFFF;
    }

    /**
     * Writes both values to <code>writer</code>.
     */
    @Override
    public void visit(pdf.BinaryWriter writer)
    {
        writer.writeShortFromInt(this.x);
        writer.writeShortFromInt(this.y);
    }
}
