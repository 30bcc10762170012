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

    /**
     * Fields are read in the fixed order of the font head table and written back in the same
     * order; changing either order breaks the round trip.
     */
    FontHeaderTable(TableReader r)
    {
        version = r.readUInt32();
        // Only version 0x10000, which is 1.0 in 16.16 fixed point, is accepted.
        if ((version & 0xFFFFFFFFL) != 0x10000L)
            throw new UnsupportedOperationException(
                "Unsupported font head version.");

        fontRevisionHigh = r.readInt16();
        fontRevisionLow = r.readInt16();
        checksum = r.readInt16();
        magicNumber = r.readUInt16();
        flags = r.readInt16();
        unitsPerEm = r.readInt16();
        xMin = r.readInt16();
        yMin = r.readInt16();
        xMax = r.readInt16();
        yMax = r.readInt16();
        macStyle = r.readInt16();
        lowestRecPpem = r.readInt16();
        fontDirectionHint = r.readInt16();
        indexToLocFormat = r.readInt16();
        glyphDataFormat = r.readInt16();
        modifiedLow = r.readUInt16();
    }

    @Override 
    void writeContent(TableWriter w)
    {
        w.writeUInt32(version);
        w.writeInt16(fontRevisionHigh);
        w.writeInt16(fontRevisionLow);
        w.writeInt16(checksum);
        // Values read as unsigned 16-bit are masked to their low 16 bits before they are written
        // as int16.
        w.writeInt16(magicNumber & 0xFFFF);
        w.writeInt16(flags);
        w.writeInt16(unitsPerEm);
        w.writeInt16(xMin);
        w.writeInt16(yMin);
        w.writeInt16(xMax);
        w.writeInt16(yMax);
        w.writeInt16(macStyle);
        w.writeInt16(lowestRecPpem);
        w.writeInt16(fontDirectionHint);
        w.writeInt16(indexToLocFormat);
        w.writeInt16(glyphDataFormat);
        w.writeInt16(modifiedLow & 0xFFFF);
    }
    
}
