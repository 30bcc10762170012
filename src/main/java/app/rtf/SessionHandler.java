/*
 * Converts between a map of keyed properties and a byte stream of opcode-tagged entries, in both
 * directions. On the write side, writeContent walks the entries of the current writer map and
 * turns each known key into opcode entries on stream, then appends change flags and a fixed tail
 * of references. serialize repeats that pass for a style and each of its children, and
 * createRecord pairs the rendered bytes with a column count. On the read side, load, restore and
 * applyLoad point writer (and for restore, changes) at a target and run the SprmParser, which was
 * built with this handler as its RangeFilter; accept decodes each entry it is handed into writer
 * keys, section fields or the ChangeFlags. The writer, changes and fontTable fields are shared by
 * both directions, so a target has to be attached before any parse or write pass.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;

/**
 * Most opcodes decoded in accept have a matching case in writeContent, but the key used on reading
 * is not always the one used on writing; for example, 9219 is stored under 1610, while 9219 is
 * sent from key 1020.
 */
class SessionHandler extends RtfPropertyWriter implements RangeFilter {
    /**
     * Change flags for the record being read or written, set by createRecord and attach. When this
     * is null, accept skips the change-flag opcodes and writeContent writes none of them.
     */
    private ChangeFlags changes;
    /**
     * Parser bound once to this handler and to the reader given to the constructor; load and
     * restore reuse it for every byte array they decode.
     */
    private SprmParser parser;

    /**
     * accept is handed a reader for each entry and stores it in fontTable, where the helper
     * methods read from it.
     */
    SessionHandler(BinaryReader reader, NameTable nameTable) {
        super(nameTable);
        parser = new SprmParser(this, reader);
    }

    /**
     * Reads the fixed-layout cell block from fontTable in the order sendState writes it after its
     * leading byte: a lock byte, one unused byte, a styleSheet name index, a date, nine raw bytes,
     * nine unsigned widths, one unused short, nine int spans and a fixed Unicode pattern of length
     * 64. A change to this order must be made in sendState too, or every later field is taken from
     * the wrong offset.
     */
    private void readBlock(CellProperties cell) {
        // Only a zero byte leaves the cell unlocked; any other value locks it.
        cell.setLocked((fontTable.readByte() & 0xFF) != 0);
        // Skipped byte; sendState writes 0 in this position.
        fontTable.readByte();
        cell.setName(styleSheet.nameAt(fontTable.readShort()));
        cell.setDate(DateTimeCodec.read(fontTable));
        for (int i = 0; i < 9; i++) {
            cell.getBytes()[i] = (byte) fontTable.readByte();
        }
        for (int i = 0; i < 9; i++) {
            // Masked with 0xFF so widths land in 0 to 255 instead of coming out as negative bytes.
            cell.getWidths()[i] = fontTable.readByte() & 0xFF;
        }
        // Skipped short; sendState writes 0 in this position.
        fontTable.readShort();
        for (int i = 0; i < 9; i++) {
            cell.getSpans()[i] = fontTable.readInt();
        }
        cell.setPattern(XmlException.readUnicodeFixed(fontTable, 64));
    }

    /**
     * Writes value as a short under code, or under mirroredCode when the section is locked.
     * writeContent passes the pair swapped for keys 1150 and 1160, so with a locked section 1150
     * goes out as 33807 and 1160 as 33806.
     */
    private void writeSelected(int value, int code, int mirroredCode) {
        int selected;
        if (getPlayer().isLocked()) {
            selected = mirroredCode;
        } else {
            selected = code;
        }
        stream.writeShort(selected, value);
    }

    /**
     * Adds a signed short read from fontTable to the Integer already stored at key and clamps the
     * sum at zero: stored 5 with delta -8 gives 0, stored 5 with delta 3 gives 8. The key must
     * already hold an Integer, because the stored value is unboxed without a check.
     */
    private void adjustValue(int key) {
        short delta = fontTable.readShort();
        int sum = ((Integer) writer.get(key)).intValue() + delta;
        writer.put(key, Integer.valueOf(sum < 0 ? 0 : sum));
    }

    /**
     * Every caller relies on writer being a SectionProperties2; any other map type makes this cast
     * throw ClassCastException.
     */
    private SectionProperties2 getPlayer() {
        return (SectionProperties2) writer;
    }

