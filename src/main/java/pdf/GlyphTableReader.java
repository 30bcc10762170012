/*
 * Reads the loca offset table and the glyf outline data of a TrueType-style font from
 * FontDataInput, and either rewrites them for a chosen subset of glyphs or parses outlines into
 * points. transform reads the offsets, then copies each glyph named in the char map in
 * new-position order. While copying it renumbers composite components, appends any unmapped
 * component glyphs, pads each glyph to an even length and writes one hint entry per glyph, and
 * finally encodes a new loca table. Its results are read through the three stream getters, which
 * return null until transform has run. extractGlyphs reads the same offsets and feeds each glyph's
 * points, following composite components recursively, into its own PathConverter. Both entry
 * points load glyphOffsets first, and every other reader method depends on it.
 */
package pdf;

import java.util.HashMap;
import java.util.HashSet;

class GlyphTableReader {
    /**
     * When true, loca entries are 16-bit values holding half the byte offset; otherwise they are
     * 32-bit byte offsets. The flag governs both reading and writing.
     */
    private boolean shortLoca;
    private FontDataInput input;
    /**
     * Byte offsets of each glyph from the start of the glyf table. Glyph i spans glyphOffsets[i]
     * up to glyphOffsets[i + 1], so the array holds one more entry than there are glyphs.
     */
    private int[] glyphOffsets;
    /**
     * Offsets of the rewritten glyphs in glyfStream: one per output glyph, plus a closing entry
     * appended at the end.
     */
    private IntList locaTable;
    private ByteBuffer2 locaStream;
    private ByteBuffer2 glyfStream;
    private ByteBuffer2 hintStream;
    /**
     * Indexes of the glyphs whose outline readGlyphAt is currently reading, used to detect a
     * composite that reaches itself through its components.
     */
    private final HashSet<Integer> glyphsInProgress = new HashSet<Integer>();

    GlyphTableReader(FontDataInput in,boolean shortLocaFormat) {
        this.input = in;
        this.shortLoca = shortLocaFormat;
    }

    // Size of a composite component's arguments and transform, depending on its flags
    private static int componentSize(int comFlags) {
        // Arguments take 2 bytes, or 4 when flag 1 marks word arguments. Then one transform size
        // is added, checking 8, then 64, then 128 in that priority. Example: flags 1|64 give 4 + 4
        // = 8 bytes; flag 128 alone gives 2 + 8 = 10.
        int regSize = 2;
        if((comFlags & 1) != 0)
            regSize = 4;
        if((comFlags & 8) != 0)
            regSize += 2;
        else if((comFlags & 64) != 0)
            regSize += 4;
        else if((comFlags & 128) != 0)
            regSize += 8;
        return regSize;
    }

    // A glyph index must have both a start and an end offset in the loca table
    private void checkGlyphIndex(int glyphIndex) {
        // With glyphOffsets of length 5, valid indexes are 0 to 3; index 4 has no end offset and
        // is rejected, as is any negative index.
        if(glyphIndex < 0 || glyphIndex + 1 >= glyphOffsets.length)
            throw new IllegalArgumentException("Glyph index out of range: " + glyphIndex);
    }

