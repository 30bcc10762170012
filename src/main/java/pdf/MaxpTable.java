/*
 * Reads the maxp table field by field and writes the same fields back in the same order. A version
 * 0.5 table carries only version and numGlyphs. Version 1.0 adds thirteen unsigned shorts of
 * limits, and any other version throws during construction.
 */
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

    MaxpTable(FontDataInput source)
    {
        version = source.readUnsignedInt();
        numGlyphs = source.readUnsignedShort();
        // 0x00005000 is version 0.5 in 16.16 fixed form; the mask compares the value as unsigned
        // 32 bits. On this early return the thirteen limit fields stay 0.
        if ((version & 0xffffffffL) == 0x00005000)
        {
            return;
        }
        else
            if ((version & 0xffffffffL) != 0x00010000)
            {
                throw new UnsupportedOperationException("Unsupported maximum profile version.");
            }
        maxPoints = source.readUnsignedShort();
        maxContours = source.readUnsignedShort();
        maxCompositePoints = source.readUnsignedShort();
        maxCompositeContours = source.readUnsignedShort();
        maxZones = source.readUnsignedShort();
        maxTwilightPoints = source.readUnsignedShort();
        maxStorage = source.readUnsignedShort();
        maxFunctionDefs = source.readUnsignedShort();
        maxInstructionDefs = source.readUnsignedShort();
        maxStackElements = source.readUnsignedShort();
        maxSizeOfInstructions = source.readUnsignedShort();
        maxComponentElements = source.readUnsignedShort();
        maxComponentDepth = source.readUnsignedShort();

    }

    @Override
    void writeContent(FontDataOutput writer)
    {
        // The cast keeps the low 32 bits, so the version read as unsigned is written back with the
        // same bits. The same version test then stops after numGlyphs for 0.5, matching what the
        // constructor read.
        writer.writeInt((int) version);
        // Each mask keeps the low 16 bits, the 0 to 65535 range the field was read from.
        writer.writeShort((numGlyphs & 0xffff));
        if ((version & 0xffffffffL) == 0x00005000)
        {
            return;
        }
        writer.writeShort((maxPoints & 0xffff));
        writer.writeShort((maxContours & 0xffff));
        writer.writeShort((maxCompositePoints & 0xffff));
        writer.writeShort((maxCompositeContours & 0xffff));
        writer.writeShort((maxZones & 0xffff));
        writer.writeShort((maxTwilightPoints & 0xffff));
        writer.writeShort((maxStorage & 0xffff));
        writer.writeShort((maxFunctionDefs & 0xffff));
        writer.writeShort((maxInstructionDefs & 0xffff));
        writer.writeShort((maxStackElements & 0xffff));
        writer.writeShort((maxSizeOfInstructions & 0xffff));
        writer.writeShort((maxComponentElements & 0xffff));
        writer.writeShort((maxComponentDepth & 0xffff));
    }
}