    /**
     * Writes value as a byte under 9219, passing it through SectionProperties2.toggleMode first
     * when the section is locked.
     */
    private void sendValue(int value) {
        int mapped;
        if (getPlayer().isLocked()) {
            mapped = SectionProperties2.toggleMode(value);
        } else {
            mapped = value;
        }
        stream.writeByte(9219, mapped);
    }

    /**
     * Encodes the magnitude in 1180 and the mode in 1190 as opcode 25618 with a signed short
     * amount and a short flag. Traced with accept: amount -120 with flag 0 is stored as mode 1 and
     * 120, and is written back as -120 and 0; amount 120 with flag 1 is stored as mode 2 and
     * written back as 120 and 1. The case runs when either key is present but unboxes both, and
     * accept always stores the two together.
     */
    private void sendSignedPair() {
        if (writer.containsKey(1180) || writer.containsKey(1190)) {
            int mode = ((Integer) writer.get(1190)).intValue();
            int amount = ((Integer) writer.get(1180)).intValue();
            // mode 1 stands for a negative amount
            if (mode == 1) {
                amount = -amount;
            }
            stream.writeOpcode(25618);
            stream.writeShort((short) amount);
            // Modes 0 and 1 both give flag 0, so a negative amount that was read with a nonzero
            // flag is written with flag 0, since accept records every negative amount as mode 1.
            stream.writeShort((short) (mode != 2 ? 0 : 1));
        }
    }

    /**
     * Writes the section's footnote cell, if there is one: opcode 9283 when the cell is hidden,
     * then opcode 50757 with a leading byte followed by the block laid out exactly as readBlock
     * reads it.
     */
    private void sendState() {
        CellProperties cell = getPlayer().getFootnote();
        if (cell == null) {
            return;
        }
        if (cell.isHidden()) {
            stream.writeBoolean(9283, true);
        }
        if (cell.hasFormatting()) {
            stream.writeOpcode(50757);
            stream.writeByte((byte) -128);
            stream.getOutput().flush();
            stream.writeByte((byte) (cell.isLocked() ? 1 : 0));
            stream.writeByte((byte) 0);
            // The name is stored as its styleSheet index, which reverses the nameAt lookup in
            // readBlock.
            stream.writeShort((short) styleSheet.indexOfName(cell.getName()));
            DateTimeCodec.write(cell.getDate(), stream);
            for (int i = 0; i < 9; i++) {
                stream.writeByte(cell.getBytes()[i]);
            }
            for (int i = 0; i < 9; i++) {
                // Widths are narrowed to one byte, so a value above 255 keeps only its low eight
                // bits.
                stream.writeByte((byte) cell.getWidths()[i]);
            }
            // Fills the short that readBlock skips.
            stream.writeShort((short) 0);
            for (int i = 0; i < 9; i++) {
                stream.writeInt(cell.getSpans()[i]);
            }
            XmlException.writeFixedUnicode(cell.getPattern(), stream, 64);
            stream.getOutput().flush();
        }
    }

    /**
     * Stores flags for the writeContent pass and pairs the section's column count with the bytes
     * that the inherited render produces for the section. The flags remain set after this call and
     * apply to later passes until attach replaces them.
     */
    IndexedSubRecord createRecord(SectionProperties2 section, ChangeFlags flags) {
        changes = flags;
        return new IndexedSubRecord(section.getColumns(), super.render(section));
    }

