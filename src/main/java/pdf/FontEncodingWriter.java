package pdf;

import java.util.HashMap;

/**
 * Reads TrueType and OpenType fonts (also the faces of a collection) into {@link FontInfo}, and
 * writes them back out, whole or reduced to the glyphs a document uses.
 */
class FontEncodingWriter {
    /**
     * The tables a subset keeps, in tag order; outlines and hinting only, as a PDF viewer needs no
     * more for a font it addresses by glyph index.
     */
    private static final String[] SUBSET_TABLES = { "cvt ", "fpgm", "glyf", "head", "hhea", "hmtx", "loca",
            "maxp", "prep" };

    /**
     * One entry per face of the source: family name as name, full name as value, and enabled when
     * the face has TrueType outlines.
     */
    ParamEntry[] parseEntries(DataSourceBase source) {
        byte[] data = readData(source);
        int count = faceCount(data);
        ParamEntry[] entries = new ParamEntry[count];
        for (int i = 0; i < count; i++) {
            Face face = new Face(data, i);
            FontNameTable names = face.readNames();
            ParamEntry entry = new ParamEntry(names.getName(1), names.getName(4));
            entry.setTarget(source);
            entry.setEnabled(face.has("glyf"));
            entries[i] = entry;
        }
        return entries;
    }

    /**
     * Reads the face of the source whose full name is the given one.
     */
    FontInfo createFontInfo(DataSourceBase source, String fullName) {
        byte[] data = readData(source);
        int index = findFace(data, fullName);
        if (index < 0) {
            throw new IllegalArgumentException("Font face not found: " + fullName);
        }
        return read(data, index, source);
    }

    /**
     * Reads the first face of the data. Without a source the data itself becomes the font's
     * source, so the font can still be embedded.
     */
    FontInfo readFont(byte[] data, DataSourceBase source) {
        return read(data, 0, source != null ? source : new ByteArrayStreamSource(data));
    }

    /**
     * Maps each glyph position of the embedded font to its advance width in thousandths of an em;
     * an advance of 1024 at 2048 units per em gives 500.
     */
    HashMap buildMappingTable(FontInfo font, CharMap glyphIndices, int unitsPerEm) {
        byte[] data = readData(font.getTable());
        Face face = new Face(data, Math.max(0, findFace(data, font.getFullName())));
        GlyphEntryTable metrics = face.readMetrics();
        HashMap result = new HashMap();
        for (int i = 0; i < glyphIndices.size(); i++) {
            int glyph = ((Integer) glyphIndices.keyAt(i)).intValue();
            int width = metrics.entry(glyph).getAdvanceWidth() * 1000 / unitsPerEm;
            result.put(Integer.valueOf(glyphIndices.valueAt(i)), Integer.valueOf(width));
        }
        return result;
    }

    /**
     * Copies the font program unchanged: for CFF outlines the bare 'CFF ' table, as a CIDFontType0C
     * stream holds it, else the whole source.
     */
    void writeFont(FontInfo font, ByteStream output) {
        byte[] data = readData(font.getTable());
        if (font.isOtf()) {
            data = new Face(data, Math.max(0, findFace(data, font.getFullName()))).copy("CFF ");
        }
        output.write(data, 0, data.length);
    }

    /**
     * Writes nothing unless embed is set. A single TrueType face is copied whole unless subset is
     * set; a face of a collection is always rebuilt, with the glyphs of glyphIndices (original
     * index to new position) at their new positions.
     */
    void writeMappedFont(FontInfo font, CharMap charToGlyph, CharMap glyphIndices, ByteStream output,
            boolean embed, boolean subset) {
        if (!embed) {
            return;
        }
        byte[] data = readData(font.getTable());
        if (!subset && faceCount(data) == 1) {
            output.write(data, 0, data.length);
            return;
        }
        Face face = new Face(data, Math.max(0, findFace(data, font.getFullName())));
        GlyphTableReader reader = new GlyphTableReader(new FontDataInput(data), face.getShort("head", 50) == 0);
        int count = reader.transform(face.table("loca"), face.table("glyf"), face.readMetrics(), glyphIndices);

        byte[][] tables = new byte[SUBSET_TABLES.length][];
        for (int i = 0; i < SUBSET_TABLES.length; i++) {
            String tag = SUBSET_TABLES[i];
            if ("glyf".equals(tag)) {
                tables[i] = reader.getGlyfStream().toArray();
            } else if ("loca".equals(tag)) {
                tables[i] = reader.getLocaStream().toArray();
            } else if ("hmtx".equals(tag)) {
                tables[i] = reader.getHintStream().toArray();
            } else if (face.has(tag)) {
                tables[i] = face.copy(tag);
            }
        }
        // Every glyph now has a full metrics record, and the counts follow the subset.
        putShort(tables[4], 34, count);
        putShort(tables[7], 4, count);
        putInt(tables[3], 8, 0);
        writeFile(tables, output);
    }