    private void readSimpleGlyph(PathConverter converter) {
        // readGlyphAt stepped back over the contour count, so it is read again here.
        short numberOfContours = input.readShort();
        // The next four shorts are the bounding box, which is read and discarded.
        input.readShort();
        input.readShort();
        input.readShort();
        input.readShort();
        int[] endPtsOfContours = new int[numberOfContours];
        for(int i = 0; i < numberOfContours; i++)
            endPtsOfContours[i] = 65535 & input.readUnsignedShort();
        // The point count is the largest end point seen plus one. Example: contour ends 3 and 9
        // give 4 after the first pass and 10 after the second. With zero contours every array
        // below is empty and no points are added.
        int endPoint = 0;
        for(int i = 0; i < endPtsOfContours.length; i++) {
            if(endPoint < endPtsOfContours[i]) {
                endPoint = endPtsOfContours[i];
            }
            endPoint++;
        }
        // Hinting instructions are read past and dropped.
        int instructionLength = 65535 & input.readUnsignedShort();
        input.readBytes(instructionLength);
        byte[] flags = new byte[endPoint];
        for(int i = 0; i < endPoint; i++) {
            flags[i] = (byte)input.readUnsignedByte();
            // Repeated flag: copy it for the given count
            if(StringUtil.flagBits(flags[i])[3]) {
                // Flag bit 3 means the next byte is a repeat count, so a flag followed by count 2
                // fills three entries. The i + 1 < endPoint guard stops a count from writing past
                // the point array.
                short repeats = input.readUnsignedByte();
                for(int j = 0; j < repeats && i + 1 < endPoint; j++)
                    flags[++i] = flags[i - 1];
            }
        }
        int[] x = new int[endPoint];
        for(int i = 0; i < endPoint; i++) {
            boolean[] bools = StringUtil.flagBits(flags[i]);
            // Bit 1 marks a one-byte magnitude whose sign comes from bit 4 (set means positive).
            // Otherwise, a set bit 4 means no bytes are read for this point, and a clear bit 4
            // reads a signed 16-bit value.
            if(bools[1]) {
                x[i] = input.readUnsignedByte() * (bools[4] ? 1 : -1);
            } else {
                x[i] = bools[4] ? x[i] : (int)input.readShort();
            }
        }
        int[] y = new int[endPoint];
        for(int i = 0; i < endPoint; i++) {
            boolean[] bools = StringUtil.flagBits(flags[i]);
            // Same encoding as x, using bit 2 for the one-byte form and bit 5 for the sign or
            // no-data case.
            if(bools[2])
                y[i] = input.readUnsignedByte() * (bools[5] ? 1 : -1);
            else
                y[i] = bools[5] ? y[i] : (int)input.readShort();
        }
        // cntIndex walks endPtsOfContours in step with the points, so a point is flagged as a
        // contour end when its index equals the next expected end. Bit 0 of the flag is passed on
        // as the on-curve marker.
        int cntIndex = 0;
        for(int i = 0; i < endPoint; i++) {
            boolean[] bools = StringUtil.flagBits(flags[i]);
            boolean isEndPt = cntIndex < endPtsOfContours.length && endPtsOfContours[cntIndex] == i;
            if(isEndPt)
                cntIndex++;
            converter.getPoints().addPoint(x[i], y[i], bools[0], isEndPt);
        }
    }

    // The glyph of each new position, in position order, from the map of glyph to new position
    private static CharMap copyMap(CharMap charMap) {
        CharMap map = new CharMap();
        for(int i = 0; i < charMap.size(); i++) {
            int index = charMap.valueAt(i);
            Integer code = (Integer) charMap.keyAt(i);
            map.put(index, code);
        }
        return map;
    }

    private void readCompositeGlyph(PathConverter converter, TableRecord glyf) {
        // The stream was rewound by readGlyphAt, so these five shorts skip the contour count and
        // the bounding box.
        input.readShort();
        input.readShort();
        input.readShort();
        input.readShort();
        input.readShort();
        int compFlags;
        do {
            // Each record holds flags and a component glyph index; the loop goes on while flag 32
            // signals another record.
            compFlags = input.readUnsignedShort() & 0xFFFF;
            int glyphIndex = input.readUnsignedShort() & 0xFFFF;
            // Skip the component arguments and its transform
            if((compFlags & 1) != 0) {
                input.readUnsignedShort();
                input.readUnsignedShort();
            } else {
                input.readUnsignedByte();
                input.readUnsignedByte();
            }

            // Transform values are consumed only to advance the stream: one, two or four F2Dot14
            // values, chosen by flags 8, 64 and 128 in that priority.
            if((compFlags & 8) != 0)
                readF2Dot14();
            else if((compFlags & 64) != 0) {
                readF2Dot14();
                readF2Dot14();
            } else if((compFlags & 128) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }
            // readGlyphAt seeks elsewhere to read the component, so the position after this record
            // is saved and restored before the next record is read. The component's points are
            // added to the same converter.
            long curPos = input.getStream().getPosition();
            readGlyphAt(glyphIndex, glyf, converter);
            input.getStream().seek(curPos);
        } while((compFlags & 32) != 0);
        // Flag 256 on the last record marks trailing instructions, which are skipped.
        if((compFlags & 256) != 0) {
            int instrLen = 65535 & input.readUnsignedShort();
            input.readBytes(instrLen);
        }
    }