    /**
     * Writes each property of writer as opcode entries into stream, in the map's own order, then
     * the change flags and a fixed set of trailing references. Keys with no case are passed over
     * silently. The finally block removes the four marker keys again, so the map is left without
     * them even if writing throws.
     */
    @Override
    protected void writeContent() {
        // grouped properties are visited once through these marker keys
        writer.addMarker(1174);
        writer.addMarker(1172);
        writer.addMarker(1288);
        writer.addMarker(1522);
        try {
            for (int i = 0; i < writer.size(); i++) {
                int code = writer.keyAt(i);
                Object item = writer.getValueAt(i);
                switch (code) {
                    case 1000:
                        // The index goes out as 17920 only inside nested revision properties; a
                        // paragraph record carries it in its own header.
                        if (isInNested())
                            writeRawEnum(17920, item);
                        break;
                    case 1020:
                        sendValue(((Integer) item).intValue());
                        break;
                    case 1030:
                        writeBooleanProp(9220, item);
                        break;
                    case 1040:
                        writeBooleanProp(9221, item);
                        break;
                    case 1050:
                        writeBooleanProp(9222, item);
                        break;
                    case 1060:
                        writeBooleanProp(9223, item);
                        break;
                    case 1070:
                        writeBooleanProp(9267, item);
                        break;
                    case 1080:
                        writeBooleanProp(9268, item);
                        break;
                    case 1090:
                        writeBooleanProp(9269, item);
                        break;
                    case 1100:
                        writeBooleanProp(9270, item);
                        break;
                    case 1110:
                        writeStyleProp(9738, item);
                        break;
                    case 1120:
                        writeRawEnum(17931, item);
                        break;
                    case 1125:
                        // Key 1125 only triggers sendState; the data written comes from the
                        // section's footnote, not from item.
                        sendState();
                        break;
                    case 1130:
                        writeBooleanProp(9228, item);
                        break;
                    case 1140:
                        // An empty, non-null list is written here, and only when key 1140 is set;
                        // a list with content is written by the 1172 marker case instead. As a
                        // result, the cell definitions go out at most once per pass.
                        TabStopList tabStopList = getPlayer().getFootnoteSpan();
                        if (tabStopList == null || tabStopList.hasContent())
                            break;
                        BorderCodec2.writeCellDefs(tabStopList, stream);
                        break;
                    case 1150:
                        // writeSelected picks 33806 or 33807 from the lock state, and the pair is
                        // given in the opposite order for 1160 below.
                        writeSelected(((Integer) item).intValue(), 33806, 33807);
                        break;
                    case 1160:
                        writeSelected(((Integer) item).intValue(), 33807, 33806);
                        break;
                    case 1170:
                        writeRawEnum(33809, item);
                        break;
                    case 1172:
                        // Reuses the variable declared in case 1140, because all cases share one
                        // switch scope.
                        tabStopList = getPlayer().getFootnoteSpan();
                        if (tabStopList == null || !tabStopList.hasContent())
                            break;
                        BorderCodec2.writeCellDefs(tabStopList, stream);
                        break;
                    case 1174:
                        // Reached through the 1174 marker, so the pair is handled whether 1180,
                        // 1190 or both are present.
                        sendSignedPair();
                        break;
                    case 1200:
                        writeRawEnum(42003, item);
                        break;
                    case 1210:
                        writeBooleanProp(9307, item);
                        break;
                    case 1220:
                        writeRawEnum(42004, item);
                        break;
                    case 1230:
                        writeBooleanProp(9308, item);
                        break;
                    case 1240:
                        writeBooleanProp(9271, item);
                        break;
                    case 1250:
                        writeBooleanProp(9272, item);
                        break;
                    case 1260:
                        writeBooleanProp(9287, item);
                        break;
                    case 1270:
                        writeBooleanProp(9288, item);
                        break;
                    case 1280:
                        writeStyleProp(9792, item);
                        break;
                    case 1288:
                        // Marker case that writes five entries in sequence, each helper reading
                        // from the keys passed to it.
                        writeColorRef(33816, 1292, 1290);
                        writeColorRefAlt(33817, 1302, 1300);
                        writeCellRef(33818, 1310);
                        writeShadingProp(9755, 1320, 1330);
                        writeStyleAttr(9251, 1340);
                        break;
                    case 1350:
                        writeFrameRef(25636, item);
                        break;
                    case 1360:
                        writeFrameRef(25637, item);
                        break;
                    case 1370:
                        writeFrameRef(25638, item);
                        break;
                    case 1380:
                        writeFrameRef(25639, item);
                        break;
                    case 1390:
                        writeFrameRef(25640, item);
                        break;
                    case 1400:
                        writeFrameRef(26153, item);
                        break;
                    case 1410:
                        writeBooleanProp(9258, item);
                        break;
                    // Rebuilds the 17451 short from a value in 1420 and a mode in 1430, where mode
                    // 0 sets the high bit. Reading 0x8064 in accept stores 100 with mode 0, and
                    // this case writes 100 | 0x8000 = 0x8064; a positive 100 is stored with mode 1
                    // and written as 100. Only key 1430 triggers this case, and 1420 must hold an
                    // Integer at that point.
                    case 1430: {
                        int w = ((Integer) writer.get(1420)).intValue();
                        boolean setHighBit;
                        if (((Integer) writer.get(1430)).intValue() == 0) {
                            setHighBit = true;
                        } else {
                            setHighBit = false;
                        }
                        if (setHighBit)
                            w |= 0x8000;
                        stream.writeShort(17451, w);
                        break;
                    }
                    case 1440: {
                        // Packs 1440 into the low three bits and 1450 above them: 1440 = 3 and
                        // 1450 = 5 give 3 | 40 = 43, which accept splits again with & 7 and (&
                        // 0xF8) >> 3. The case is triggered by key 1440, so 1450 has to be set
                        // whenever 1440 is.
                        int value = ((Integer) writer.get(1440)).intValue() | ((Integer) writer.get(1450)).intValue() << 3;
                        stream.writeShort(17452, value);
                        break;
                    }
                    case 1460:
                        writeNumberFlag(17453, item);
                        break;
                    case 1470:
                        writeBooleanProp(9265, item);
                        break;
                    case 1480:
                        writeRawEnum(17466, item);
                        break;
                    case 1490:
                        writeRawEnum(33838, item);
                        break;
                    case 1500:
                        writeRawEnum(33839, item);
                        break;
                    case 1510:
                        writeRawEnum(17465, item);
                        break;
                    case 1520:
                        writeBooleanProp(9264, item);
                        break;
                    case 1522:
                        // Marker case that writes opcodes 50765 to 50770, each from the key given;
                        // accept decodes the same opcodes back into those keys through
                        // writeStyleValue and writeBorderAt.
                        writeKeyedProp(50765, 1460);
                        writeFrameBorderRef(50766, 1350);
                        writeFrameBorderRef(50767, 1360);
                        writeFrameBorderRef(50768, 1370);
                        writeFrameBorderRef(50769, 1380);
                        writeFrameBorderRef(50770, 1390);
                        break;
                }
            }
            // Opcode 9238 is a plain true entry whenever count is nonzero, and the exact count
            // follows under 26185. On reading, 9238 raises count to 1 only if it is still 0, and
            // 26185 then sets the exact value.
            if (changes != null) {
                if (changes.changedC)
                    stream.writeBoolean(9291, changes.changedC);
                if (changes.changedB)
                    stream.writeBoolean(9292, changes.changedB);
                if (changes.count != 0)
                    stream.writeBoolean(9238, true);
                if (changes.changedA)
                    stream.writeBoolean(9239, changes.changedA);
                if (changes.count != 0)
                    stream.writeInt(26185, changes.count);
            }
            // This cast runs on every pass, whatever keys are present, so writeContent as a whole
            // needs writer to be a SectionProperties2. When locked, the 9281 entry is written and
            // accept turns it back into setLocked.
            if (((SectionProperties2) writer).isLocked())
                writeAttrRef(9281, 1560);
            // Trailing entries written after the map walk on every pass, each from the key passed
            // to the helper.
            writeCellRef(33885, 1150);
            writeCellRef(33886, 1160);
            writeCellRef(33888, 1170);
            writeStyleAttr(9313, 1020);
            writeAttrRef(9325, 1022);
            writeKeyedBorder(25703, 1580);
            writeImageRef(50799, 9828);
        } finally {
            writer.remove(1174);
            writer.remove(1172);
            writer.remove(1288);
            writer.remove(1522);
        }
    }