    /**
     * Lays out the offset table, the table records and the tables padded to four bytes, and
     * sets the checksum adjustment of 'head' so that the whole file sums to 0xB1B0AFBA.
     */
    private static void writeFile(byte[][] tables, ByteStream output) {
        int numTables = 0;
        for (byte[] table : tables) {
            if (table != null) {
                numTables++;
            }
        }
        int entrySelector = 31 - Integer.numberOfLeadingZeros(numTables);
        int searchRange = 16 << entrySelector;
        ByteBuffer2 buffer = new ByteBuffer2();
        FontDataOutput out = new FontDataOutput(buffer);
        out.writeInt(0x00010000);
        out.writeShort(numTables);
        out.writeShort(searchRange);
        out.writeShort(entrySelector);
        out.writeShort(numTables * 16 - searchRange);
        int offset = 12 + 16 * numTables;
        int headOffset = 0;
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] == null) {
                continue;
            }
            if ("head".equals(SUBSET_TABLES[i])) {
                headOffset = offset;
            }
            out.writeTag(SUBSET_TABLES[i]);
            out.writeInt(TableRecord.computeChecksum(tables[i], 0, tables[i].length));
            out.writeInt(offset);
            out.writeInt(tables[i].length);
            offset += (tables[i].length + 3) & ~3;
        }
        for (byte[] table : tables) {
            if (table != null) {
                out.write(table, 0, table.length);
                for (int pad = table.length; (pad & 3) != 0; pad++) {
                    out.writeByte((byte) 0);
                }
            }
        }
        byte[] file = buffer.toArray();
        if (headOffset > 0) {
            putInt(file, headOffset + 8, 0xB1B0AFBA - TableRecord.computeChecksum(file, 0, file.length));
        }
        output.write(file, 0, file.length);
    }

    private FontInfo read(byte[] data, int faceIndex, DataSourceBase source) {
        Face face = new Face(data, faceIndex);
        FontInfo info = new FontInfo();
        info.setTable(source);
        info.setOtf(face.sfntVersion == 0x4F54544F); // 'OTTO': CFF outlines
        info.setHinted(face.has("fpgm") || face.has("prep"));
        info.readNameTable(face.readNames());

        info.setUnitsPerEm(face.getShort("head", 18));
        // The bounding box and style go where BaseFont reads them.
        info.setCapHeight((short) face.getShort("head", 36));
        info.setLineGap((short) face.getShort("head", 38));
        info.setMaxWidth((short) face.getShort("head", 40));
        info.setMinWidth((short) face.getShort("head", 42));
        info.setGlyphCount(face.getShort("head", 44) & 3);
        info.setAscent((short) face.getShort("hhea", 4));
        info.setDescent((short) face.getShort("hhea", 6));
        if (face.has("post")) {
            info.setScale(face.getInt("post", 4) / 65536F);
        }
        int capHeight = info.getAscent();
        if (face.has("OS/2")) {
            info.setSubset((face.getShort("OS/2", 8) & 0x0100) == 0);
            if (face.getShort("OS/2", 0) >= 2) {
                capHeight = (short) face.getShort("OS/2", 88);
            }
        }
        info.setWeight(capHeight);
        info.setXHeight(capHeight);

        CmapTable cmap = face.readCmap();
        GlyphEntryTable metrics = face.readMetrics();
        GlyphMap glyphs = new GlyphMap(face.symbol);
        if (cmap != null) {
            info.setReader(cmap);
            for (int segment = 0; segment < cmap.startCodes.length; segment++) {
                for (int ch = cmap.startCodes[segment]; ch <= cmap.endCodes[segment] && ch < 0xFFFF; ch++) {
                    int glyph = cmap.glyphIndex(ch);
                    if (glyph != 0) {
                        glyphs.addGlyph(new GlyphInfo((char) ch, ch, glyph, metrics.entry(glyph).getAdvanceWidth()));
                    }
                }
            }
        }
        // Characters the font lacks fall back to glyph 0, the missing-glyph box.
        glyphs.setDefaultGlyph(new GlyphInfo('\uFFFF', 0xFFFF, 0, metrics.entry(0).getAdvanceWidth()));
        info.setEncoding(glyphs);
        return info;
    }

    private static byte[] readData(DataSourceBase source) {
        return StringUtil.readAll(source.openStream());
    }

    /**
     * A collection ('ttcf') names its face count at byte 8; any other file holds one face.
     */
    private static int faceCount(byte[] data) {
        return isCollection(data) ? new Face(data, -1).getInt(8) : 1;
    }

    private static boolean isCollection(byte[] data) {
        return data.length > 12 && data[0] == 't' && data[1] == 't' && data[2] == 'c' && data[3] == 'f';
    }

    /**
     * The index of the face with the given full name, or -1.
     */
    private static int findFace(byte[] data, String fullName) {
        int count = faceCount(data);
        for (int i = 0; i < count; i++) {
            if (TextUtils.equalsIgnoreCase(fullName, new Face(data, i).readNames().getName(4))) {
                return i;
            }
        }
        return count == 1 ? 0 : -1;
    }

    private static void putShort(byte[] table, int offset, int value) {
        if (table != null) {
            table[offset] = (byte) (value >> 8);
            table[offset + 1] = (byte) value;
        }
    }

    private static void putInt(byte[] table, int offset, int value) {
        putShort(table, offset, value >> 16);
        putShort(table, offset + 2, value);
    }

    /**
     * The table directory of one face.
     */
    private static class Face {
        private final byte[] data;
        private final HashMap tables = new HashMap();
        private int sfntVersion;
        private boolean symbol;

        /**
         * Face -1 only gives access to the collection header.
         */
        Face(byte[] data, int index) {
            this.data = data;
            if (index < 0) {
                return;
            }
            int start = isCollection(data) ? getInt(12 + 4 * index) : 0;
            FontDataInput in = new FontDataInput(data);
            in.seek(start);
            sfntVersion = in.readInt();
            int numTables = in.readUnsignedShort();
            in.readBytes(6);
            for (int i = 0; i < numTables; i++) {
                TableRecord record = new TableRecord(in);
                tables.put(record.tag, record);
            }
        }

        boolean has(String tag) {
            return tables.containsKey(tag);
        }

        /**
         * Throws IllegalStateException for a table the face lacks.
         */
        TableRecord table(String tag) {
            TableRecord record = (TableRecord) tables.get(tag);
            if (record == null) {
                throw new IllegalStateException("Font table missing: " + tag);
            }
            return record;
        }

        byte[] copy(String tag) {
            TableRecord record = table(tag);
            byte[] result = new byte[record.length];
            System.arraycopy(data, record.offset, result, 0, record.length);
            return result;
        }

        int getInt(int offset) {
            return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8
                    | (data[offset + 3] & 0xFF);
        }

        int getInt(String tag, int offset) {
            return getInt(table(tag).offset + offset);
        }

        /**
         * Unsigned; callers cast to short for signed values.
         */
        int getShort(String tag, int offset) {
            int at = table(tag).offset + offset;
            return (data[at] & 0xFF) << 8 | (data[at + 1] & 0xFF);
        }

        FontNameTable readNames() {
            return new FontNameTable(new FontDataInput(data), table("name").offset);
        }

        GlyphEntryTable readMetrics() {
            return new GlyphEntryTable(new FontDataInput(data), table("hmtx").offset, getShort("hhea", 34),
                    getShort("maxp", 4));
        }

        /**
         * The format 4 subtable for Unicode (3,1), else for symbols (3,0), else any Unicode
         * platform (0,*) one; null when there is none.
         */
        CmapTable readCmap() {
            if (!has("cmap")) {
                return null;
            }
            int base = table("cmap").offset;
            int count = getShort("cmap", 2);
            int best = -1;
            int bestRank = 0;
            for (int i = 0; i < count; i++) {
                int platform = getShort("cmap", 4 + 8 * i);
                int encoding = getShort("cmap", 6 + 8 * i);
                int offset = base + getInt("cmap", 8 + 8 * i);
                if (((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF)) != 4) {
                    continue;
                }
                int rank = platform == 3 && encoding == 1 ? 3 : platform == 3 && encoding == 0 ? 2 : platform == 0 ? 1 : 0;
                if (rank > bestRank) {
                    best = offset;
                    bestRank = rank;
                }
            }
            if (best < 0) {
                return null;
            }
            symbol = bestRank == 2;
            FontDataInput in = new FontDataInput(data);
            in.seek(best);
            CmapTable cmap = new CmapTable(in);
            return cmap.isValid() ? cmap : null;
        }
    }
}
