/*
 * Base for code that writes binary property records and reads operands back into attribute
 * contexts. Subclasses implement writeContent, and the helpers write opcode and operand pairs,
 * taken from the current ContentContext, into a reusable OpcodeWriter, or read operands from
 * fontTable into that context. render points writer at a context, rewinds the stream, runs
 * writeContent and returns the bytes written. Nested groups are opened by beginGroup and closed by
 * patchSize, which fills in a one-byte length; writeNestedProps reads such a group by swapping
 * writer for a context from the encoder. Revision data under attribute 10010 is written by
 * writeImageRef and read by writeHeader.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.BinaryReader;
import pdf.DateTime;
import pdf.ByteBuffer2;
import pdf.EnumEncoder;

abstract class RtfPropertyWriter {
    /**
     * Name table that turns revision authors into indexes and back.
     */
    protected NameTable styleSheet;
    /**
     * The input that every read helper takes its operands from.
     */
    protected BinaryReader fontTable;
    protected OpcodeWriter stream;
    protected ParagraphStyle encoder;
    /**
     * The attribute context that the current record is read into or written from; it is swapped
     * out for a while during nested groups and revisions.
     */
    protected ContentContext writer;
    /**
     * Set between beginGroup and patchSize and while writeNestedProps parses; callers see it
     * through isInField.
     */
    private boolean inField;
    private boolean inNested;

    RtfPropertyWriter(NameTable styleSheet) {
        this.styleSheet = styleSheet;
        this.stream = new OpcodeWriter(new ByteBuffer2());
    }

    /**
     * Maps codes 0 to 12 to single bits or 0, and decodeFlagBits is its inverse: for example 3
     * gives 128, and 128 gives 3. Unknown codes, and 0, give 0.
     */
    private static int encodeFlagBits(int i) {
        int out;
        switch (i) {
            case 0:
                out = 0;
                break;
            case 1:
                out = 64;
                break;
            case 2:
                out = 16;
                break;
            case 3:
                out = 128;
                break;
            case 4:
                out = 32;
                break;
            case 5:
                out = 4;
                break;
            case 6:
                out = 1;
                break;
            case 7:
                out = 8;
                break;
            case 8:
                out = 2;
                break;
            case 9:
                out = 256;
                break;
            case 10:
                out = 512;
                break;
            case 11:
                out = 1024;
                break;
            case 12:
                out = 2048;
                break;
            default:
                out = 0;
                break;
        }
        return out;
    }

    private static int decodeFlagBits(int i) {
        int out;
        switch (i) {
            case 1:
                out = 6;
                break;
            case 2:
                out = 8;
                break;
            case 4:
                out = 5;
                break;
            case 8:
                out = 7;
                break;
            case 16:
                out = 2;
                break;
            case 32:
                out = 4;
                break;
            case 64:
                out = 1;
                break;
            case 128:
                out = 3;
                break;
            case 256:
                out = 9;
                break;
            case 512:
                out = 10;
                break;
            case 1024:
                out = 11;
                break;
            case 2048:
                out = 12;
                break;
            default:
                out = 0;
                break;
        }
        return out;
    }

    protected abstract void writeContent();

    /**
     * Reads a border through BorderCodec.readBorderA, starting from the stored value, and stores
     * the result only when one is returned.
     */
    protected void writeStyleRef(int attrName) {
        LineStyle style = (LineStyle) this.writer.getAttr(attrName);
        LineStyle updated = BorderCodec.readBorderA(this.fontTable, style);
        if (updated != null) {
            this.writer.setAttr(attrName, updated);
        }
    }

    /**
     * Writes nothing unless either attribute is set. A nonzero value under val2 wins and is
     * encoded through FieldCodes; otherwise the raw value under attrName2 is written.
     * writeColorRefAlt differs only in the encoding it uses.
     */
    protected void writeColorRef(int i, int attrName2, int val2) {
        if (this.writer.hasAttr(attrName2) || this.writer.hasAttr(val2)) {
            int val5 = ((Integer) this.writer.getAttrOrDefault(val2)).intValue();
            if (val5 == 0) {
                val5 = ((Integer) this.writer.getAttrOrDefault(attrName2)).intValue();
            } else {
                val5 = FieldCodes.encodeCode(val5);
            }
            this.stream.writeShort(i, val5);
        }
    }

    protected void writeBorderProp(int val2, ContentContext attrName) {
        ShadingSpec spec = (ShadingSpec) attrName.getAttr(val2);
        ShadingSpec out = BorderCodec3.readBorderCode(this.fontTable, spec);
        if (out != null) {
            attrName.setAttr(val2, out);
        }
    }

    /**
     * Like the other value writers, this writes nothing at all for a null value, not even the
     * opcode.
     */
    protected void writeBooleanProp(int i, Object content) {
        if (content != null) {
            this.stream.writeBoolean(i, ((Boolean) content).booleanValue());
        }
    }

    /**
     * The length byte counts every byte after itself: with the placeholder at 10 and the current
     * offset at 25, it writes 14. Only the low 8 bits are kept, and the stream position is put
     * back afterward.
     */
    protected void patchSize(long ofsPos) {
        long currPos = this.stream.getOutput().getOffset();
        this.stream.getOutput().seek(ofsPos);
        this.stream.writeByte((byte) ((int) ((currPos - ofsPos) - 1)));
        this.stream.getOutput().seek(currPos);
        this.inField = false;
    }

    /**
     * Reads the short that beginGroup wrote and decodes it, then parses length - 2 further bytes,
     * the 2 being that short, into the context the encoder returns for that value and align.
     * writer is put back afterward.
     */
    protected void writeNestedProps(RangeFilter target, BinaryReader reader, int length, int align) {
        int border = decodeFlagBits(reader.readShort());
        ContentContext content = this.writer;
        this.inField = true;
        this.writer = this.encoder.getContext(border, align);
        new SprmParser(target, reader).parse(reader.readBytes(length - 2));
        this.writer = content;
        this.inField = false;
    }

    /**
     * Reads a flag byte, an author index and a date in that order even when the flag is 0, so the
     * read position stays aligned. Only a nonzero flag attaches a TrackedRevision under attribute
     * 10010, and with movePart set, later reads go into the revision's own properties.
     */
    protected void writeHeader(ContentContext content, boolean movePart) {
        boolean first = false;
        if (this.fontTable.readByte() != 0) {
            first = true;
        }
        short account = this.fontTable.readShort();
        DateTime date = DateTimeCodec.read(this.fontTable);
        if (first) {
            TrackedRevision revision = new TrackedRevision(content, this.styleSheet.nameAt(account), date);
            this.writer.setAttr(10010, revision);
            if (movePart) {
                this.writer = revision.getRevisionProps();
            }
        }
    }

    protected byte[] render(ContentContext content) {
        this.writer = content;
        this.stream.getOutput().seek(0);
        writeContent();
        return toBytes();
    }

    protected void writeBorderAt(int val2) {
        LineStyle style = (LineStyle) this.writer.getAttr(val2);
        LineStyle updated = BorderCodec.readBorderB(this.fontTable, style);
        if (updated != null) {
            this.writer.setAttr(val2, updated);
        }
    }

    protected void writeKeyedProp(int i, int val2) {
        writeLegacyBorderProp(i, this.writer.getAttr(val2));
    }

    protected void writeColorRefAlt(int i, int attrName2, int val2) {
        if (this.writer.hasAttr(attrName2) || this.writer.hasAttr(val2)) {
            int val5 = ((Integer) this.writer.getAttrOrDefault(val2)).intValue();
            if (val5 == 0) {
                val5 = ((Integer) this.writer.getAttrOrDefault(attrName2)).intValue();
            } else {
                val5 = FieldCodes.encodeExtendedCode(val5);
            }
            this.stream.writeShort(i, val5);
        }
    }

    protected void writeBorderFromSpec(int val2, ContentContext attrName) {
        ShadingSpec spec = (ShadingSpec) attrName.getAttr(val2);
        ShadingSpec out = BorderCodec3.readLegacyBorder(this.fontTable, spec);
        if (out != null) {
            attrName.setAttr(val2, out);
        }
    }

    protected void writeEnumValue(int i, Object content) {
        if (content != null) {
            // An Integer is written as is, a BoolExpression as its kind, and anything else through
            // EnumEncoder.
            int val = content instanceof Integer ? (Integer) content : content instanceof BoolExpression ? ((BoolExpression) content).getKind() : EnumEncoder.toInt(content);
            this.stream.writeInt(i, val);
        }
    }

    protected void writeAndPrepare(ContentContext content) {
        writeHeader(content, true);
    }

    protected byte[] toBytes() {
        // The stream is reused: only the bytes before the offset belong to this record.
        byte[] out = new byte[((int) this.stream.getOutput().getOffset())];
        this.stream.getOutput().seek(0);
        this.stream.getOutput().read(out, 0, out.length);
        return out;
    }

    /**
     * Writes the opcode, a zero length placeholder and the flag bits as the short that
     * writeNestedProps reads, and returns the placeholder position. The caller must pass that
     * position to patchSize, which ends the inField state.
     */
    protected long beginGroup(int span, int blockType) {
        this.inField = true;
        this.stream.writeOpcode(span);
        // The placeholder's offset, which patchSize later overwrites with the group length.
        long prefixPos = (long) ((int) this.stream.getOutput().getOffset());
        this.stream.writeByte((byte) 0);
        this.stream.writeShortFromInt(encodeFlagBits(blockType));
        return prefixPos;
    }

    protected void writeAttrProp(int attrName) {
        writeBorderProp(attrName, this.writer);
    }

    protected void writeShadingProp(int i, int attrName2, int val2) {
        if (this.writer.hasAttr(attrName2) || this.writer.hasAttr(val2)) {
            // Packs two small codes into one int: the encoded val2 value shifted left by 4 and the
            // encoded attrName2 value shifted left by 6. writeCellAlignment reads the same layout
            // back from bits 4-5 and 6-7 of one byte.
            int low = FieldCodes.encodeLowBits((Integer) this.writer.getAttrOrDefault(val2)) << 4;
            int combined = (FieldCodes.encodeHighBits((Integer) this.writer.getAttrOrDefault(attrName2)) << 6) | low;
            this.stream.writeInt(i, combined);
        }
    }

    /**
     * The one-byte form of writeEnumValue, for opcodes with a byte operand: an Integer or Byte is
     * written as is, a BoolExpression as its kind (0, 1, 0x80 or 0x81, the toggle bytes the
     * readers map back), anything else through EnumEncoder. A null value writes nothing.
     */
    protected void writeStyleProp(int i, Object content) {
        if (content != null) {
            int val = content instanceof BoolExpression ? ((BoolExpression) content).getKind() : EnumEncoder.toInt(content);
            this.stream.writeByte(i, val);
        }
    }

    /**
     * Writes the attribute stored under attrName2 of the current context as a one-byte operand.
     */
    protected void writeStyleAttr(int val5, int attrName2) {
        writeStyleProp(val5, this.writer.getAttr(attrName2));
    }

    protected void writeRawEnum(int i, Object content) {
        if (content != null) {
            this.stream.writeShort(i, EnumEncoder.toInt(content));
        }
    }

    protected boolean isInField() {
        return this.inField;
    }

    protected void writeStyleValue(int span) {
        writeBorderFromSpec(span, this.writer);
    }

    /**
     * Writes a fixed header, the author index and the date, then recursively writes the revision
     * properties. inNested is set only during that recursion and is not restored if it throws.
     */
    protected void writeImageRef(int span, int attrName2) {
        TrackedRevision nested;
        if (this.writer.hasAttr(10010)) {
            nested = (TrackedRevision) this.writer.getAttr(10010);
            this.stream.writeOpcode(span);
            this.stream.writeByte((byte) 7);
            this.stream.writeByte((byte) 1);
            this.stream.writeShort((short) this.styleSheet.indexOfName(nested.getAuthor()));
            DateTimeCodec.write(nested.getDateInfo(), this.stream);
            this.stream.writeBoolean(attrName2, true);
            this.inNested = true;
            ContentContext curr = this.writer;
            this.writer = nested.getRevisionProps();
            writeContent();
            this.writer = curr;
            this.inNested = false;
        }
    }

    protected void writeEnumRaw(int i, Object content) {
        if (content != null) {
            this.stream.writeInt(i, EnumEncoder.toInt(content));
        }
    }

    protected boolean isInNested() {
        return this.inNested;
    }

    /**
     * A short that FieldCodes can decode is stored as 0 under destSimple, with its decoded form
     * under destComplex; any other short is stored as is under destSimple, with 0 under
     * destComplex. In both cases one of the two attributes ends up 0, the same choice
     * writeColorRef makes when writing.
     */
    protected void mapFontPair(int destSimple, int destComplex) {
        short mask = this.fontTable.readShort();
        Object decoded = FieldCodes.decodeCode(mask);
        Integer integer;
        if (decoded != null) {
            integer = 0;
            this.writer.setAttr(destSimple, integer);
            this.writer.setAttr(destComplex, decoded);
            return;
        }
        this.writer.setAttr(destSimple, Integer.valueOf(mask));
        this.writer.setAttr(destComplex, 0);
    }

    protected void writeColorValue(int i, Object content) {
        if (content != null) {
            this.stream.writeInt(i, PaletteMapper.packColor((ArgbColor) content));
        }
    }

    protected void mapFontPairAlt(int destSimple, int destComplex) {
        short mask = this.fontTable.readShort();
        Object decoded = FieldCodes.decodeExtendedCode(mask);
        Integer integer;
        if (decoded != null) {
            integer = 0;
            this.writer.setAttr(destSimple, integer);
            this.writer.setAttr(destComplex, decoded);
            return;
        }
        this.writer.setAttr(destSimple, Integer.valueOf(mask));
        this.writer.setAttr(destComplex, 0);
    }

    protected void writeColorValueRaw(int i, Object content) {
        if (content != null) {
            this.stream.writeInt(i, PaletteMapper.packColor((ArgbColor) content));
        }
    }

    protected void writeCellAlignment(int val5, int val2) {
        // A value of 3 in either two-bit field means not set, so that attribute is left unchanged.
        // Example: 0x90 gives 1 in bits 4-5 and 2 in bits 6-7.
        int mask = this.fontTable.readByte() & 255;
        int bits = (mask & 48) >> 4;
        if (bits != 3) {
            this.writer.setAttr(val2, Integer.valueOf(FieldCodes.decodeLowBits(bits)));
        }
        bits = (mask & 192) >> 6;
        if (bits != 3) {
            this.writer.setAttr(val5, Integer.valueOf(FieldCodes.decodeHighBits(bits)));
        }
    }

    protected void writeFrameRef(int val5, Object content) {
        LineStyle style = (LineStyle) content;
        // Null or unstyled borders write nothing, not even the opcode.
        if (style != null && style.isStyled()) {
            this.stream.writeOpcode(val5);
            BorderCodec.writeBorderA(style, this.stream, true);
        }
    }

    protected void writeAttrRef(int val5, int attrName2) {
        writeBooleanProp(val5, this.writer.getAttr(attrName2));
    }

    protected void writeFrameBorder(int val5, Object content) {
        LineStyle style = (LineStyle) content;
        if (style != null && style.isStyled()) {
            this.stream.writeOpcode(val5);
            // Unlike writeFrameRef, a byte 8 comes between the opcode and the border body.
            this.stream.writeByte((byte) 8);
            BorderCodec.writeBorderB(style, this.stream, true);
        }
    }

    protected void writeNegatedFlag(int val5, int attrName2) {
        Object content = this.writer.getAttr(attrName2);
        if (content != null) {
            // The stored boolean is inverted before it is written.
            this.stream.writeBoolean(val5, !((Boolean) content).booleanValue());
        }
    }

    protected void writeNumberFlag(int val5, Object content) {
        ShadingSpec style = (ShadingSpec) content;
        if (style != null && style.hasShading()) {
            this.stream.writeOpcode(val5);
            BorderCodec3.writeBorderCode(style, this.stream);
        }
    }

    protected void writeKeyedBorder(int val5, int attrName2) {
        writeEnumValue(val5, this.writer.getAttr(attrName2));
    }

    protected void writeLegacyBorderProp(int val5, Object content) {
        ShadingSpec style = (ShadingSpec) content;
        if (style != null && style.hasShading()) {
            this.stream.writeOpcode(val5);
            // As in writeFrameBorder, a fixed byte, here 10, comes between the opcode and the
            // body.
            this.stream.writeByte((byte) 10);
            BorderCodec3.writeLegacyBorder(style, this.stream);
        }
    }

    protected void writeCellRef(int val5, int attrName2) {
        writeRawEnum(val5, this.writer.getAttr(attrName2));
    }

    protected void writeBorderRef(int val5, int attrName2) {
        writeEnumRaw(val5, this.writer.getAttr(attrName2));
    }

    protected void writeFrameRefAlt(int val5, int attrName2) {
        writeFrameRef(val5, this.writer.getAttr(attrName2));
    }

    protected void writeFlagRef(int val5, int attrName2) {
        writeColorValueRaw(val5, this.writer.getAttr(attrName2));
    }

    protected void writeFrameBorderRef(int val5, int attrName2) {
        writeFrameBorder(val5, this.writer.getAttr(attrName2));
    }
}