    private void readGlyphAt(int glyphIndex, TableRecord glyf, PathConverter store) {
        checkGlyphIndex(glyphIndex);
        // Equal start and end offsets mark an empty glyph, which adds no points and is not tracked
        // for cycles.
        if(glyphOffsets[glyphIndex + 1] == glyphOffsets[glyphIndex])
            return;
        // add returns false when the index is already being read further up the recursion. So a
        // composite that refers back to itself, directly or through other components, throws
        // instead of recursing without end.
        if(!glyphsInProgress.add(glyphIndex))
            throw new IllegalArgumentException("Composite glyph refers to itself: " + glyphIndex);
        try {
            input.getStream().seek(glyf.offset + glyphOffsets[glyphIndex]);
            short numberOfContours = input.readShort();
            // Only the sign of the contour count is peeked. Stepping back two bytes leaves both
            // readers starting at the glyph header.
            input.getStream().seek(input.getStream().getPosition() - 2L);
            if(numberOfContours < 0)
                readCompositeGlyph(store, glyf);
            else
                readSimpleGlyph(store);
        } finally {
            // Removing the index in finally lets the same glyph appear again as a sibling
            // component, and it clears the set even when reading throws.
            glyphsInProgress.remove(glyphIndex);
        }
    }

    private void readLocaOffsets(TableRecord loca) {
        input.getStream().seek(loca.offset);
        int count;
        if(shortLoca) {
            // Short format: each entry is 2 bytes and stores offset / 2, so a stored 16 becomes
            // byte offset 32. An odd trailing byte in the table length is ignored.
            count = loca.length / 2;
            glyphOffsets = new int[count];
            for(int i = 0; i < count; i++)
                glyphOffsets[i] = (65535 & input.readUnsignedShort()) * 2;
        } else {
            // Long format: 4-byte entries holding byte offsets directly.
            count = loca.length / 4;
            glyphOffsets = new int[count];
            for(int i = 0; i < count; i++)
                glyphOffsets[i] = input.readInt();
        }
    }

    private void buildCompositeGlyphs(TableRecord glyf, GlyphEntryTable entries, CharMap usedGlyphs) {
        // originalMap goes from new position to source glyph and is walked in position order. It
        // grows while the loop runs, and the loop re-reads size() each pass, so appended component
        // glyphs are copied too.
        CharMap originalMap = copyMap(usedGlyphs);
        locaTable = new IntList();
        glyfStream = new ByteBuffer2();
        FontDataOutput glyfWriter = new FontDataOutput(glyfStream);
        hintStream = new ByteBuffer2();
        FontDataOutput hintWriter = new FontDataOutput(hintStream);
        for(int i = 0; i < originalMap.size(); i++) {
            // The offset is recorded before writing, so an empty glyph gets the same offset as the
            // glyph after it.
            locaTable.add((int)glyfWriter.getStream().getPosition());
            int glyphIndex = (int)originalMap.valueAt(i);
            checkGlyphIndex(glyphIndex);
            input.getStream().seek(glyf.offset + glyphOffsets[glyphIndex]);
            int glyphSize = glyphOffsets[glyphIndex + 1] - glyphOffsets[glyphIndex];
            // Empty glyphs write no bytes but still get a loca entry and a hint entry.
            if(glyphSize > 0) {
                short numberOfContours = input.readShort();
                if(numberOfContours < 0) {
                    // Composite: the contour count and the 8 bounding-box bytes are copied
                    // unchanged.
                    glyfWriter.writeShort(numberOfContours);
                    byte[] bounds = input.readBytes(8);
                    glyfWriter.write(bounds, 0, bounds.length);
                    int compFlags;
                    do {
                        compFlags = 65535 & input.readUnsignedShort();
                        glyfWriter.writeShort(compFlags);
                        int compIndex = 65535 & input.readUnsignedShort();
                        Object subGlyphMap = usedGlyphs.get(compIndex);
                        int index;
                        // A component already in the subset keeps its assigned position.
                        if(subGlyphMap != null) {
                            index = (int)subGlyphMap;
                        } else {
                            // Map the component to the index after the last mapped one
                            index = ((int)originalMap.keyAt(originalMap.size() - 1)) + 1;
                            usedGlyphs.put(compIndex, index);
                            originalMap.put(index, compIndex);
                        }
                        // Arguments and transform are copied verbatim; only the glyph index
                        // between the flags and this data is rewritten.
                        byte[] data = input.readBytes(componentSize(compFlags));
                        glyfWriter.writeShort(index);
                        glyfWriter.write(data, 0, data.length);
                    } while((compFlags & 32) != 0);
                    // Instructions after the last component are copied together with their length.
                    if((compFlags & 256) != 0) {
                        int instrLen = 65535 & input.readUnsignedShort();
                        byte[] data = input.readBytes(instrLen);
                        glyfWriter.writeShort(instrLen);
                        glyfWriter.write(data, 0, data.length);
                    }
                } else {
                    // Simple glyph: step back over the contour count and copy all glyphSize bytes
                    // unchanged.
                    input.getStream().seek(input.getStream().getPosition() - 2L);
                    byte[] data = input.readBytes(glyphSize);
                    glyfWriter.write(data,0,data.length);
                }
                // Each glyph is padded to an even length so every offset divides by 2, which the
                // short loca format written by writeLoca needs.
                if(StringUtil.isOdd(glyfWriter.getStream().getPosition()))
                    glyfWriter.writeByte((byte)0);
            }
            // One hint entry is written per output glyph, in the same order as the loca entries,
            // empty glyphs included.
            entries.entry(glyphIndex).writeTo(hintWriter);
        }
        // The closing offset marks the end of the last glyph, giving locaTable one more entry than
        // there are glyphs.
        locaTable.add((int)glyfWriter.getStream().getPosition());
    }

