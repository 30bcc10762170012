/*
 * Converts between binary table sprms and the per-cell property nodes of a row. readRowCellShading
 * and readCellBoundaries replace cellProps with a fresh list, which they also store on the row
 * under attribute 4122; the other read methods then fill those cells from operand bytes as
 * numbered attributes. Write methods go the other way and emit opcode, length and operand bytes to
 * the writer. For runs of equal cells, RunGrouper calls back onRect once per run and indexAt to
 * turn flag bits into attribute keys. Read methods skip cells past the end of the list, or parse
 * them into throwaway nodes.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.ListUtils;
import pdf.MessageFormatter;

/**
 * Reads and writes table row sprms against the current cell list. The reader, writer and cell list
 * are set separately and must be set before any method that uses them. indexAt and onRect
 * are the RangeListener callbacks used when runs of cells are grouped.
 */
class TableSprms implements RangeListener {
    /**
     * Shared fallbacks whose values are written for cells that lack their own shading or border.
     */
    private static ShadingSpec defaultShading = new ShadingSpec();
    private static LineStyle defaultBorder = new LineStyle();

    private BinaryReader reader;
    private NodeList cellProps;
    private OpcodeWriter writer;

    /**
     * Length byte 5, then first cell, end cell and kind as single bytes and the amount as a 16-bit
     * value: 3 + 2 = 5.
     */
    private void writeTableSprm(int index, int endIndex, int kind, int value) {
        writer.writeOpcode(54837);
        writer.writeByte((byte) 5);
        writer.writeByte((byte) index);
        writer.writeByte((byte) endIndex);
        writer.writeByte((byte) kind);
        writer.writeShort((short) value);
    }

    /**
     * Maps a single flag bit to the key applyBorderFlags uses for the same bit: 1 to 3110, 2 to
     * 3120, 4 to 3130, 8 to 3140, 16 to 3150 and 32 to 3160; a combined or unknown mask throws.
     */
    private static int borderFlagToCode(int value) {
        switch (value) {
            case 1:
                return 3110;
            case 2:
                return 3120;
            case 4:
                return 3130;
            case 8:
                return 3140;
            case 16:
                return 3150;
            case 32:
                return 3160;
            default:
                throw new IllegalStateException();
        }
    }

    private void writeBorderStyle(int index, int kind) {
        writer.writeOpcode(54827);
        writer.writeByte((byte) 2);
        writer.writeByte((byte) index);
        writer.writeByte((byte) kind);
    }

    /**
     * A null border writes nothing. The length is the border's encoded size for this opcode plus 3
     * bytes for first cell, end cell and flag mask, and a border equal to LineStyle.DEFAULT is
     * passed to the codec as null.
     */
    private void writeBorderSprm(int index, int endIndex, LineStyle border, int flagMask, int opcode) {
        if (border == null) {
            return;
        }
        writer.writeOpcode(opcode);
        int size = BorderCodec.sizeFor(opcode == 54831) + 3;
        writer.writeByte((byte) size);
        writer.writeByte((byte) index);
        writer.writeByte((byte) endIndex);
        writer.writeByte((byte) flagMask);
        BorderCodec.writeBorder(border.matchesAttributes(LineStyle.DEFAULT) ? null : border, writer, false, opcode == 54831);
    }

