package pdf;

/**
 * Represents the maxp table. The 'maxp' table establishes the memory requirements for the font.
 */
class MaxpTable
    extends ContentWriter
{
    long version;
    int numGlyphs;
    int maxPoints;
    int maxContours;
    int maxCompositePoints;
    int maxCompositeContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    int maxSizeOfInstructions;
    int maxComponentElements;
    int maxComponentDepth;

    MaxpTable(ByteSource source)
    {
        version = source.readUInt32();
        numGlyphs = source.readUInt16();
        // The mask reads the version as unsigned 32-bit. Version 0.5 holds only the version and
        // glyph count.
        if ((version & 0xffffffffL) == 0x00005000)
        {
            return;
        }
        else
            if ((version & 0xffffffffL) != 0x00010000)
            {
                // Any version other than 0.5 or 1.0 is rejected.
                throw new UnsupportedOperationException("Unsupported maximum profile version.");
            }
        // These thirteen fields must stay in file order, matching writeContent.
        maxPoints = source.readUInt16();
        maxContours = source.readUInt16();
        maxCompositePoints = source.readUInt16();
        maxCompositeContours = source.readUInt16();
        maxZones = source.readUInt16();
        maxTwilightPoints = source.readUInt16();
        maxStorage = source.readUInt16();
        maxFunctionDefs = source.readUInt16();
        maxInstructionDefs = source.readUInt16();
        maxStackElements = source.readUInt16();
        maxSizeOfInstructions = source.readUInt16();
        maxComponentElements = source.readUInt16();
        maxComponentDepth = source.readUInt16();

    }

    @Override
    void writeContent(ByteWriter writer)
    {
        writer.writeUInt32(version);
        // Only the low 16 bits are written, so values above 65535 wrap.
        writer.writeUInt16((numGlyphs & 0xffff));
        // Version 0.5 writes 6 bytes; version 1.0 writes 4 + 2 + 13 * 2 = 32 bytes.
        if ((version & 0xffffffffL) == 0x00005000)
        {
            return;
        }
        writer.writeUInt16((maxPoints & 0xffff));
        writer.writeUInt16((maxContours & 0xffff));
        writer.writeUInt16((maxCompositePoints & 0xffff));
        writer.writeUInt16((maxCompositeContours & 0xffff));
        writer.writeUInt16((maxZones & 0xffff));
        writer.writeUInt16((maxTwilightPoints & 0xffff));
        writer.writeUInt16((maxStorage & 0xffff));
        writer.writeUInt16((maxFunctionDefs & 0xffff));
        writer.writeUInt16((maxInstructionDefs & 0xffff));
        writer.writeUInt16((maxStackElements & 0xffff));
        writer.writeUInt16((maxSizeOfInstructions & 0xffff));
        writer.writeUInt16((maxComponentElements & 0xffff));
        writer.writeUInt16((maxComponentDepth & 0xffff));
    }
}
