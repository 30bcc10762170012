package pdf;

/**
 * The horizontal metrics of a font's glyphs ('hmtx'): an advance width and a left side bearing
 * per glyph. Glyphs past the last full record repeat its advance width.
 */
class GlyphEntryTable {
    private final int[] advances;
    private final short[] bearings;

    /**
     * Reads the table at offset, with the record count from 'hhea' and the glyph count from
     * 'maxp'.
     */
    GlyphEntryTable(FontDataInput in, long offset, int numberOfHMetrics, int numGlyphs) {
        int count = Math.max(numGlyphs, numberOfHMetrics);
        advances = new int[count];
        bearings = new short[count];
        in.seek(offset);
        for (int i = 0; i < count; i++) {
            if (i < numberOfHMetrics) {
                advances[i] = in.readUnsignedShort();
            } else {
                advances[i] = i == 0 ? 0 : advances[i - 1];
            }
            bearings[i] = in.readShort();
        }
    }

    int size() {
        return advances.length;
    }

    /**
     * An index past the table gives the last glyph's metrics.
     */
    Entry entry(int glyphIndex) {
        int i = Math.min(glyphIndex, advances.length - 1);
        return i < 0 ? new Entry(0, (short) 0) : new Entry(advances[i], bearings[i]);
    }

    static class Entry {
        private final int advanceWidth;
        private final short leftSideBearing;

        Entry(int advanceWidth, short leftSideBearing) {
            this.advanceWidth = advanceWidth;
            this.leftSideBearing = leftSideBearing;
        }

        int getAdvanceWidth() {
            return advanceWidth;
        }

        /**
         * Writes a full record: the advance width, then the bearing.
         */
        void writeTo(FontDataOutput out) {
            out.writeShort(advanceWidth);
            out.writeShort(leftSideBearing);
        }
    }
}