    private float readF2Dot14() {
        // The values are read only to move the stream past them; every caller discards the result.
        short w = input.readShort();
        return(float)(w >> 14) + (w & 0x3FFF) / 16383;
    }

    private void writeLoca() {
        locaStream = new ByteBuffer2();
        FontDataOutput locaWriter = new FontDataOutput(locaStream);
        // The short format halves each offset, so 34 becomes 17. Offsets are even because
        // buildCompositeGlyphs pads each glyph.
        if(shortLoca)
            for(int i = 0; i < locaTable.size(); i++)
                locaWriter.writeShort(locaTable.get(i) / 2);
        else
            for(int i = 0; i < locaTable.size(); i++)
                locaWriter.writeInt(locaTable.get(i));
    }

    int transform(TableRecord loca,TableRecord glyf,GlyphEntryTable entries,CharMap charMap) {
        // The three steps must run in this order: glyph copying needs the offsets, and locaTable
        // must be complete before it is encoded.
        readLocaOffsets(loca);
        buildCompositeGlyphs(glyf, entries, charMap);
        writeLoca();
        // Returns the number of glyphs written, including component glyphs appended while copying.
        // Example: 3 mapped glyphs plus 1 appended give 5 loca entries and a result of 4.
        return locaTable.size() - 1;
    }

    ByteBuffer2 getLocaStream() {
        // Null until transform has run.
        return locaStream;
    }

    HashMap extractGlyphs(TableRecord loca,TableRecord glyf,CharMap charMap,int dim) {
        // The result's keys are new positions 0 to n-1. Each glyph gets a fresh converter, and a
        // composite's components add their points into that same converter.
        readLocaOffsets(loca);
        HashMap allGlyphs = new HashMap();
        CharMap usedGlyphs = copyMap(charMap);
        for(int i = 0; i < usedGlyphs.size(); i++) {
            int glyphIndex = (int)usedGlyphs.valueAt(i);
            PathConverter converter = new PathConverter(dim);
            readGlyphAt(glyphIndex, glyf, converter);
            allGlyphs.put(i, converter);
        }
        return allGlyphs;
    }

    ByteBuffer2 getGlyfStream() {
        return glyfStream;
    }

    ByteBuffer2 getHintStream() {
        return hintStream;
    }
}
