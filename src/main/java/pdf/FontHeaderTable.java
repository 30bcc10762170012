/*
 * Reads a font header table field by field from FontDataInput, and writeContent writes it back in
 * the same order and widths. The two sequences must stay in step for a round trip to reproduce the
 * bytes. Only version 0x10000 is accepted.
 */
package pdf;

class FontHeaderTable extends ContentWriter
{
    long version;
    short fontRevisionHigh;
    short fontRevisionLow;
    short checksum;
    int magicNumber;
    short flags;
    short unitsPerEm;
    short xMin, yMin, xMax, yMax;
    short macStyle;
    short lowestRecPpem;
    short fontDirectionHint;
    short indexToLocFormat;
    short glyphDataFormat;
    int modifiedLow;

    FontHeaderTable(FontDataInput r)
    {
        version = r.readUnsignedInt();
        // The version is masked to 32 bits before the comparison, and any other value stops
        // parsing with an unsupported-operation error.
        if ((version & 0xFFFFFFFFL) != 0x10000L)
            throw new UnsupportedOperationException(
                "Unsupported font head version.");

        fontRevisionHigh = r.readShort();
        fontRevisionLow = r.readShort();
        checksum = r.readShort();
        // Read as unsigned 16-bit into an int, so 0xF000 is held as 61440; writeContent masks it
        // back to 16 bits.
        magicNumber = r.readUnsignedShort();
        flags = r.readShort();
        unitsPerEm = r.readShort();
        xMin = r.readShort();
        yMin = r.readShort();
        xMax = r.readShort();
        yMax = r.readShort();
        macStyle = r.readShort();
        lowestRecPpem = r.readShort();
        fontDirectionHint = r.readShort();
        indexToLocFormat = r.readShort();
        glyphDataFormat = r.readShort();
        modifiedLow = r.readUnsignedShort();
    }

    @Override 
    void writeContent(FontDataOutput w)
    {
        // The cast keeps the low 32 bits, which reproduces the unsigned value that was read.
        w.writeInt((int) version);
        w.writeShort(fontRevisionHigh);
        w.writeShort(fontRevisionLow);
        w.writeShort(checksum);
        w.writeShort(magicNumber & 0xFFFF);
        w.writeShort(flags);
        w.writeShort(unitsPerEm);
        w.writeShort(xMin);
        w.writeShort(yMin);
        w.writeShort(xMax);
        w.writeShort(yMax);
        w.writeShort(macStyle);
        w.writeShort(lowestRecPpem);
        w.writeShort(fontDirectionHint);
        w.writeShort(indexToLocFormat);
        w.writeShort(glyphDataFormat);
        w.writeShort(modifiedLow & 0xFFFF);
    }
    
}
