package pdf;

/**
 * A format 4 subtable of a font's 'cmap': the characters of the Basic Multilingual Plane mapped
 * to glyph indices through segments of consecutive codes.
 */
class CmapTable {
    int segCountX2;
    int[] startCodes;
    int[] endCodes;
    int[] idDeltas;
    int[] idRangeOffsets;
    int[] glyphIds;

    /**
     * Reads the subtable that starts at the input's position.
     */
    CmapTable(FontDataInput in) {
        in.readUnsignedShort(); // format
        int length = in.readUnsignedShort();
        in.readUnsignedShort(); // language
        segCountX2 = in.readUnsignedShort();
        int segCount = segCountX2 / 2;
        in.readBytes(6); // searchRange, entrySelector, rangeShift
        endCodes = readArray(in, segCount);
        in.readUnsignedShort(); // reservedPad
        startCodes = readArray(in, segCount);
        idDeltas = readArray(in, segCount);
        idRangeOffsets = readArray(in, segCount);
        glyphIds = readArray(in, Math.max(0, (length - 16 - 8 * segCount) / 2));
    }

    private static int[] readArray(FontDataInput in, int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = in.readUnsignedShort();
        }
        return result;
    }

    /**
     * A usable table has at least the closing segment that ends at 0xFFFF.
     */
    boolean isValid() {
        return segCountX2 >= 2 && endCodes[endCodes.length - 1] == 0xFFFF;
    }

    /**
     * The glyph index of a character, 0 (the missing glyph) when no segment covers it.
     */
    int glyphIndex(int ch) {
        for (int i = 0; i < endCodes.length; i++) {
            if (ch > endCodes[i]) {
                continue;
            }
            if (ch < startCodes[i]) {
                return 0;
            }
            if (idRangeOffsets[i] == 0) {
                return (ch + idDeltas[i]) & 0xFFFF;
            }
            // The offset counts bytes from the segment's own idRangeOffset entry.
            int index = idRangeOffsets[i] / 2 + (ch - startCodes[i]) - (endCodes.length - i);
            if (index < 0 || index >= glyphIds.length || glyphIds[index] == 0) {
                return 0;
            }
            return (glyphIds[index] + idDeltas[i]) & 0xFFFF;
        }
        return 0;
    }
}