    /**
     * Uses the same bit mapping as readCellShadingSprm (1 to 3070, 2 to 3090, 4 to 3080, 8 to
     * 3100); bits 16 and 32 give key 0.
     */
    private static int shadingFlagToCode(int value) {
        switch (value) {
            case 1:
                return 3070;
            case 2:
                return 3090;
            case 4:
                return 3080;
            case 8:
                return 3100;
            case 16:
            case 32:
                return 0;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Decodes one cell's shading, using the cell's current 3170 value as the base: readBorderCode
     * for 54793 and readLegacyBorder for other codes. A null result leaves the attribute as it
     * was.
     */
    private static void applyShadingSprm(BinaryReader reader2, ContentContext ctx, int prop) {
        ShadingSpec parsed;
        ShadingSpec spec = (ShadingSpec) ctx.getAttr(3170);
        if (prop == 54793) {
            parsed = BorderCodec3.readBorderCode(reader2, spec);
        } else {
            parsed = BorderCodec3.readLegacyBorder(reader2, spec);
        }
        if (parsed != null) {
            ctx.setAttr(3170, parsed);
        }
    }

    // Each sprm covers its own group of 22 cells.
    private static int sprmIndex(int prop) {
        // Group 0 starts at cell 0, group 1 at cell 22 and group 2 at cell 44, since callers
        // multiply the result by 22; unknown codes throw.
        switch (prop) {
            case 54793:
            case 54802:
            case 54896:
                return 0;
            case 54806:
            case 54897:
                return 1;
            case 54796:
            case 54898:
                return 2;
            default:
                throw new IllegalStateException("Unknown sprm code.");
        }
    }

    /**
     * Writes one packed 4-byte colour per cell, taken from the border under key type, with a
     * length byte of 4 per cell. A cell with no border, or with a border that has a parent, gets
     * the shared default's colour, and with no cell list nothing is written.
     */
    private void writeCellShadings(int opcode, int type) {
        LineStyle border;
        if (cellProps == null) {
            return;
        }
        writer.writeOpcode(opcode);
        writer.writeByte((byte) (cellProps.size() * 4));
        for (int i = 0; i < cellProps.size(); i++) {
            LineStyle b = (LineStyle) cellProps.nodeAt(i).getAttrOrDefault(type);
            if (b == null || b.hasParent()) {
                border = defaultBorder;
            } else {
                border = b;
            }
            writer.writeInt(PaletteMapper.packColor(border.getLineCap()));
        }
    }

    private void writeTableWidthSprm(int type, int value) {
        writer.writeOpcode(22052);
        writer.writeByte((byte) type);
        writer.writeByte((byte) value);
    }

    /**
     * Checks only the prop's group, e.g. cells 22 to 43 for group 1, or fewer when the row is
     * shorter.
     */
    private boolean hasCellShading(int prop) {
        int index = sprmIndex(prop);
        for (int i = index * 22; i < Math.min(cellProps.size(), (index + 1) * 22); i++) {
            if (cellProps.nodeAt(i).hasAttr(3170)) {
                return true;
            }
        }
        return false;
    }

    TableSprms() {
    }

    /**
     * Whether the cell values now written belong to the second pass over a row, after the cell
     * widths.
     */
    private boolean secondPass;

    void setSecondPass(boolean value) {
        secondPass = value;
    }

    /**
     * Reads a first and an end cell. The first cell gets 1 under 3040 and each later cell up to
     * the end gets 2; e.g. bytes 2 and 5 mark cell 2 with 1 and cells 3 and 4 with 2. The end is
     * clamped to the list, and a start past the list changes nothing.
     */
    void applyFirstCellMerge() {
        int start = reader.readByte() & 255;
        int end = Math.min(reader.readByte() & 255, cellProps.size());
        if (start >= cellProps.size()) {
            return;
        }
        cellProps.nodeAt(start).setAttr(3040, Integer.valueOf(1));
        for (int i = start + 1; i < end; i++) {
            cellProps.nodeAt(i).setAttr(3040, Integer.valueOf(2));
        }
    }

    /**
     * The operand holds 4 bytes per cell, one each for keys 3110, 3120, 3130 and 3140. For a cell
     * past the list the 4 bytes are read as one int so the reader stays aligned.
     */
    void applyCellBorderWidths(int suffix) {
        for (int i = 0; i < suffix / 4; i++) {
            if (i >= cellProps.size()) {
                reader.readInt();
                continue;
            }
            ParagraphProperties cellProp = cellProps.nodeAt(i);
            setCellInt(cellProp, 3110, reader.readByte() & 255);
            setCellInt(cellProp, 3120, reader.readByte() & 255);
            setCellInt(cellProp, 3130, reader.readByte() & 255);
            setCellInt(cellProp, 3140, reader.readByte() & 255);
        }
    }

    @Override
    public int indexAt(int length, int position) {
        if (length == 54831) {
            return borderFlagToCode(position);
        }
        if (length == 54834) {
            return shadingFlagToCode(position);
        }
        throw new IllegalStateException(MessageFormatter.format("Not implemented for {0} value.", new Object[]{Integer.valueOf(length)}));
    }

    @Override
    public void onRect(int sprm, int start, int end, int flags, Object value) {
        switch (sprm) {
            case 30243: {
                int intValue = (Integer) value;
                writer.writeOpcode(30243);
                writer.writeByte((byte) start);
                writer.writeByte((byte) end);
                writer.writeShort((short) intValue);
                return;
            }
            case 30249: {
                int intValue = (Integer) value;
                if (intValue != 0) {
                    writer.writeOpcode(30249);
                    writer.writeByte((byte) start);
                    writer.writeByte((byte) end);
                    writer.writeShort((short) intValue);
                }
                return;
            }
            case 54828: {
                int intValue = (Integer) value;
                if (intValue != 0) {
                    writer.writeOpcode(54828);
                    writer.writeByte((byte) 3);
                    writer.writeByte((byte) start);
                    writer.writeByte((byte) end);
                    writer.writeByte((byte) intValue);
                }
                return;
            }
            case 54831:
                writeBorderSprm(start, end, (LineStyle) value, flags, 54831);
                return;
            case 54834:
                CellPropertyCodec.writeBorderRecord(writer, 54834, start, end, flags, (Integer) value);
                return;
            case 54837:
                writeTableSprm(start, end, cellProps.nodeAt(start).getStyle().getUnit(), cellProps.nodeAt(start).getStyle().getAmount());
                return;
            case 54841:
                if (!((Boolean) value).booleanValue()) {
                    writer.writeOpcode(54841);
                    writer.writeByte((byte) 3);
                    writer.writeByte((byte) start);
                    writer.writeByte((byte) end);
                    writer.writeByte((byte) 1);
                    return;
                }
                return;
            case 63030:
                if (((Boolean) value).booleanValue()) {
                    writer.writeOpcode(63030);
                    writer.writeByte((byte) start);
                    writer.writeByte((byte) end);
                    writer.writeByte((byte) 1);
                    return;
                }
                return;
            default:
                throw new IllegalStateException(MessageFormatter.format("Not implemented for {0} value.", new Object[]{Integer.valueOf(sprm)}));
        }
    }

    // The low byte of range is the first cell, the rest is the end cell.
    void setCellProperty(int range, int property, Object v) {
        int i = Math.min(range & 255, cellProps.size());
        // Both ends are clamped to the list size; e.g. range 1282 (5 * 256 + 2) sets cells 2, 3
        // and 4.
        int limit = Math.min(range >> 8, cellProps.size());
        while (i < limit) {
            cellProps.nodeAt(i).setAttr(property, v);
            i++;
        }
    }

    void setReader(BinaryReader reader2) {
        reader = reader2;
    }

    void setCellProps(NodeList cellProps2) {
        cellProps = cellProps2;
    }

    /**
     * Writes with another cell list swapped in, then puts the previous list back once the write
     * returns.
     */
    void withCellProps(NodeList cellProps2, int prop) {
        NodeList prev = cellProps;
        cellProps = cellProps2;
        writeCellShadingSprm(prop);
        cellProps = prev;
    }

    void setWriter(OpcodeWriter writer2) {
        writer = writer2;
    }

    /**
     * Adds end minus start cells, each with 3060 set to 0, 3180 set to true and the shared 16-bit
     * value as outline level; e.g. bytes 1 and 4 create three cells, and a start at or past the
     * end creates none.
     */
    void readRowCellShading(StyleProperties row) {
        cellProps = new NodeList();
        row.setAttr(4122, cellProps);
        int start = reader.readByte() & 255;
        int end = reader.readByte() & 255;
        short position = reader.readShort();
        while (start < end) {
            ParagraphProperties cellProp = new ParagraphProperties();
            cellProp.setAttr(3060, Integer.valueOf(0));
            cellProp.setAttr(3180, Boolean.valueOf(true));
            cellProp.setOutlineLevel(position);
            ListUtils.append(cellProps, cellProp);
            start++;
        }
    }

    /**
     * Reads a cell count n and then n + 1 boundary positions. Each cell's outline level is the
     * distance between its two boundaries, e.g. boundaries 0, 1440 and 2880 give two cells 1440
     * wide. The first boundary is returned through prev[0], and size marks the operand start so
     * the flag block can be checked against suffix.
     */
    void readCellBoundaries(StyleProperties row, int suffix, int parse, int[] prev) {
        cellProps = new NodeList();
        row.setAttr(4122, cellProps);
        int size = (int) reader.getStream().getPosition();
        int limit = reader.readByte() & 255;
        int[] boundaries = new int[(limit + 1)];
        for (int i = 0; i < boundaries.length; i++) {
            boundaries[i] = reader.readShort();
        }
        prev[0] = boundaries[0];
        for (int i2 = 0; i2 < limit; i2++) {
            ParagraphProperties cellProps2 = new ParagraphProperties();
            // Cell flags follow only while the sprm operand has bytes left.
            if (((int) reader.getStream().getPosition()) - size < suffix) {
                CellPropertyCodec.readCellFlags(reader, cellProps2);
            }
            int len = boundaries[i2 + 1] - boundaries[i2];
            cellProps2.setOutlineLevel(len);
            // For parse values up to 193, an inches-measured style that differs from the boundary
            // width is replaced by that width with unit 3.
            if (parse <= 193) {
                MeasureValue cellPos = cellProps2.getStyle();
                if (cellPos.isInches() && cellPos.intValue() != len) {
                    cellProps2.setStyle(MeasureValue.create(len, 3));
                }
            }
            ListUtils.append(cellProps, cellProps2);
        }
    }

    void writeTableDepth(boolean writeDepth) {
        // Writes only when writeDepth is false; the operand adds the cell count, shifted left by
        // 8, to a fixed constant.
        if (!writeDepth) {
            writer.writeInt(30241, (getCellProps().size() << 8) + 23592960);
        }
    }

    void writeCellPositions(boolean hasOffset, int offset, int pos1, int pos2) {
        writer.writeOpcode(54792);
        // The length counts 1 count byte, 2 bytes for each of count + 1 positions, 1 more byte and
        // 20 flag bytes per cell; e.g. 3 cells give 1 + 8 + 1 + 1 + 60 = 71.
        int length = 1 + ((cellProps.size() + 1) * 2) + 1 + (cellProps.size() * 20);
        writer.writeShort((short) length);
        writer.writeByte((byte) cellProps.size());
        // The first position is pos1 or offset, chosen by hasOffset, plus pos2; each later
        // position adds the next cell's line height.
        int pos = (hasOffset ? pos1 : offset) + pos2;
        writer.writeShort((short) pos);
        for (int i = 0; i < cellProps.size(); i++) {
            pos += cellProps.nodeAt(i).getLineHeight();
            writer.writeShort((short) pos);
        }
        for (int i2 = 0; i2 < cellProps.size(); i2++) {
            CellPropertyCodec.writeCellFlags(cellProps.nodeAt(i2), writer);
        }
    }

    void readCellVerticalMerge() {
        int index = reader.readByte() & 255;
        int type = reader.readByte() & 255;
        // Type 3 stores 1 under 3030 and type 1 stores 2; any other type stores 0. Both bytes are
        // read even when the index lies past the list.
        boolean start = type == 1;
        boolean end = type == 3;
        if (index >= cellProps.size()) {
            return;
        }
        ParagraphProperties p = cellProps.nodeAt(index);
        int vertical = 0;
        if (end) {
            vertical = 1;
        } else if (start) {
            vertical = 2;
        }
        p.setAttr(3030, Integer.valueOf(vertical));
    }

    void applyBorderFlags(int kind) {
        int start = reader.readByte() & 255;
        int end = reader.readByte() & 255;
        int flags = reader.readByte() & 255;
        // One border is read for the whole range, with readBorderB for 54831 and readBorderA
        // otherwise. Each set flag bit gives every cell in the range its own detached copy, and a
        // null border stores LineStyle.DEFAULT.
        LineStyle border = kind == 54831 ? BorderCodec.readBorderB(reader, null) : BorderCodec.readBorderA(reader, null);
        int i = Math.min(start, cellProps.size());
        int limit = Math.min(end, cellProps.size());
        while (i < limit) {
            ParagraphProperties cell = cellProps.nodeAt(i);
            if ((flags & 2) != 0) {
                setCellColor(cell, 3120, border);
            }
            if ((flags & 1) != 0) {
                setCellColor(cell, 3110, border);
            }
            if ((flags & 4) != 0) {
                setCellColor(cell, 3130, border);
            }
            if ((flags & 8) != 0) {
                setCellColor(cell, 3140, border);
            }
            if ((flags & 16) != 0) {
                setCellColor(cell, 3150, border);
            }
            if ((flags & 32) != 0) {
                setCellColor(cell, 3160, border);
            }
            i++;
        }
    }

    private static void setCellColor(ParagraphProperties cell, int key, LineStyle border) {
        cell.setAttr(key, border == null ? LineStyle.DEFAULT : border.cloneDetached());
    }

    /**
     * Changes only the style of a border the cell already has under key; a cell without one is
     * left as is.
     */
    private static void setCellInt(ParagraphProperties cell, int key, int value) {
        LineStyle border = (LineStyle) cell.getAttrOrDefault(key);
        if (border == null) {
            return;
        }
        border.setStyle(value);
    }

    void applyCellShadingSprm(int prop, int suffix) {
        // 54793 covers cells from 0 at 2 operand bytes per cell. Other codes start at their group
        // of 22 and take 10 bytes per cell, e.g. suffix 120 in group 1 covers cells 22 to 33.
        if (prop == 54793) {
            for (int i = 0; i < suffix / 2; i++) {
                applyShadingSprm(reader, i < cellProps.size() ? cellProps.nodeAt(i) : new ParagraphProperties(), prop);
            }
            return;
        }
        switch (suffix % 10) {
            case 0:
                break;
            case 4:
                // A length ending in 4 is read as 256 more, e.g. 4 becomes 260 and covers 26
                // cells.
                suffix += 256;
                break;
            default:
                throw new IllegalStateException("Cell shading in unknown format is encountered.");
        }
        int absoluteStart = sprmIndex(prop) * 22;
        int end = (suffix / 10) + absoluteStart;
        int i2 = absoluteStart;
        while (i2 < end) {
            // Cells past the list are parsed into a throwaway node so the operand bytes are still
            // consumed.
            applyShadingSprm(reader, i2 < cellProps.size() ? cellProps.nodeAt(i2) : new ParagraphProperties(), prop);
            i2++;
        }
    }

    /**
     * Reads a cell range, a mask and a value. Only when the value's unit tests as inches is its
     * int stored under the keys chosen by the mask bits; otherwise the bytes are consumed and no
     * cell changes.
     */
    void readCellShadingSprm() {
        int start = reader.readByte() & 255;
        int end = reader.readByte() & 255;
        int cellMask = reader.readByte() & 255;
        MeasureValue colors = readShadingValue(reader);
        if (colors.isInches()) {
            int lo = Math.min(start, cellProps.size());
            int hi = Math.min(end, cellProps.size());
            int i = colors.intValue();
            while (lo < hi) {
                NodeAttributes cp = cellProps.nodeAt(lo);
                if ((cellMask & 2) != 0) {
                    cp.setAttr(3090, Integer.valueOf(i));
                }
                if ((cellMask & 1) != 0) {
                    cp.setAttr(3070, Integer.valueOf(i));
                }
                if ((cellMask & 4) != 0) {
                    cp.setAttr(3080, Integer.valueOf(i));
                }
                if ((cellMask & 8) != 0) {
                    cp.setAttr(3100, Integer.valueOf(i));
                }
                lo++;
            }
        }
    }

    /**
     * One unit byte, then a 16-bit amount.
     */
    private static MeasureValue readShadingValue(BinaryReader reader2) {
        int pad = reader2.readByte() & 255;
        return MeasureValue.create(reader2.readShort(), pad);
    }

    void writeRowDefaults(boolean condenseRuns) {
        // With condenseRuns, RunGrouper groups cells by attribute 3020 and calls onRect with
        // 54837; otherwise every cell that has 3020 gets its own one-cell sprm.
        if (condenseRuns) {
            RunGrouper.emitGroupsFlag(cellProps, 3020, 54837, this);
            return;
        }
        for (int i = 0; i < cellProps.size(); i++) {
            if (cellProps.nodeAt(i).hasAttr(3020)) {
                writeTableSprm(i, i + 1, cellProps.nodeAt(i).getStyle().getUnit(), cellProps.nodeAt(i).getStyle().getAmount());
            }
        }
    }

    void writeCellShadingSprm(int prop) {
        ShadingSpec spec;
        // Nothing is written unless hasCellShading finds 3170 in the group. 54793 writes every
        // cell from 0, while other codes write only their group of 22, and a length over 220
        // throws. Cells with no shading, or with shading that reports none, write the shared
        // default.
        if (hasCellShading(prop)) {
            int index = sprmIndex(prop);
            boolean modern = prop != 54793;
            int limit = cellProps.size();
            int i = 0;
            if (modern) {
                i = index * 22;
                if (i >= cellProps.size()) {
                    return;
                }
                limit = Math.min(cellProps.size(), (index + 1) * 22);
            }
            int suffix = (limit - i) * BorderCodec3.defaultPadding(modern);
            if (suffix > 220) {
                throw new IllegalStateException("Cell shading sprm is too long.");
            }
            writer.writeOpcode(prop);
            writer.writeByte((byte) suffix);
            for (int j = i; j < limit; j++) {
                ShadingSpec cellShading = (ShadingSpec) cellProps.nodeAt(j).getAttrOrDefault(3170);
                if (cellShading == null || !cellShading.hasShading()) {
                    spec = defaultShading;
                } else {
                    spec = cellShading;
                }
                BorderCodec3.writeBorderVariant(spec, writer, modern);
            }
        }
    }

    void readCellBorders(int prop, int suffix) {
        int key;
        // Maps 54810 to 54813 onto keys 3110 to 3140, and any other code to 0. Each int is read
        // even when it is not stored, so the reader stays aligned; a colour is set only on cells
        // that already have that border.
        switch (prop) {
            case 54810:
                key = 3110;
                break;
            case 54811:
                key = 3120;
                break;
            case 54812:
                key = 3130;
                break;
            case 54813:
                key = 3140;
                break;
            default:
                key = 0;
                break;
        }
        for (int i = 0; i < suffix / 4; i++) {
            int color = reader.readInt();
            if (i < cellProps.size() && cellProps.nodeAt(i).hasAttr(key)) {
                ((LineStyle) cellProps.nodeAt(i).getAttr(key)).setLineCap(PaletteMapper.unpackColor(color));
            }
        }
    }

    /**
     * Walks the getKeepLines values: 1 opens a run, 0 closes it, and other values extend it. A
     * closed run writes its start and end cell, and a run still open at the end closes at the list
     * size; e.g. values 1, 2, 2, 0 write cells 0 to 3.
     */
    void writeVerticalMergeSprms() {
        int start = -1;
        for (int i = 0; i < cellProps.size(); i++) {
            int merge = cellProps.nodeAt(i).getKeepLines();
            boolean thisMerged = merge == 0 || merge == 1;
            if (thisMerged) {
                if (start >= 0) {
                    writeTableWidthSprm(start, i);
                }
                if (merge == 1) {
                    start = i;
                } else {
                    start = -1;
                }
            }
        }
        if (start >= 0) {
            writeTableWidthSprm(start, cellProps.size());
        }
    }

    void writeTextDirections() {
        for (int i = 0; i < cellProps.size(); i++) {
            // spacingBefore 1 writes kind 3 and spacingBefore 2 writes kind 1; any other value
            // writes nothing.
            if (cellProps.nodeAt(i).getSpacingBefore() == 1) {
                writeBorderStyle(i, 3);
            } else if (cellProps.nodeAt(i).getSpacingBefore() == 2) {
                writeBorderStyle(i, 1);
            }
        }
    }

    void writeCellBorderSprms() {
        // One sprm per border key, using the same codes readCellBorders maps back to 3110 to 3140.
        writeCellShadings(54810, 3110);
        writeCellShadings(54811, 3120);
        writeCellShadings(54812, 3130);
        writeCellShadings(54813, 3140);
    }

    void writeCellBorderColors() {
        if (cellProps == null) {
            return;
        }
        int i = 0;
        // For each cell, the borders under 3150 and 3160 are each written twice, as 54816 and as
        // 54831, with flag masks 16 and 32; an absent border writes nothing.
        while (i < cellProps.size()) {
            int endIndex = i + 1;
            writeBorderSprm(i, endIndex, (LineStyle) cellProps.nodeAt(i).getAttr(3150), 16, 54816);
            writeBorderSprm(i, endIndex, (LineStyle) cellProps.nodeAt(i).getAttr(3150), 16, 54831);
            writeBorderSprm(i, endIndex, (LineStyle) cellProps.nodeAt(i).getAttr(3160), 32, 54816);
            writeBorderSprm(i, endIndex, (LineStyle) cellProps.nodeAt(i).getAttr(3160), 32, 54831);
            i = endIndex;
        }
    }

    NodeList getCellProps() {
        return cellProps;
    }
}
