/*
 * Reads and writes character-property op streams. accept decodes each op from a BinaryReader into
 * a keyed attribute on the current holder (writer), or into fieldFlags for special and field
 * characters. writeContent walks the holder's keys and writes each key back as an opcode plus
 * operand. loadDocument and loadFieldData choose the holder and flags and then run the SprmParser,
 * which calls back into accept. createOp and serialize drive the writing side. Header and footer
 * values live on FormatProperties and travel as a group of three ops whose order matters on both
 * sides.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.DateTime;
import pdf.ColorModels;

class OpStreamWriter extends RtfPropertyWriter implements RangeFilter {
    /**
     * Built with this object as its callback, so parse routes every op to accept.
     */
    private SprmParser decoder;
    /**
     * Maps font names to indices for the string ops, the 19005 shorthand and the symbol-font op.
     */
    private FontList strings;
    /**
     * Set by createOp; when true, writeContent starts with op 2050 carrying true.
     */
    private boolean showCodes;
    /**
     * FlagState for the character being read or written; when null, the flag ops are neither read
     * into it nor written.
     */
    private FlagState fieldFlags;

    OpStreamWriter(FontList strings, NameTable nf1) {
        super(nf1);
        this.strings = strings;
        this.decoder = new SprmParser(this, null);
    }

    /**
     * sprmCFELayout: a 16-bit flag word followed by the 4-byte layout id. Bit 0 is vertical text
     * (fTNY), bit 1 combine (fWarichu), bits 8 and 10 the bracket type and bit 12 vertical
     * compression (fTNYCompress). Flags 0x1503 give vertical, combined, bracket type 5 and
     * compressed.
     */
    private void readCharFormat(BinaryReader reader) {
        CharFormat charFormat = new CharFormat();
        int flags = reader.readUnsignedShort() & 0xFFFF;
        charFormat.setVertical((flags & 1) != 0);
        charFormat.setCombine((flags & 2) != 0);
        charFormat.setBracketType((flags & 0x500) >> 8);
        charFormat.setVertCompress((flags & 0x1000) != 0);
        // The 4-byte id follows the flag word, so it must be read second.
        charFormat.setId(reader.readInt());
        this.writer.setAttr(780, charFormat);
    }

    private void writeCharFormat(CharFormat charFormat) {
        this.stream.writeOpcode(51832);
        // 6 is the operand length: the 2-byte flag word plus the 4-byte id.
        this.stream.writeByte((byte) 6);
        // Rebuilds the flag word that readCharFormat splits; combine with bracket type 1 and
        // nothing else gives 0x102.
        int flags = 0
                | (charFormat.isVertical() ? 1 : 0)
                | (charFormat.isCombine() ? 2 : 0)
                | (charFormat.getBracketType() << 8)
                |  (charFormat.isVertCompress() ? 4096 : 0);
        this.stream.writeShortFromInt(flags);
        this.stream.writeInt(charFormat.getId());
    }

    private void writeFieldResult(TypedValue w) {
        // The 16-bit style-sheet index is read even when w is null, so the operand is always
        // consumed.
        short d1 = this.fontTable.readShort();
        if (w != null) {
            w.setText(this.styleSheet.nameAt(d1));
        }
    }

    /**
     * Writes the footer (z true) or the header as three ops: an enable byte (2049/2048) with 129,
     * the style-sheet index of its text (18436/18531), and its kind encoded by DateTimeCodec
     * (26629/26724). The enable op must come first, because accept creates the value only on
     * reading it, and the next two ops fill in that value.
     */
    private void writeFieldChunk(boolean z) {
        FormatProperties ck1 = currentState();
        TypedValue w;
        if (z) {
            w = ck1.getFooter();
        } else {
            w = ck1.getHeader();
        }
        if (w == null) {
            return;
        } else {
            // 129 is non-zero, so accept creates the value again when this op is read back.
            this.stream.writeByte(z ? 2049 : 2048, 129);
            int a = this.styleSheet.indexOfName(w.getText());
            this.stream.writeShort(z ? 18436 : 18531, a);
            this.stream.writeOpcode(z ? 26629 : 26724);
            DateTimeCodec.write(w.getKind(), this.stream);
            return;
        }
    }

    private void writeTextRun(TypedValue w) {
        // The date is decoded from the reader regardless of w, so the operand is always consumed.
        DateTime sp = DateTimeCodec.read(this.fontTable);
        if (w != null) {
            w.setKind(sp);
        }
    }

    private FormatProperties currentState() {
        // The header and footer ops work only through this FormatProperties view of the current
        // holder.
        return ColorModels.tryCast(this.writer, FormatProperties.class);
    }

    // Maps a toggle operand byte to its value.
    /**
     * A colour as its one-byte palette index, the form accept reads back through
     * PaletteMapper.paletteColor; the nearest palette entry stands for any other colour. A null
     * value writes nothing.
     */
    private void writeByteProp(int opcode, Object color) {
        if (color != null) {
            this.stream.writeByte(opcode, PaletteMapper.nearestPaletteColor((pdf.ArgbColor) color));
        }
    }

    /**
     * Maps an operand byte to a toggle value: 0 gives OFF, 1 gives ON, 128 gives NULL_VALUE and
     * 129 gives NEGATED_VALUE. Any other byte, for example 2, also gives ON.
     */
    private static BoolExpression mapFieldKind(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 128) {
                    if (i != 129) {
                        return BoolExpression.ON;
                    } else {
                        return BoolExpression.NEGATED_VALUE;
                    }
                } else {
                    return BoolExpression.NULL_VALUE;
                }
            } else {
                return BoolExpression.ON;
            }
        } else {
            return BoolExpression.OFF;
        }
    }

    /**
     * Keeps only the values 0-4, 6, 7, 9-11, 20, 23, 25-27, 39, 43 and 55, and returns 0 for
     * everything else, so 26 stays 26 and 5 becomes 0. Used only for op 10814.
     */
    private static int sanitizeOpcode(int i) {
        if (i != 0
                && i != 1
                && i != 2
                && i != 3
                && i != 4
                && i != 6
                && i != 7
                && i != 20
                && i != 23
                && i != 39
                && i != 43
                && i != 55) {
            switch(i) {
                case 9:
                case 10:
                case 11:
                    break;
                default:
                    switch(i) {
                        case 25:
                        case 26:
                        case 27:
                            break;
                        default:
                            i = 0;
                            break;
                    }
                    break;
            }
            return i;
        } else {
            return i;
        }
    }

    private void writeStringOp(int i, Object o) {
        if (o != null) {
            String s = (String) o;
            // The name goes out as its 16-bit index in the font list; accept turns it back into a
            // name with strings.nameAt.
            this.stream.writeShort(i, this.strings.indexOf(s));
        }
    }

    PrefixedBytes createOp(FormatProperties ck1, FlagState j, boolean k) {
        // The flags and the show-codes switch are stored on the instance before rendering and
        // remain set after the call.
        this.fieldFlags = j;
        this.showCodes = k;
        return new PrefixedBytes(render(ck1));
    }

    @Override
	protected void writeContent() {
        // Marker keys 16 and 202 are added outside a field so the loop reaches their flag cases.
        // Key 402 is always added so its three-op group is written. The finally block removes all
        // three even if a write throws.
        if (!isInField()) {
            this.writer.addMarker(16);
            this.writer.addMarker(202);
        }
        this.writer.addMarker(402);
        if (this.showCodes) {
            writeBooleanProp(2050, Boolean.valueOf(true));
        }
        try {
        // Walks the holder by index; each key writes at most its own op, so missing keys write
        // nothing.
        for (int i = 0; i < this.writer.size(); ++i) {
            int c = this.writer.keyAt(i);
            Object o = this.writer.getValueAt(i);
            switch (c) {
                case 10:
                    writeStyleProp(2072, o);
                    break;
                case 12:
                    writeFieldChunk(false);
                    break;
                case 14:
                    writeFieldChunk(true);
                    break;
                case 16:
                    if (this.fieldFlags != null) {
                        // A picture location of -1 means none, so op 27139 is skipped. When read
                        // back, 27139 also sets isSpecial.
                        if (this.fieldFlags.pictureLocation != -1) {
                            this.stream.writeInt(27139, this.fieldFlags.pictureLocation);
                        }
                        if (this.fieldFlags.isOle2) {
                            this.stream.writeByte(2058, 1);
                        }
                        if (this.fieldFlags.hasData) {
                            this.stream.writeByte(2054, 1);
                        }
                    }
                    break;
                case 20:
                    writeByteProp(10764, o);
                    break;
                case 30:
                    writeEnumValue(26645, o);
                    break;
                case 40:
                    writeEnumValue(26646, o);
                    break;
                case 45:
                    writeStyleProp(10361, o);
                    break;
                case 50:
                    writeRawEnum(18992, o);
                    break;
                case 60:
                    writeStyleProp(2101, o);
                    break;
                case 70:
                    writeStyleProp(2102, o);
                    break;
                case 80:
                    writeStyleProp(2103, o);
                    break;
                case 90:
                    writeStyleProp(2104, o);
                    break;
                case 100:
                    writeStyleProp(2105, o);
                    break;
                case 110:
                    writeStyleProp(2106, o);
                    break;
                case 120:
                    writeStyleProp(2107, o);
                    break;
                case 130:
                    writeStyleProp(2108, o);
                    break;
                case 140:
                    writeStyleProp(10814, o);
                    break;
                case 150:
                    writeRawEnum(34880, o);
                    break;
                case 160:
                    writeByteProp(10818, o);
                    break;
                case 170:
                    writeStyleProp(2136, o);
                    break;
                case 180:
                    writeStyleProp(2132, o);
                    break;
                case 190:
                    writeRawEnum(19011, o);
                    break;
                case 200:
                    writeRawEnum(18501, o);
                    break;
                case 202:
                    // The isSpecial and isObject flags go out as separate one-byte ops, 2133 and
                    // 2134, each written only when true.
                    if (this.fieldFlags != null) {
                        if (this.fieldFlags.isSpecial) {
                            this.stream.writeByte(2133, 1);
                        }
                        if (this.fieldFlags.isObject) {
                            this.stream.writeByte(2134, 1);
                        }
                    }
                    break;
                case 210:
                    writeStyleProp(10824, o);
                    break;
                case 220:
                    writeRawEnum(18507, o);
                    break;
                case 230:
                    writeStringOp(19023, o);
                    break;
                case 235:
                    writeStringOp(19024, o);
                    break;
                case 240:
                    writeStringOp(19025, o);
                    break;
                case 250:
                    writeStyleProp(2140, o);
                    break;
                case 260:
                    writeStyleProp(2141, o);
                    break;
                case 265:
                    writeStyleProp(2138, o);
                    break;
                case 268:
                    writeStyleProp(2178, o);
                    break;
                case 270:
                    writeStringOp(19038, o);
                    break;
                case 290:
                    writeRawEnum(18514, o);
                    break;
                case 300:
                    writeStyleProp(10835, o);
                    break;
                case 310:
                    writeStyleProp(10329, o);
                    break;
                case 330:
                    writeStyleProp(2152, o);
                    break;
                case 340:
                    writeRawEnum(18527, o);
                    break;
                case 350:
                    writeRawEnum(19041, o);
                    break;
                case 360:
                    writeFrameRef(26725, o);
                    break;
                case 370:
                    writeNumberFlag(18534, o);
                    break;
                case 380:
                    writeRawEnum(18541, o);
                    break;
                case 390:
                    writeRawEnum(18542, o);
                    break;
                case 400:
                    writeStyleProp(10351, o);
                    break;
                case 402:
                    // Writes the 26736 op, which accept reads as a full packed colour for key 160,
                    // next to the palette-index op 10818 from case 160. It also writes the two
                    // long ops for keys 370 and 360.
                    writeFlagRef(26736, 160);
                    writeKeyedProp(51825, 370);
                    writeFrameBorderRef(51826, 360);
                    break;
                case 410:
                    writeRawEnum(18547, o);
                    break;
                case 420:
                    writeRawEnum(18548, o);
                    break;
                case 430:
                    writeRawEnum(18539, o);
                    break;
                case 440:
                    writeStyleProp(2165, o);
                    break;
                case 450:
                    writeColorValue(26743, o);
                    break;
                case 460:
                    // Keys 460 and 470 share one op with two bytes, and key 470 has no case of its
                    // own; key 470 must hold an Integer whenever 460 is present, or the unboxing
                    // fails.
                    if (this.writer.containsKey(460)) {
                        this.stream.writeOpcode(18510);
                        int intValue = ((Integer) this.writer.getAttr(460)).intValue();
                        this.stream.writeByte((byte) intValue);
                        int intValue2 = ((Integer) this.writer.getAttr(470)).intValue();
                        this.stream.writeByte((byte) intValue2);
                    }
                    break;
                case 480:
                    writeEnumValue(26759, o);
                    break;
                case 490:
                    writeRawEnum(18568, o);
                    break;
                case 770:
                    int intValue = ((Integer) o).intValue();
                    // 0 writes nothing; otherwise only the low byte is kept, so 300 becomes 44.
                    if (intValue != 0) {
                        writeStyleProp(10804, Byte.valueOf((byte) intValue));
                    }
                    break;
                case 780:
                    writeCharFormat((CharFormat) o);
                    break;
                default:
                    break;
            }
        }

        // Written once after all keyed ops and inside the try, so the markers are still removed if
        // this call throws.
        writeImageRef(51849, 10883);

        } finally {
            if (!isInField()) {
                this.writer.remove(16);
                this.writer.remove(202);
            }
            this.writer.remove(402);
        }
    }

    void loadDocument(byte[] bs, ParagraphStyle e_3) {
        // Ops decoded by accept land in the style's character properties.
        this.encoder = e_3;
        this.writer = e_3.getCharacterProps();
        this.decoder.parse(bs);
    }

    void loadFieldData(byte[] bs, FormatProperties a, FlagState j) {
        // Attribute ops fill a and flag ops fill j; a null j makes accept skip the flag ops.
        this.writer = a;
        this.fieldFlags = j;
        this.decoder.parse(bs);
    }
    @Override
	public boolean accept(int offset1, int size, int data, BinaryReader reader) {
        // Any call whose size is not 2 returns true without reading anything. Unknown opcodes
        // return false.
        if (size != 2) {
            return true;
        }
        // Stored so that helper methods such as writeFieldResult and writeTextRun read from the
        // same reader.
        this.fontTable = reader;
        switch (offset1) {
            case 2048:
                // Only a non-zero byte creates the value, with kind 1 for a header and 0 for a
                // footer; zero leaves any existing value in place.
                if ((this.fontTable.readByte() & 0xFF) != 0) {
                    currentState().setHeader(new TypedValue(1));
                }
                return true;
            case 2049:
                if ((this.fontTable.readByte() & 0xFF) != 0) {
                    currentState().setFooter(new TypedValue(0));
                }
                return true;
            case 2050:
            // These ops are reported as handled without reading their operands.
            case 2065:
            case 10886:
            case 18535:
            case 26647:
            case 51226:
            case 51783:
            case 51788:
            case 51799:
                return true;
            case 2054:
                if (this.fieldFlags != null) {
                    // Only a byte exactly equal to 1 sets the flag; 2 clears it like 0 does.
                    this.fieldFlags.hasData = this.fontTable.readByte() == 1;
                }
                return true;
            case 2058:
                if (this.fieldFlags != null) {
                    this.fieldFlags.isOle2 = this.fontTable.readByte() == 1;
                }
                return true;
            case 2072:
                // Toggle ops go through mapFieldKind, so a byte of 129 becomes NEGATED_VALUE.
                this.writer.setAttr(10, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2101:
                this.writer.setAttr(60, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2102:
                this.writer.setAttr(70, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2103:
                this.writer.setAttr(80, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2104:
                this.writer.setAttr(90, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2105:
                this.writer.setAttr(100, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2106:
                this.writer.setAttr(110, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2107:
                this.writer.setAttr(120, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2108:
                this.writer.setAttr(130, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2132:
                this.writer.setAttr(180, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2133:
                if (this.fieldFlags != null) {
                    this.fieldFlags.isSpecial = this.fontTable.readByte() == 1;
                }
                return true;
            case 2134:
                if (this.fieldFlags != null) {
                    this.fieldFlags.isObject = this.fontTable.readByte() == 1;
                }
                return true;
            case 2136:
                this.writer.setAttr(170, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2138:
                this.writer.setAttr(265, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2140:
                this.writer.setAttr(250, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2141:
                this.writer.setAttr(260, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2152:
                this.writer.setAttr(330, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2165:
                this.writer.setAttr(440, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 2178:
                this.writer.setAttr(268, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 10329:
                this.writer.setAttr(310, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                return true;
            case 10351:
                this.writer.setAttr(400, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                return true;
            case 10361:
                this.writer.setAttr(45, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                return true;
            case 10764:
                // The palette index turns back into a colour, the inverse of nearestPaletteColor
                // in writeByteProp.
                this.writer.setAttr(20, PaletteMapper.paletteColor(this.fontTable.readByte() & 0xFF));
                return true;
            case 10804:
                this.writer.setAttr(770, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                return true;
            case 10814:
                this.writer.setAttr(140, Integer.valueOf(sanitizeOpcode(this.fontTable.readByte() & 0xFF)));
                return true;
            case 10818:
                this.writer.setAttr(160, PaletteMapper.paletteColor(this.fontTable.readByte() & 0xFF));
                return true;
            case 10824:
                this.writer.setAttr(210, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                return true;
            case 10835:
                this.writer.setAttr(300, mapFieldKind(this.fontTable.readByte() & 0xFF));
                return true;
            case 10883:
                // The one-byte operand is read and discarded.
                this.fontTable.readByte();
                return true;
            case 18436:
                // Needs op 2049 earlier in the stream to have created the footer; otherwise the
                // index is read and dropped.
                writeFieldResult(currentState().getFooter());
                return true;
            case 18501:
                // readShort keeps the sign, so 0xFFFF stores -1, while the readUnsignedShort ops
                // below store 65535.
                this.writer.setAttr(200, Integer.valueOf(this.fontTable.readShort()));
                return true;
            case 18507:
                this.writer.setAttr(220, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18510:
                this.writer.setAttr(460, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                this.writer.setAttr(470, Integer.valueOf(this.fontTable.readByte() & 0xFF));
                return true;
            case 18514:
                this.writer.setAttr(290, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18527:
                this.writer.setAttr(340, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18531:
                writeFieldResult(currentState().getHeader());
                return true;
            case 18534:
                writeAttrProp(370);
                return true;
            case 18539:
                this.writer.setAttr(430, Integer.valueOf(this.fontTable.readShort()));
                return true;
            case 18541:
                this.writer.setAttr(380, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18542:
                this.writer.setAttr(390, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18547:
                this.writer.setAttr(410, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18548:
                this.writer.setAttr(420, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 18568:
                this.writer.setAttr(490, Integer.valueOf(this.fontTable.readShort()));
                return true;
            case 18992:
                this.writer.setAttr(50, Integer.valueOf(this.fontTable.readShort()));
                return true;
            case 19005:
                // One name index fills keys 230, 270, 235 and 240; writeContent writes them back
                // as four separate string ops.
                Object name = this.strings.nameAt(this.fontTable.readShort());
                this.writer.setAttr(230, name);
                this.writer.setAttr(270, name);
                this.writer.setAttr(235, name);
                this.writer.setAttr(240, name);
                return true;
            case 19009:
                int h = this.fontTable.readUnsignedShort() & 0xFFFF;
                // One value fills keys 380, 340 and 390, which are written back as ops 18541,
                // 18527 and 18542.
                this.writer.setAttr(380, Integer.valueOf(h));
                this.writer.setAttr(340, Integer.valueOf(h));
                this.writer.setAttr(390, Integer.valueOf(h));
                return true;
            case 19011:
            // Both opcodes store key 190, which is always written back as 19011.
            case 51785:
                this.writer.setAttr(190, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 19023:
                this.writer.setAttr(230, this.strings.nameAt(this.fontTable.readShort()));
                return true;
            case 19024:
                this.writer.setAttr(235, this.strings.nameAt(this.fontTable.readShort()));
                return true;
            case 19025:
                this.writer.setAttr(240, this.strings.nameAt(this.fontTable.readShort()));
                return true;
            case 19038:
                this.writer.setAttr(270, this.strings.nameAt(this.fontTable.readShort()));
                return true;
            case 19041:
                this.writer.setAttr(350, Integer.valueOf(this.fontTable.readUnsignedShort() & 0xFFFF));
                return true;
            case 26629:
                writeTextRun(currentState().getFooter());
                return true;
            case 26638:
                if (this.fieldFlags != null) {
                    // Sets the picture location without marking the character special, unlike op
                    // 27139.
                    this.fieldFlags.pictureLocation = this.fontTable.readInt();
                }
                return true;
            case 26645:
                this.writer.setAttr(30, Integer.valueOf(this.fontTable.readInt()));
                return true;
            case 26646:
                this.writer.setAttr(40, Integer.valueOf(this.fontTable.readInt()));
                return true;
            case 26724:
                writeTextRun(currentState().getHeader());
                return true;
            case 26725:
                writeStyleRef(360);
                return true;
            case 26736:
                // A full 32-bit colour, unpacked rather than looked up in the palette.
                this.writer.setAttr(160, PaletteMapper.unpackColor(this.fontTable.readInt()));
                return true;
            case 26743:
                this.writer.setAttr(450, PaletteMapper.unpackColor(this.fontTable.readInt()));
                return true;
            case 26759:
                this.writer.setAttr(480, Integer.valueOf(this.fontTable.readInt()));
                return true;
            case 27139:
                if (this.fieldFlags != null) {
                    this.fieldFlags.pictureLocation = this.fontTable.readInt();
                    this.fieldFlags.isSpecial = true;
                }
                return true;
            case 27145:
                if (this.fieldFlags != null) {
                    // The font index comes first and the character code second; both mark the
                    // character special.
                    this.fieldFlags.symbolFont = this.strings.nameAt(this.fontTable.readUnsignedShort() & 0xFFFF);
                    this.fieldFlags.symbolChar = (char) (this.fontTable.readUnsignedShort() & 0xFFFF);
                    this.fieldFlags.isSpecial = true;
                }
                return true;
            case 34880:
                this.writer.setAttr(150, Integer.valueOf(this.fontTable.readShort()));
                return true;
            case 51825:
                writeStyleValue(370);
                return true;
            case 51826:
                writeBorderAt(360);
                return true;
            case 51832:
                readCharFormat(this.fontTable);
                return true;
            case 51845:
                // Nested level groups, which serialize writes with op 51845.
                writeNestedProps(this, this.fontTable, data, 0);
                return true;
            case 51849:
                writeAndPrepare(new FormatProperties());
                return true;
            default:
                return false;
        }
    }

    /**
     * Rewinds the output and writes the top-level ops, then one nested 51845 record per level that
     * has properties; levels with null properties are skipped. Each level's ops go between
     * writeNestedStory and patchSize with the value it returned.
     */
    byte[] serialize(ParagraphStyle bp1) {
        // Rewinding makes each call overwrite earlier output from the start of the stream.
        this.stream.getOutput().seek(0L);
        // The holder is switched to each level's properties in turn and stays on the last level
        // after the call.
        this.writer = bp1.getCharacterProps();
        writeContent();
        for (SectionProperties cp1 : (ArrayList<SectionProperties>) bp1.getLevels()) {
            if (cp1.getProperties() != null) {
                long c = beginGroup(51845, cp1.getFlags());
                this.writer = cp1.getProperties();
                writeContent();
                patchSize(c);
            }
        }

        return toBytes();
    }
}