    /**
     * The record's index is copied in before the bytes are decoded, so a 17920 or 50689 entry
     * inside the bytes can still replace it.
     */
    void applyLoad(IndexedSubRecord record, SectionProperties2 section, ChangeFlags flags) {
        section.setIndex(record.getIndex());
        restore(record.getBytes(), section, flags);
    }

    /**
     * Decodes data into the style's attribute map and records the style in encoder. changes is
     * left as it is, so the change-flag opcodes go to whatever ChangeFlags object was last
     * attached, or are skipped if there is none. Cases that call getPlayer need the attribute map
     * to be a SectionProperties2.
     */
    void load(byte[] data, ParagraphStyle style) {
        encoder = style;
        writer = style.getAttributes();
        parser.parse(data);
    }

    /**
     * The section and flags are attached before parse runs because the accept cases read writer
     * and changes; reset follows the parse.
     */
    void restore(byte[] data, SectionProperties2 section, ChangeFlags flags) {
        attach(section, flags);
        parser.parse(data);
        reset();
    }

    /**
     * Decodes one entry for the parser. For mode 1, it stores reader in fontTable, reads the
     * operand for code and puts the result into writer, the section or changes. It returns false
     * only for a mode-1 code that has no case; entries with any other mode are accepted without
     * reading. A boolean operand counts as true only for the byte value 1, so 2 reads as false,
     * except in 9283, where any nonzero byte sets hidden.
     */
    @Override
    public boolean accept(int code, int mode, int param, BinaryReader reader) {
        boolean enabled;
        int value;
        NodeAttributes attributes;
        int key;
        if (mode == 1) {
            // Helpers such as readBlock, adjustValue and writeStyleRef read through fontTable, so
            // it must point at this entry's reader before any case runs.
            fontTable = reader;
            switch (code) {
                case 9228:
                    attributes = writer;
                    key = 1130;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9219:
                    // The raw 9219 byte is stored unsigned under 1610, without the toggleMode
                    // mapping that sendValue applies when writing.
                    writer.put(1610, Integer.valueOf(fontTable.readByte() & 0xFF));
                    break;
                case 9220:
                    attributes = writer;
                    key = 1030;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9221:
                    attributes = writer;
                    key = 1040;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9222:
                    attributes = writer;
                    key = 1050;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9223:
                    attributes = writer;
                    key = 1060;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9238:
                    // Without attached flags the entry is accepted, but its byte is not read.
                    if (changes == null) {
                        break;
                    }
                    boolean requested;
                    if (fontTable.readByte() == 1) {
                        requested = true;
                    } else {
                        requested = false;
                    }
                    if (!requested)
                        break;
                    // Only a zero count is raised to 1, so an exact count already read from 26185
                    // is kept.
                    if (changes.count == 0)
                        changes.count = 1;
                    break;
                case 9239:
                    if (changes == null) {
                        break;
                    }
                    ChangeFlags target = changes;
                    boolean changed;
                    if (fontTable.readByte() == 1) {
                        changed = true;
                    } else {
                        changed = false;
                    }
                    target.changedA = changed;
                    break;
                case 9251:
                    attributes = writer;
                    key = 1340;
                    value = (fontTable.readByte() & 0xFF);
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 9258:
                    attributes = writer;
                    key = 1410;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9264:
                    attributes = writer;
                    key = 1520;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9265:
                    attributes = writer;
                    key = 1470;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9267:
                    attributes = writer;
                    key = 1070;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9268:
                    attributes = writer;
                    key = 1080;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9269:
                    attributes = writer;
                    key = 1090;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9270:
                    attributes = writer;
                    key = 1100;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9271:
                    attributes = writer;
                    key = 1240;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9272:
                    attributes = writer;
                    key = 1250;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9281:
                    // This lock decides between the mirrored opcodes in writeSelected and the
                    // toggleMode mapping in sendValue.
                    getPlayer().setLocked(fontTable.readByte() == 1);
                    break;
                case 9283:
                    getPlayer().ensureFootnote();
                    getPlayer().getFootnote().setHidden(fontTable.readByte() != 0);
                    break;
                // Accepted with no operand read; 9314, 9730, 50750, 50796 and 25707 below are
                // handled the same way.
                case 9284:
                    break;
                case 9287:
                    attributes = writer;
                    key = 1260;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9288:
                    attributes = writer;
                    key = 1270;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9291:
                    if (changes == null)
                        break;
                    changes.changedC = fontTable.readByte() == 1;
                    break;
                case 9292:
                    if (changes == null)
                        break;
                    changes.changedB = fontTable.readByte() == 1;
                    break;
                case 9307:
                    attributes = writer;
                    key = 1210;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9308:
                    attributes = writer;
                    key = 1230;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9313:
                    attributes = writer;
                    key = 1020;
                    value = (fontTable.readByte() & 0xFF);
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 9314: break;
                case 9325:
                    attributes = writer;
                    key = 1022;
                    if (fontTable.readByte() == 1) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                    attributes.put(key, enabled);
                    break;
                case 9730: break;
                case 9738:
                    getPlayer().setMargin(fontTable.readByte());
                    break;
                case 9755:
                    writeCellAlignment(1320, 1330);
                    break;
                case 9792:
                    attributes = writer;
                    key = 1280;
                    value = (fontTable.readByte() & 0xFF);
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 9828:
                    // The byte is consumed and dropped.
                    fontTable.readByte();
                    break;
                case 17465:
                    // Stored unsigned, 0 to 65535, while 17466 below keeps the sign.
                    writer.put(1510, Integer.valueOf(reader.readShort() & 0xFFFF));
                    break;
                case 17466:
                    writer.put(1480, Integer.valueOf(reader.readShort()));
                    break;
                case 17920:
                    getPlayer().setIndex(fontTable.readShort());
                    break;
                case 17931:
                    value = fontTable.readShort();
                    // A read 2047 is stored as 0, so afterwards it cannot be told apart from a
                    // read 0.
                    if (value == 2047)
                        value = 0;
                    writer.put(1120, Integer.valueOf(value));
                    break;
                case 17936:
                    // Applied as a delta to the value already at 1620, which a 33807 entry stores;
                    // adjustValue clamps the result at zero.
                    adjustValue(1620);
                    break;
                case 18015:
                    adjustValue(1160);
                    break;
                case 25618:
                    // amount is an int, so Math.abs of -32768 gives 32768 without overflow.
                    int amount = fontTable.readShort();
                    boolean nonZero;
                    if (fontTable.readShort() != 0) {
                        nonZero = true;
                    } else {
                        nonZero = false;
                    }
                    // the sign goes to 1190 (1 = negative), the magnitude to 1180
                    if (amount < 0) {
                        writer.put(1190, Integer.valueOf(1));
                    } else {
                        writer.put(1190, Integer.valueOf(nonZero ? 2 : 0));
                    }
                    writer.put(1180, Integer.valueOf(Math.abs(amount)));
                    break;
                case 25636:
                    writeStyleRef(1350);
                    break;
                case 25637:
                    writeStyleRef(1360);
                    break;
                case 25638:
                    writeStyleRef(1370);
                    break;
                case 25639:
                    writeStyleRef(1380);
                    break;
                case 25640:
                    writeStyleRef(1390);
                    break;
                case 25703:
                    writer.put(1580, Integer.valueOf(fontTable.readInt()));
                    break;
                case 26153:
                    writeStyleRef(1400);
                    break;
                case 26185:
                    if (changes == null)
                        break;
                    // Counts below 0 or above 1000 become 1, for example 5000 becomes 1, while 3
                    // stays 3.
                    changes.count = fontTable.readInt();
                    if (changes.count < 0 || changes.count > 1000)
                        changes.count = 1;
                    break;
                case 17451:
                    // Splits the short into a value for 1420 and a mode for 1430, which case 1430
                    // of writeContent reverses: a positive value is kept with mode 1, a negative
                    // one keeps its low 15 bits with mode 0, and zero gets mode 2.
                    short raw = fontTable.readShort();
                    if (raw > 0) {
                        writer.put(1420, Integer.valueOf(raw));
                        writer.put(1430, Integer.valueOf(1));
                    } else if (raw < 0) {
                        writer.put(1420, Integer.valueOf(Integer.valueOf(raw & 0x7FFF)));
                        writer.put(1430, Integer.valueOf(0));
                    } else {
                        writer.put(1420, Integer.valueOf(0));
                        writer.put(1430, Integer.valueOf(2));
                    }
                    break;
                case 17452:
                    // Only the low byte is used: bits 0 to 2 go to 1440 and bits 3 to 7 to 1450,
                    // so 0x12B gives 3 and 5, the same as 0x2B.
                    short packed = fontTable.readShort();
                    writer.put(1440, Integer.valueOf(packed & 7));
                    writer.put(1450, Integer.valueOf((packed & 0xF8) >> 3));
                    break;
                case 17453: {
                    writeAttrProp(1460);
                    break;
                }
                // 33806 is stored under 1630 and 33807 under 1620, not under the 1150 and 1160
                // keys from which writeSelected writes them.
                case 33806:
                    attributes = writer;
                    key = 1630;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 42003:
                    attributes = writer;
                    key = 1200;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 42004:
                    attributes = writer;
                    key = 1220;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 33807:
                    writer.put(1620, Integer.valueOf(fontTable.readShort()));
                    break;
                case 33809:
                    writer.put(1170, Integer.valueOf(fontTable.readShort()));
                    break;
                case 33816:
                    mapFontPair(1292, 1290);
                    break;
                case 33817:
                    mapFontPairAlt(1302, 1300);
                    break;
                case 33818:
                    attributes = writer;
                    key = 1310;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 33838:
                    attributes = writer;
                    key = 1490;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 33839:
                    attributes = writer;
                    key = 1500;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 33885:
                    attributes = writer;
                    key = 1150;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 33886:
                    writer.put(1160, Integer.valueOf(fontTable.readShort()));
                    break;
                case 33888:
                    attributes = writer;
                    key = 1170;
                    value = fontTable.readShort();
                    attributes.put(key, Integer.valueOf(value));
                    break;
                case 50689: {
                    // Skips a leading byte, then reads an unsigned first and last column and one
                    // unsigned short for each column in that range; a last below first gives an
                    // empty table. Every value is read even when none of them applies, so the
                    // reader ends past the whole table.
                    reader.readByte();
                    int first = reader.readShort() & 0xFFFF;
                    int last = reader.readShort() & 0xFFFF;
                    int values[] = new int[last >= first ? (last - first) + 1 : 0];
                    for (int j = 0; j < values.length; j++)
                        values[j] = reader.readShort() & 0xFFFF;
                    // The column count must be above first and at most last: with first 2, last 5
                    // and 4 columns, values[2] becomes the index, while 2 columns leave the index
                    // unchanged.
                    if (getPlayer().getColumns() > first && getPlayer().getColumns() <= last)
                        getPlayer().setIndex(values[getPlayer().getColumns() - first]);
                    break;
                }
                case 50701:
                    // The list is created on first use and shared by 50701 and 50709, which pass
                    // false and true to readCellDefs.
                    if (getPlayer().getFootnoteSpan() == null)
                        getPlayer().setFootnoteSettings(new TabStopList());
                    BorderCodec2.readCellDefs(fontTable, getPlayer().getFootnoteSpan(), false);
                    break;
                case 50709:
                    if (getPlayer().getFootnoteSpan() == null)
                        getPlayer().setFootnoteSettings(new TabStopList());
                    BorderCodec2.readCellDefs(fontTable, getPlayer().getFootnoteSpan(), true);
                    break;
                case 50750: break;
                case 50757:
                    getPlayer().ensureFootnote();
                    readBlock(getPlayer().getFootnote());
                    break;
                case 50765:
                    writeStyleValue(1460);
                    break;
                case 50766:
                    writeBorderAt(1350);
                    break;
                case 50767:
                    writeBorderAt(1360);
                    break;
                case 50768:
                    writeBorderAt(1370);
                    break;
                case 50769:
                    writeBorderAt(1380);
                    break;
                case 50770:
                    writeBorderAt(1390);
                    break;
                case 50790:
                    // Nested properties are decoded with this handler as the filter and the
                    // parser's param passed through.
                    writeNestedProps(this, reader, param, 1);
                    break;
                case 50796: break;
                case 50799:
                    writeAndPrepare(new SectionProperties2());
                    break;
                case 25707:
                    break;
                default:
                    return false;
            }
        }
        // Reached by every listed mode-1 code and by every entry whose mode is not 1.
        return true;
    }

    /**
     * Encodes the style's attribute map, then one 50790 group for each child that has its own
     * attribute map, and returns the bytes. Each writeContent pass also writes the change flags
     * last set by createRecord or attach.
     */
    byte[] serialize(ParagraphStyle style) {
        // The output is reused from call to call, so writing starts again at its beginning.
        stream.getOutput().seek(0L);
        writer = style.getAttributes();
        writeContent();
        for (SectionProperties node : (ArrayList<SectionProperties>) style.getChildren()) {
            if (node.getStyle() != null) {
                // Each child with attributes is wrapped in a 50790 entry carrying its index. The
                // offset returned here is passed to patchSize after the child's content. Children
                // without attributes are skipped, and writer ends on the last child that was
                // written.
                long offset = beginGroup(50790, node.getFlags());
                writer = node.getStyle();
                writeContent();
                patchSize(offset);
            }
        }
        return toBytes();
    }

    /**
     * Sets the targets for the next parse or write pass; it replaces the flags left by
     * createRecord, and restore calls it before parsing.
     */
    void attach(SectionProperties2 section, ChangeFlags flags) {
        writer = section;
        changes = flags;
    }

    /**
     * Called by restore after parsing; its body is empty, so the parsed values stay in the section
     * and the flags.
     */
    void reset() {
    }
}
