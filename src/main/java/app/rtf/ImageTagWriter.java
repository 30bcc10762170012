/*
 * Converts shape properties in both directions between a DrawingShape's keyed property table and
 * tag records held in RecordList objects. On the write side, writeFlagsAndTags walks the table and
 * sends each key to a handler chosen by its 64-wide block (key & -64). That handler appends
 * integer, text, colour or geometry records to a primary or a secondary list, or folds a boolean
 * into a packed flag word kept in a field; the flag words are appended at the end. On the read
 * side, writeTagList sends each record to a handler by the same block arithmetic, expands packed
 * words back into separate boolean properties and sets scalar and array properties on the target.
 * Image bytes are turned into relationships indexes through registerImage, and imageIndex keeps
 * those indexes for as long as the instance lives.
 */
package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import pdf.ArgbColor;
import pdf.Md5Guid;
import pdf.ByteSlicer;
import pdf.ByteUtils;
import pdf.CharMap;
import pdf.Guid;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;

/**
 * An instance keeps the current shape and lists in fields for the length of one call, so two calls
 * that overlap on the same instance would overwrite each other's target and lists. The flag words
 * are reset at the start of each writeFlagsAndTags call, but imageIndex is never reset.
 */
class ImageTagWriter {
    /**
     * The shape read from in writeFlagsAndTags, or written to in writeTagList; both entry points
     * assign it before doing anything else.
     */
    private DrawingShape writer;
    /**
     * When writing, the primary output list. When reading, it is the list being read, and
     * writeSubTags256 looks up record 262 in it.
     */
    private RecordList sink;
    /**
     * The secondary output list, assigned only by writeFlagsAndTags. writeTagList sets it to null,
     * so no read handler may use it.
     */
    private RecordList secondarySink;
    /**
     * Packed word for boolean keys 119–127. The low 16 bits hold values and the high 16 bits mark
     * which masks were assigned (see flagWithBit). It is emitted as record 127 on the primary
     * list.
     */
    private int flags127;
    private int flags191;
    private int flags255;
    private int flags383;
    private int flags319;
    /**
     * Holds only key 313, yet it is emitted as record 319 on the secondary list, while flags319
     * goes out as 319 on the primary list.
     */
    private int flags313;
    /**
     * Keys 443–447, emitted as 447 on the primary list. The companion flags441 (keys 441 and 442)
     * goes out as 447 on the secondary list.
     */
    private int flags447;
    private int flags441;
    /**
     * Keys 505–511, emitted as 511 on the primary list. flags503 (keys 503 and 504) is emitted as
     * 511 on the secondary list.
     */
    private int flags511;
    private int flags503;
    private int flags575;
    private int flags639;
    private int flags703;
    private int flags767;
    /**
     * Keys 826–828 and 830, plus the 831 mask that writeFlagsAndTags adds when a horizontal anchor
     * is requested.
     */
    private int flags831;
    private int flags895;
    /**
     * Keys 953–959, emitted as 959 on the primary list. flags944 (keys 944–952 without 949) goes
     * out as 959 on the secondary list.
     */
    private int flags959;
    private int flags944;
    /**
     * Keys 1340–1342 plus mask 1 set directly for key 4097; emitted only as record 1343 on the
     * secondary list.
     */
    private int flags1340;
    /**
     * Maps the Guid that Md5Guid.fromBytes computes from image bytes to the relationships index
     * recorded on first registration. Identical bytes therefore resolve to one index across every
     * call on this instance.
     */
    private HashMap imageIndex = new HashMap();
    /**
     * Binding whose relationships list is the index space for the image numbers stored in records
     * 260, 390 and 453 and resolved again by getImageByTag.
     */
    private PartBinding context;

    ImageTagWriter(PartBinding binding) {
        this.context = binding;
    }

    // Sets or clears the bit and marks it as present in the upper 16 bits.
    private static int flagWithBit(int flags, int flag, boolean condition) {
        // The presence shift is applied whatever the condition is, so clearing a flag still leaves
        // its mark. With flag 0x4 and condition false the result is the setBits value with 0x40000
        // added, and putNonZeroInt will still emit that word.
        return ByteUtils.setBits(flags, flag, condition) | flag << 16;
    }

    /**
     * Returns the relationships index for image bytes. A blip record is built only when the bytes'
     * Guid is unseen or the shape is visible at start; otherwise the existing record's widthHint
     * is raised and its index reused. formatCode reaches only CompressedPicture (detected formats
     * 4–6): metafile formats 1–3 ignore it, and any other detected format throws
     * IllegalStateException.
     */
    private int registerImage(byte[] data, int formatCode) {
        Guid imageName = Md5Guid.fromBytes(data);
        Object indexValue = this.imageIndex.get(imageName);
        PictureData2 toWrite;
        // A shape visible at start always rebuilds the blip, even for a cached Guid, and the new
        // blip carries the picture data (see setHasBlipData below).
        if (this.writer.isVisibleAtStart() || indexValue == null) {
            switch (ByteSlicer.detectFormat(data)) {
                case 1:
                case 2:
                case 3:
                    toWrite = new MetafileImage(imageName, data);
                    break;
                case 4:
                case 5:
                case 6:
                    toWrite = new CompressedPicture(imageName, data, formatCode);
                    break;
                default:
                    throw new IllegalStateException("Not expected other image formats here.");
            }

            BlipRecord blip = new BlipRecord();
            blip.getHeader().setRecordInstance(toWrite.getCodeOffset());
            // Code offset 4 is stored as colour format 3; any other offset is copied unchanged,
            // e.g. 5 stays 5.
            blip.colorFormat = toWrite.getCodeOffset() != 4 ? toWrite.getCodeOffset() : 3;
            blip.tagValue = toWrite.getCodeOffset();
            blip.uid = toWrite.getSize().toByteArray();
            blip.size = 255;
            // widthHint starts at 1 here. The branch that reuses a cached index adds one for each
            // later registration of the same bytes on a shape that is not visible at start.
            blip.widthHint = 1;
            blip.setHasBlipData(this.writer.isVisibleAtStart());
            blip.setBlipData(toWrite);
            int cachedIndex;
            // A Guid already in the map keeps its first index, so records written earlier and
            // later refer to the same number. Only a new Guid takes the index reported by indexOf
            // and stores it in the map.
            if (this.imageIndex.get(imageName) != null) {
                cachedIndex = (Integer) this.imageIndex.get(imageName);
                ObjectIndex blipList = this.context.relationships;
                blipList.indexOf(blip);
            } else {
                cachedIndex = this.context.relationships.indexOf(blip);
                this.imageIndex.put(imageName, cachedIndex);
            }

            return cachedIndex;
        } else {
            // Cached and not visible at start: no record is built, and the stored record at that
            // index gets one more on its widthHint. The Integer cast holds because only the put
            // above stores into imageIndex.
            int cachedIndex = (Integer) indexValue;
            ++this.context.relationships.at(cachedIndex).widthHint;
            return cachedIndex;
        }
    }

    /**
     * Catch-all for keys a dispatcher does not handle. It does nothing, so unknown keys, and keys
     * left out of a switch, are dropped without error.
     */
    private static void ignoreTag(int tag) {
    }

    /**
     * Write side of block 1984: keys 1984–1989 hold Integers and go to the secondary list
     * unchanged. writeTags1984 reads them back as integer properties.
     */
    private void setTagValue(int tag, Object value) {
        switch (tag) {
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
                this.secondarySink.addCommand(tag, (Integer) value);
                break;
            default:
                ignoreTag(tag);
        }
    }

    /**
     * Read side of block 0: only tag 4 is restored. In every read handler, item.getValue() is the
     * tag number and item.getKind() is its integer payload.
     */
    private void writeHeaderTag(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 4:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Read side of block 448. writeTagList also sends blocks 1344–1600 here, but the type guard
     * returns at once for those, so their records change nothing.
     */
    private void writeTagGroup(CountedItem item, int type) throws IOException {
        if (type != 448) {
            return;
        }
        int val = item.getKind();
        switch (item.getValue()) {
            case 504:
            case 505:
                break;
            // Record 511 is a packed flag word. Each writeBoolFlag call restores one boolean whose
            // presence bit is set, covering keys 503–511, which setTags448Value folded into
            // flags511 and flags503.
            case 511:
                writeBoolFlag(this.writer, 505, val);
                writeBoolFlag(this.writer, 506, val);
                writeBoolFlag(this.writer, 507, val);
                writeBoolFlag(this.writer, 508, val);
                writeBoolFlag(this.writer, 509, val);
                writeBoolFlag(this.writer, 510, val);
                writeBoolFlag(this.writer, 511, val);
                writeBoolFlag(this.writer, 503, val);
                writeBoolFlag(this.writer, 504, val);
                break;
            // The colour arrives packed as an integer and is turned back into a colour object, the
            // reverse of packColor in setTags448Value.
            case 448:
            case 450:
                this.writer.setProperty(item.getValue(), PaletteMapper.unpackColor(val));
                break;
            case 449:
            case 451:
            case 452:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
            case 461:
            case 462:
            case 464:
            case 465:
            case 466:
            case 467:
            case 468:
            case 469:
            case 470:
            case 471:
            case 473:
            case 474:
            case 475:
            case 476:
            case 477:
            case 478:
            case 479:
            case 481:
            case 482:
                this.writer.setProperty(item.getValue(), val);
                break;
            // The payload is a relationships index. The picture bytes and format code go to keys
            // 4110 and 4121, the same pair that setImageTagValue reads to register the image
            // again. When no blip is found, both keys stay unset.
            case 453: {
                PictureData2 pictureData = this.getImageByTag(val);
                if (pictureData != null) {
                    this.writer.setProperty(4110, pictureData.toBytes());
                    this.writer.setProperty(4121, pictureData.getFormatCode());
                }
                break;
            }
            case 454:
                // The TextRecord cast relies on 454 having been stored with addText, as
                // setTags448Value does.
                this.writer.setProperty(item.getValue(), ((TextRecord) item).getText());
                break;
            case 463:
            case 480:
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Emits a flag word only when its upper 16 bits are non-zero, that is, when flagWithBit
     * recorded at least one mask; low value bits alone never trigger output. Example: 0x00010000
     * (one flag present, value false) is written, while 0x00000001 is not. The int is widened to
     * long with sign extension before the mask is applied, so bit 31 counts as well.
     */
    private static void putNonZeroInt(RecordList target, int id, int value) {
        if ((value & -65536L) != 0L) {
            target.addCommand(id, value);
        }
    }

    /**
     * Writes nothing when the style matches LineStyle.DEFAULT. Otherwise only its line cap is
     * stored, packed as a colour integer, so no other attribute of the style reaches this record.
     */
    private static void putFlagAttribute(RecordList target, int id, LineStyle value) {
        if (!value.matchesAttributes(LineStyle.DEFAULT)) {
            target.addCommand(id, PaletteMapper.packColor(value.getLineCap()));
        }
    }

    /**
     * Restores one boolean from a packed word. The key's mask from ShapeAttributeTable is first
     * tested in the upper half for presence, then in the lower half for the value. With mask 0x2:
     * value 0x00020002 sets true, 0x00020000 sets false, and 0x00000002 sets nothing because the
     * presence bit is missing.
     */
    private static void writeBoolFlag(DrawingShape target, int key, int value) {
        int flagValue = ShapeAttributeTable.attributeValue(key);
        if (((flagValue << 16) & value) != 0) {
            target.setProperty(key, (value & flagValue) != 0);
        }
    }

    /**
     * Turns a relationships index into picture data. It returns null when the binding has no
     * relationships list or no blip sits at that index, and every caller treats null as "no
     * picture".
     */
    private PictureData2 getImageByTag(int imageTag) {
        ObjectIndex blipList = this.context.relationships;
        if (blipList == null) {
            return null;
        }
        BlipRecord blip = blipList.at(imageTag);
        return (blip != null) ? blip.getBlipData() : null;
    }

    /**
     * Write side of block 4096, the internal keys that have no tag of their own. Picture bytes
     * become relationships indexes, text goes to 261 and offsets to 320–323. Keys ending in a bare
     * break produce no output; 4121 and 4122 among them are instead read by the 4110 and 4111
     * cases.
     */
    private void setImageTagValue(int key, Object value) {
        switch (key) {
            case 4154:
            case 4155:
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
            case 4096:
            case 4098:
            case 4099:
                break;
            case 4097:
                // On a text-only shape this sets mask 1 of flags1340 directly, without
                // ShapeAttributeTable. writeTags1280 maps that value bit of record 1343 to
                // setWrapType(0).
                if (this.writer.isTextOnly()) {
                    this.flags1340 = flagWithBit(this.flags1340, 1, true);
                }
                break;
            case 4102:
                // The picture is registered with format code 255, and its index is stored as 260,
                // which writeSubTags256 resolves back into text box bytes.
                this.sink.addCommand(260, this.registerImage((byte[]) value, 255));
                break;
            case 4103:
                // 4103 text is written only when the text box is not linked, so on a linked box
                // only 4104 can produce record 261.
                if (StringUtil.hasText((String) value) && !((ShapeObject) this.writer).getTextBox().isLinked()) {
                    this.sink.addText(261, (String) value);
                }
                break;
            case 4104:
                if (StringUtil.hasText((String) value)) {
                    this.sink.addText(261, (String) value);
                    // Word 262 tells the read side which key the 261 text came from: 2 for plain,
                    // 10 when linked, with 4 added when link-only (so linked plus link-only gives
                    // 14). writeSubTags256 tests bit 8, so a linked box reads back as 4104 and an
                    // unlinked one as 4103.
                    int textFlags = 2;
                    ShapeObject wordShape = (ShapeObject) this.writer;
                    if (wordShape.getTextBox().isLinked()) {
                        textFlags = 10;
                    }

                    if (wordShape.getTextBox().isLinkOnly()) {
                        textFlags |= 4;
                    }

                    this.sink.addCommand(262, textFlags);
                }
                break;
            case 4106:
                putFlagAttribute(this.secondarySink, 923, (LineStyle) value);
                break;
            case 4107:
                putFlagAttribute(this.secondarySink, 924, (LineStyle) value);
                break;
            case 4108:
                putFlagAttribute(this.secondarySink, 925, (LineStyle) value);
                break;
            case 4109:
                putFlagAttribute(this.secondarySink, 926, (LineStyle) value);
                break;
            case 4110: {
                // The table must hold 4121 as an Integer whenever 4110 is present; if get returns
                // null, unboxing throws NullPointerException. The registered index is written as
                // 453.
                int formatCode = (Integer) this.writer.buildText().get(4121);
                this.sink.addCommand(453, this.registerImage((byte[]) value, formatCode));
                break;
            }
            case 4111: {
                // Same pattern as 4110: the format code comes from key 4122, and the index is
                // written as 390, which writeTags384 resolves back into 4111 and 4122.
                int formatCode2 = (Integer) this.writer.buildText().get(4122);
                this.sink.addCommand(390, this.registerImage((byte[]) value, formatCode2));
                break;
            }
            case 4112:
            case 4113:
            case 4114:
            case 4115:
            case 4116:
            case 4117:
            case 4118:
            case 4119:
            case 4120:
            case 4121:
            case 4122:
            case 4124:
            case 4129:
            case 4130:
            case 4131:
            case 4132:
                break;
            case 4125:
                // Position keys are skipped for group shapes; writeTags320 makes the same check
                // when reading.
                if (!this.writer.isGroupType()) {
                    this.sink.addCommand(320, (Integer) value);
                }
                break;
            case 4126:
                if (!this.writer.isGroupType()) {
                    this.sink.addCommand(321, (Integer) value);
                }
                break;
            case 4127:
                if (!this.writer.isGroupType()) {
                    // The stored value is absolute: centre X plus the local value. For example,
                    // centre 100 and value 50 give 150, and writeTags320 subtracts the centre to
                    // get 50 back.
                    this.sink.addCommand(322, this.writer.getCenterX() + (Integer) value);
                }
                break;
            case 4128:
                if (!this.writer.isGroupType()) {
                    // Same as 4127 but on the vertical axis: centre Y plus the value is written as
                    // 323.
                    this.sink.addCommand(323, this.writer.getCenterY() + (Integer) value);
                }
                break;
            case 4140:
            case 4141:
            case 4142:
            case 4143:
            case 4144:
            case 4145:
            case 4146:
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 64: only packed word 127 is handled, and it expands into keys 119–127,
     * which setBoolTag folded into flags127.
     */
    private void writeFlagGroup127(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 127:
                writeBoolFlag(this.writer, 119, val);
                writeBoolFlag(this.writer, 120, val);
                writeBoolFlag(this.writer, 121, val);
                writeBoolFlag(this.writer, 122, val);
                writeBoolFlag(this.writer, 123, val);
                writeBoolFlag(this.writer, 124, val);
                writeBoolFlag(this.writer, 125, val);
                writeBoolFlag(this.writer, 126, val);
                writeBoolFlag(this.writer, 127, val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 0: key 4 alone is copied to the primary list, and writeHeaderTag reads
     * it back.
     */
    private void setVersionTag(int key, Object value) {
        switch (key) {
            case 4:
                this.sink.addCommand(key, (Integer) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 128: packed word 191 restores booleans 187–191, and tags 128–141 become
     * integer properties.
     */
    private void writeIntGroup(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 191:
                writeBoolFlag(this.writer, 187, val);
                writeBoolFlag(this.writer, 188, val);
                writeBoolFlag(this.writer, 189, val);
                writeBoolFlag(this.writer, 190, val);
                writeBoolFlag(this.writer, 191, val);
                break;
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 64. Every key here is a boolean folded into flags127, and nothing is
     * appended until writeFlagsAndTags emits the word after its loop. The cast expects the table
     * to hold these keys as Boolean.
     */
    private void setBoolTag(int key, Object value) {
        switch (key) {
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                this.flags127 = flagWithBit(this.flags127, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 192: word 255 restores 240–255, tags 192, 193 and 197 come back as text,
     * and 194–196 as integers.
     */
    private void writeFloatGroup(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 255:
                writeBoolFlag(this.writer, 240, val);
                writeBoolFlag(this.writer, 241, val);
                writeBoolFlag(this.writer, 242, val);
                writeBoolFlag(this.writer, 243, val);
                writeBoolFlag(this.writer, 244, val);
                writeBoolFlag(this.writer, 245, val);
                writeBoolFlag(this.writer, 246, val);
                writeBoolFlag(this.writer, 247, val);
                writeBoolFlag(this.writer, 248, val);
                writeBoolFlag(this.writer, 249, val);
                writeBoolFlag(this.writer, 250, val);
                writeBoolFlag(this.writer, 251, val);
                writeBoolFlag(this.writer, 252, val);
                writeBoolFlag(this.writer, 253, val);
                writeBoolFlag(this.writer, 254, val);
                writeBoolFlag(this.writer, 255, val);
                break;
            case 192:
            case 193:
            case 197:
                this.writer.setProperty(item.getValue(), ((TextRecord) item).getText());
                break;
            case 194:
            case 195:
            case 196:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 128: 128–141 go to the primary list as integers, and 187–191 are folded
     * into flags191.
     */
    private void setIntOrFlag(int key, Object value) {
        switch (key) {
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
                this.flags191 = flagWithBit(this.flags191, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 256. Besides plain integer and colour tags, it turns image reference 260
     * into text box bytes and restores text 261 under 4103 or 4104 depending on record 262 in the
     * same list.
     */
    private void writeSubTags256(CountedItem item) throws IOException {
        int val = item.getKind();
        switch (item.getValue()) {
            case 319:
                writeBoolFlag(this.writer, 316, val);
                writeBoolFlag(this.writer, 317, val);
                writeBoolFlag(this.writer, 318, val);
                writeBoolFlag(this.writer, 319, val);
                // 313 is expanded from the same word as 316–319. The primary and the secondary
                // list each carry a 319 record, and whichever one is read restores only the keys
                // whose presence bits it holds.
                writeBoolFlag(this.writer, 313, val);
                break;
            case 256:
            case 257:
            case 258:
            case 259:
            case 264:
            case 265:
            case 266:
            case 268:
            case 269:
            case 270:
            case 282:
            case 283:
            case 285:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 260: {
                PictureData2 pictData = this.getImageByTag(val);
                // An index with no blip gives an empty byte array, so the text box bytes are
                // always replaced.
                byte[] pictureData = pictData != null ? pictData.toBytes() : StringUtil.emptyBytes();
                ((ShapeObject) this.writer).getTextBox().setBytes(pictureData);
                break;
            }
            case 261: {
                String text = ((TextRecord) item).getText();
                // 262 is looked up in the list being read, regardless of record order. When it is
                // absent the flags count as 0 and the text is restored as 4103.
                ConstantIntNode tb = (ConstantIntNode) this.sink.get(262);
                int textFlags = tb != null ? tb.getKind() : 0;
                if ((textFlags & 8) != 0) {
                    this.writer.setProperty(4104, text);
                } else {
                    this.writer.setProperty(4103, text);
                }
                break;
            }
            case 262:
            case 267:
            case 284:
            case 286:
            case 287:
                break;
            // 263 holds a colour packed by setColorTag and is unpacked here.
            case 263:
                this.writer.setProperty(item.getValue(), PaletteMapper.unpackColor(val));
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 192: 192, 193 and 197 are text, 194–196 integers, and 240–255 booleans
     * folded into flags255.
     */
    private void setStringOrInt(int key, Object value) {
        switch (key) {
            case 192:
            case 193:
            case 197:
                this.sink.addText(key, (String) value);
                break;
            case 194:
            case 195:
            case 196:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 240:
            case 241:
            case 242:
            case 243:
            case 244:
            case 245:
            case 246:
            case 247:
            case 248:
            case 249:
            case 250:
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
                this.flags255 = flagWithBit(this.flags255, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 320. Word 383 restores 378–383. Tags 320–323 restore offsets and local
     * sizes, for non-group shapes only. Each geometry record gives back its array only when that
     * array is non-null.
     */
    private void writeTags320(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 377:
                break;
            case 383:
                writeBoolFlag(this.writer, 378, val);
                writeBoolFlag(this.writer, 379, val);
                writeBoolFlag(this.writer, 380, val);
                writeBoolFlag(this.writer, 381, val);
                writeBoolFlag(this.writer, 382, val);
                writeBoolFlag(this.writer, 383, val);
                break;
            case 320:
                if (!this.writer.isGroupType()) {
                    this.writer.setLeftOffset(val);
                }
                break;
            case 321:
                if (!this.writer.isGroupType()) {
                    this.writer.setTopOffset(val);
                }
                break;
            case 322:
                if (!this.writer.isGroupType()) {
                    // Reverse of the 4127 write: subtracting the current centre X gets the local
                    // width back, e.g. a stored 150 with centre 100 gives 50. The centre must
                    // therefore match the one used when writing.
                    this.writer.setLocalWidth(val - this.writer.getCenterX());
                }
                break;
            case 323:
                if (!this.writer.isGroupType()) {
                    // Same as 322 on the vertical axis, using getCenterY.
                    this.writer.setLocalHeight(val - this.writer.getCenterY());
                }
                break;
            case 324:
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
            case 339:
            case 340:
            case 344:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 325: {
                // The ShapeGeometry cast relies on setPixelTag having stored 325 as a geometry
                // record; the same holds for 326 and 337–343 below.
                Position[] positions = ((ShapeGeometry) item).getGeometries();
                if (positions != null) {
                    this.writer.setProperty(item.getValue(), positions);
                }
                break;
            }
            case 326: {
                PathCommand[] paths = ((ShapeGeometry) item).getFeatures();
                if (paths != null) {
                    this.writer.setProperty(item.getValue(), paths);
                }
                break;
            }
            case 337: {
                Position[] positions2 = ((ShapeGeometry) item).getGeometries();
                if (positions2 != null) {
                    this.writer.setProperty(item.getValue(), positions2);
                }
                break;
            }
            case 338: {
                int[] slope = ((ShapeGeometry) item).getIntValues();
                if (slope != null) {
                    this.writer.setProperty(item.getValue(), slope);
                }
                break;
            }
            case 341: {
                FrameFlags[] textPaths = ((ShapeGeometry) item).getTextPaths();
                if (textPaths != null) {
                    this.writer.setProperty(item.getValue(), textPaths);
                }
                break;
            }
            case 342: {
                ShapeFlags[] arcPaths = ((ShapeGeometry) item).getArcs();
                if (arcPaths != null) {
                    this.writer.setProperty(item.getValue(), arcPaths);
                }
                break;
            }
            case 343: {
                SideSet[] handleSets = ((ShapeGeometry) item).getHandles();
                if (handleSets != null) {
                    this.writer.setProperty(item.getValue(), handleSets);
                }
                break;
            }
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 256. 282, 283 and 285 go to the secondary list; the other integers and
     * packed colour 263 go to the primary list. Booleans 313 and 316–319 fill two separate words.
     */
    private void setColorTag(int key, Object value) {
        switch (key) {
            case 282:
            case 283:
            case 285:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 313:
                this.flags313 = flagWithBit(this.flags313, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 256:
            case 257:
            case 258:
            case 259:
            case 264:
            case 265:
            case 266:
            case 267:
            case 268:
            case 269:
            case 270:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 263:
                this.sink.addCommand(key, PaletteMapper.packColor((ArgbColor) value));
                break;
            case 316:
            case 317:
            case 318:
            case 319:
                this.flags319 = flagWithBit(this.flags319, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 384. Word 447 restores 441–447, and colour tags are unpacked. 390
     * resolves a picture into keys 4111 and 4122, and 407 restores its array of colour entries.
     */
    private void writeTags384(CountedItem item) throws IOException {
        int val = item.getKind();
        switch (item.getValue()) {
            case 442:
                break;
            case 447:
                writeBoolFlag(this.writer, 443, val);
                writeBoolFlag(this.writer, 444, val);
                writeBoolFlag(this.writer, 445, val);
                writeBoolFlag(this.writer, 446, val);
                writeBoolFlag(this.writer, 447, val);
                writeBoolFlag(this.writer, 441, val);
                writeBoolFlag(this.writer, 442, val);
                break;
            case 384:
            case 386:
            case 388:
            case 389:
            case 392:
            case 393:
            case 394:
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
            case 414:
            case 415:
            case 416:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 423:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 385:
            case 387:
                this.writer.setProperty(item.getValue(), PaletteMapper.unpackColor(val));
                break;
            case 390: {
                PictureData2 pictureData = this.getImageByTag(val);
                if (pictureData != null) {
                    this.writer.setProperty(4111, pictureData.toBytes());
                    this.writer.setProperty(4122, pictureData.getFormatCode());
                }
                break;
            }
            case 391:
                this.writer.setProperty(391, ((TextRecord) item).getText());
                break;
            case 406:
            case 417:
                break;
            case 407: {
                ColorEntry2[] colors = ((ShapeGeometry) item).getMoveToPoints();
                if (colors != null) {
                    this.writer.setProperty(item.getValue(), colors);
                }
                break;
            }
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 320. Array-valued keys are wrapped in one ShapeGeometry that is appended
     * after the switch. Integer keys and flag keys return early, so they never reach that append.
     */
    private void setPixelTag(int key, Object value) {
        ShapeGeometry pxGeometry;
        switch (key) {
            case 325:
                // 324 has no case of its own in this switch, so this is the only place that writes
                // command 324. It always precedes the 325 geometry, with value 4.
                this.sink.addCommand(324, 4);
                pxGeometry = new ShapeGeometry(key, (Position[]) value);
                break;
            case 326:
                pxGeometry = new ShapeGeometry(key, (PathCommand[]) value);
                break;
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
            case 339:
            case 340:
            case 344:
                this.sink.addCommand(key, (Integer) value);
                return;
            case 337:
                pxGeometry = new ShapeGeometry(key, (Position[]) value);
                break;
            case 338:
                pxGeometry = new ShapeGeometry(key, (int[]) value);
                break;
            case 341:
                pxGeometry = new ShapeGeometry(key, (FrameFlags[]) value);
                break;
            case 342:
                pxGeometry = new ShapeGeometry(key, (ShapeFlags[]) value);
                break;
            case 343:
                pxGeometry = new ShapeGeometry(key, (SideSet[]) value);
                break;
            case 378:
            case 379:
            case 380:
            case 381:
            case 382:
            case 383:
                // Booleans 378–383 go into flags383 and leave the method without appending a
                // record.
                this.flags383 = flagWithBit(this.flags383, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                return;
            default:
                ignoreTag(key);
                return;
        }
        this.sink.addRecord(pxGeometry);
    }

    /**
     * Read side of block 512: word 575 restores 574 and 575, 513 and 514 are unpacked as colours,
     * and most other tags become integers.
     */
    private void writeTags512(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 575:
                writeBoolFlag(this.writer, 574, val);
                writeBoolFlag(this.writer, 575, val);
                break;
            case 512:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
            case 520:
            case 521:
            case 522:
            case 523:
            case 524:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
            case 531:
            case 532:
            case 534:
            case 535:
            case 536:
            case 538:
            case 539:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 513:
            case 514:
                this.writer.setProperty(item.getValue(), PaletteMapper.unpackColor(val));
                break;
            case 533:
            case 537:
            case 540:
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 384. Most integers go to the primary list, but 414–423 (without 417) go
     * to the secondary list. 407 is wrapped as a geometry record. Booleans 441–442 and 443–447
     * fill two words, both later emitted as 447 on different lists.
     */
    private void setTags384Value(int key, Object value) {
        switch (key) {
            case 384:
            case 386:
            case 388:
            case 389:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 385:
            case 387:
                this.sink.addCommand(key, PaletteMapper.packColor((ArgbColor) value));
                break;
            case 391:
                this.sink.addText(key, (String) value);
                break;
            case 392:
            case 393:
            case 394:
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 407: {
                ShapeGeometry pxGeometry1 = new ShapeGeometry(key, (ColorEntry2[]) value);
                this.sink.addRecord(pxGeometry1);
                break;
            }
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 414:
            case 415:
            case 416:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 423:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 417:
                break;
            case 441:
            case 442:
                this.flags441 = flagWithBit(this.flags441, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 443:
            case 444:
            case 445:
            case 446:
            case 447:
                this.flags447 = flagWithBit(this.flags447, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 576: 639 is a single-flag word, and 576–587 are integers.
     */
    private void writeTags576(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 639:
                writeBoolFlag(this.writer, 639, val);
                break;
            case 576:
            case 577:
            case 578:
            case 579:
            case 580:
            case 581:
            case 582:
            case 583:
            case 584:
            case 585:
            case 586:
            case 587:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 448. 448 and 450 are packed colours, and 454 is text. 481, 482 and
     * 473–479 go to the secondary list. Booleans 503–504 and 505–511 fill flags503 and flags511.
     * 453 is not produced here but by key 4110.
     */
    private void setTags448Value(int key, Object value) {
        switch (key) {
            case 481:
            case 482:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 448:
            case 450:
                this.sink.addCommand(key, PaletteMapper.packColor((ArgbColor) value));
                break;
            case 449:
            case 451:
            case 452:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 454:
                this.sink.addText(key, (String) value);
                break;
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
            case 461:
            case 462:
            case 464:
            case 465:
            case 466:
            case 467:
            case 468:
            case 469:
            case 470:
            case 471:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 473:
            case 474:
            case 475:
            case 476:
            case 477:
            case 478:
            case 479:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 503:
            case 504:
                this.flags503 = flagWithBit(this.flags503, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511:
                this.flags511 = flagWithBit(this.flags511, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 640: word 703 restores 700–703, and 647 is unpacked as a colour.
     */
    private void writeTags640(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 703:
                writeBoolFlag(this.writer, 700, val);
                writeBoolFlag(this.writer, 701, val);
                writeBoolFlag(this.writer, 702, val);
                writeBoolFlag(this.writer, 703, val);
                break;
            case 640:
            case 641:
            case 642:
            case 643:
            case 644:
            case 645:
            case 646:
            case 648:
            case 649:
            case 650:
            case 651:
            case 653:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 647:
                this.writer.setProperty(item.getValue(), PaletteMapper.unpackColor(val));
                break;
            case 652:
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 512. 538, 539 and 530–536 (without 533) go to the secondary list.
     * 512–529 and colours 513–514 go to the primary list. 574 and 575 fill flags575.
     */
    private void setTags512Value(int key, Object value) {
        switch (key) {
            case 538:
            case 539:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 574:
            case 575:
                this.flags575 = flagWithBit(this.flags575, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 512:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
            case 520:
            case 521:
            case 522:
            case 523:
            case 524:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 513:
            case 514:
                this.sink.addCommand(key, PaletteMapper.packColor((ArgbColor) value));
                break;
            case 530:
            case 531:
            case 532:
            case 534:
            case 535:
            case 536:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 704: word 767 restores 763–767, and 704–730 become integers.
     */
    private void writeTags704(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 767:
                writeBoolFlag(this.writer, 763, val);
                writeBoolFlag(this.writer, 764, val);
                writeBoolFlag(this.writer, 765, val);
                writeBoolFlag(this.writer, 766, val);
                writeBoolFlag(this.writer, 767, val);
                break;
            case 704:
            case 705:
            case 706:
            case 707:
            case 708:
            case 709:
            case 710:
            case 711:
            case 712:
            case 713:
            case 714:
            case 715:
            case 716:
            case 717:
            case 718:
            case 719:
            case 720:
            case 721:
            case 722:
            case 723:
            case 724:
            case 725:
            case 726:
            case 727:
            case 728:
            case 729:
            case 730:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 576: 639 fills flags639, and 576–587 go to the primary list.
     */
    private void setTags576Value(int key, Object value) {
        switch (key) {
            case 639:
                this.flags639 = flagWithBit(this.flags639, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 576:
            case 577:
            case 578:
            case 579:
            case 580:
            case 581:
            case 582:
            case 583:
            case 584:
            case 585:
            case 586:
            case 587:
                this.sink.addCommand(key, (Integer) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 768: word 831 restores 826–828 and 830, and 771–774 and 777–779 become
     * integers.
     */
    private void writeTags768(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 769:
                break;
            case 831:
                writeBoolFlag(this.writer, 826, val);
                writeBoolFlag(this.writer, 827, val);
                writeBoolFlag(this.writer, 828, val);
                writeBoolFlag(this.writer, 830, val);
                break;
            case 771:
            case 772:
            case 773:
            case 774:
            case 777:
            case 778:
            case 779:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 640. 653 and 649–651 go to the secondary list. The others, including
     * packed colour 647, go to the primary list. 700–703 fill flags703.
     */
    private void setTags640Value(int key, Object value) {
        switch (key) {
            case 653:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 640:
            case 641:
            case 642:
            case 643:
            case 644:
            case 645:
            case 646:
            case 648:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 647:
                this.sink.addCommand(key, PaletteMapper.packColor((ArgbColor) value));
                break;
            case 649:
            case 650:
            case 651:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 700:
            case 701:
            case 702:
            case 703:
                this.flags703 = flagWithBit(this.flags703, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 832: word 895 restores 889–895, and 832–837 become integers.
     */
    private void writeTags832(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 895:
                writeBoolFlag(this.writer, 889, val);
                writeBoolFlag(this.writer, 890, val);
                writeBoolFlag(this.writer, 891, val);
                writeBoolFlag(this.writer, 892, val);
                writeBoolFlag(this.writer, 893, val);
                writeBoolFlag(this.writer, 894, val);
                writeBoolFlag(this.writer, 895, val);
                break;
            case 832:
            case 833:
            case 834:
            case 835:
            case 836:
            case 837:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 704: 704–730 go to the primary list, and booleans 763–767 fill flags767.
     */
    private void setTags704Value(int key, Object value) {
        switch (key) {
            case 704:
            case 705:
            case 706:
            case 707:
            case 708:
            case 709:
            case 710:
            case 711:
            case 712:
            case 713:
            case 714:
            case 715:
            case 716:
            case 717:
            case 718:
            case 719:
            case 720:
            case 721:
            case 722:
            case 723:
            case 724:
            case 725:
            case 726:
            case 727:
            case 728:
            case 729:
            case 730:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 763:
            case 764:
            case 765:
            case 766:
            case 767:
                this.flags767 = flagWithBit(this.flags767, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 896. Record 959 from either list restores two ranges of booleans, and
     * text tags are copied. 898 becomes name text and target. 911–914 go to dedicated setters, and
     * 923–926 come back as colours.
     */
    private void writeTags896(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 933:
            case 937:
            case 938:
                break;
            case 959:
                writeBoolFlag(this.writer, 953, val);
                writeBoolFlag(this.writer, 954, val);
                writeBoolFlag(this.writer, 955, val);
                writeBoolFlag(this.writer, 956, val);
                writeBoolFlag(this.writer, 957, val);
                writeBoolFlag(this.writer, 958, val);
                writeBoolFlag(this.writer, 959, val);
                // The keys from 944 onward (no 949) come from flags944, stored as 959 on the
                // secondary list. 953–959 come from flags959 on the primary list.
                writeBoolFlag(this.writer, 944, val);
                writeBoolFlag(this.writer, 945, val);
                writeBoolFlag(this.writer, 946, val);
                writeBoolFlag(this.writer, 947, val);
                writeBoolFlag(this.writer, 948, val);
                writeBoolFlag(this.writer, 950, val);
                writeBoolFlag(this.writer, 951, val);
                writeBoolFlag(this.writer, 952, val);
                break;
            case 896:
            case 897:
            case 909:
            case 910:
            case 919:
            case 922:
                this.writer.setProperty(item.getValue(), ((TextRecord) item).getText());
                break;
            case 898: {
                // The hyperlink address and location are joined into one name text by
                // UriPathUtil.appendFragment. A target is applied only when it has text, so an
                // empty one leaves the shape's current target.
                HyperlinkRecord hyperlinkRecord = (HyperlinkRecord) item;
                this.writer.setNameText(UriPathUtil.appendFragment(hyperlinkRecord.getAddress(), hyperlinkRecord.getLocation()));
                if (StringUtil.hasText(hyperlinkRecord.getTarget())) {
                    this.writer.setTarget(hyperlinkRecord.getTarget());
                }
                break;
            }
            case 899: {
                Position[] points = ((ShapeGeometry) item).getGeometries();
                if (points != null) {
                    this.writer.setProperty(item.getValue(), points);
                }
                break;
            }
            case 900:
            case 901:
            case 902:
            case 903:
            case 915:
            case 916:
            case 920:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 904:
            case 917:
            case 918:
            case 927:
            case 928:
                break;
            case 911:
                this.writer.setProperty911(val);
                break;
            case 912:
                this.writer.setHorizontalReference(val);
                break;
            case 913:
                this.writer.setProperty913(val);
                break;
            case 914:
                this.writer.setVerticalReference(val);
                break;
            // These colours come from the line cap that putFlagAttribute packed for keys
            // 4106–4109, and they are restored under 923–926 rather than under those keys.
            case 923:
            case 924:
            case 925:
            case 926:
                this.writer.setProperty(item.getValue(), PaletteMapper.unpackColor(val));
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Both 830 and 826–828 fold into flags831, the same word that writeFlagsAndTags may seed with
     * the 831 mask for a horizontal anchor. 771–774 go to the primary list and 777–779 to the
     * secondary list.
     */
    private void setTags768Value(int key, Object value) {
        switch (key) {
            case 830:
                this.flags831 = flagWithBit(this.flags831, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 771:
            case 772:
            case 773:
            case 774:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 777:
            case 778:
            case 779:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 826:
            case 827:
            case 828:
                this.flags831 = flagWithBit(this.flags831, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 1024: only 1087 is restored.
     */
    private void writeTags1024(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 1087:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 832: 832–837 go to the primary list, and booleans 889–895 fill flags895.
     */
    private void setTags832Value(int key, Object value) {
        switch (key) {
            case 832:
            case 833:
            case 834:
            case 835:
            case 836:
            case 837:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 889:
            case 890:
            case 891:
            case 892:
            case 893:
            case 894:
            case 895:
                this.flags895 = flagWithBit(this.flags895, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 1280. Scalars and the 1284 and 1288 arrays are restored, and word 1343
     * restores 1340–1342.
     */
    private void writeTags1280(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 1280:
            case 1281:
            case 1285:
            case 1286:
            case 1287:
            case 1289:
                this.writer.setProperty(item.getValue(), val);
                break;
            case 1343:
                writeBoolFlag(this.writer, 1340, val);
                writeBoolFlag(this.writer, 1341, val);
                writeBoolFlag(this.writer, 1342, val);
                // Value bit 1 is tested without its presence bit. It is the mask that key 4097
                // sets for text-only shapes, and when it is on, the wrap type is forced to 0 after
                // the three flags are restored.
                if ((val & 1) != 0) {
                    this.writer.setWrapType(0);
                }
                break;
            case 1284: {
                IntTriple[] rects = ((ShapeGeometry) item).getRects();
                if (rects != null) {
                    this.writer.setProperty(item.getValue(), rects);
                }
                break;
            }
            case 1288: {
                int[] slope = ((ShapeGeometry) item).getIntValues();
                if (slope != null) {
                    this.writer.setProperty(item.getValue(), slope);
                }
                break;
            }
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 896. Text keys are written only when they have text, split between the
     * two lists. 898 becomes a hyperlink record, and 899 a geometry record. Booleans are split
     * between flags944 and flags959.
     */
    private void setTags896Value(int key, Object value) {
        switch (key) {
            case 896:
            case 897:
            case 909:
                if (StringUtil.hasText((String) value)) {
                    this.sink.addText(key, (String) value);
                }
                break;
            case 910:
            case 919:
            case 922:
                if (StringUtil.hasText((String) value)) {
                    this.secondarySink.addText(key, (String) value);
                }
                break;
            case 920:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 898:
                // A hyperlink record is written only when the shape has name text. Its address,
                // sub-address and alternate text are taken from the shape's own getters.
                if (StringUtil.hasText(this.writer.getNameText())) {
                    HyperlinkRecord hyperlinkRecord = new HyperlinkRecord(key, this.writer.getHyperlinkAddress(), this.writer.getHyperlinkSubAddress(), this.writer.getAlternateText());
                    this.sink.addRecord(hyperlinkRecord);
                }
                break;
            case 899: {
                ShapeGeometry pxGeometries = new ShapeGeometry(key, (Position[]) value);
                this.sink.addRecord(pxGeometries);
                break;
            }
            case 900:
            case 901:
            case 902:
            case 903:
                this.sink.addCommand(key, (Integer) value);
                break;
            case 911:
            case 912:
            case 913:
            case 914:
            case 915:
            case 916:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 923:
            case 924:
            case 925:
            case 926:
                break;
            case 944:
            case 945:
            case 946:
            case 947:
            case 950:
            case 951:
            case 952:
                this.flags944 = flagWithBit(this.flags944, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 948: {
                // When true, size data is sent as well. Height and width, converted by
                // Angles.toTwentiethPoints, go to 917 and 918 on the secondary list, and
                // writeTags896 skips 917 and 918 when reading.
                boolean sendSizeData = (Boolean) value;
                this.flags944 = flagWithBit(this.flags944, ShapeAttributeTable.attributeValue(key), sendSizeData);
                if (sendSizeData) {
                    this.secondarySink.addCommand(917, Angles.toTwentiethPoints(this.writer.getHeightValue()));
                    this.secondarySink.addCommand(918, Angles.toTwentiethPoints(this.writer.getWidthValue()));
                }
                break;
            }
            case 954:
                // Shapes visible at start never record 954, so its presence bit stays clear and
                // the read side leaves that property alone.
                if (this.writer.isVisibleAtStart()) {
                    break;
                }
                this.flags959 = flagWithBit(this.flags959, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            case 953:
            case 955:
            case 956:
            case 957:
            case 958:
            case 959:
                this.flags959 = flagWithBit(this.flags959, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Read side of block 1728: 1728 is skipped, and only 1791 is restored as an integer.
     */
    private void writeTags1728(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 1728:
                break;
            case 1791:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 1024: 1087 goes to the secondary list.
     */
    private void setTags1024Value(int key, Object value) {
        switch (key) {
            case 1087:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    private void writeTags1792(CountedItem item) {
        item.getKind();
        switch (item.getValue()) {
            case 1792:
            case 1855:
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Write side of block 1280. Every output goes to the secondary list: integers, the 1284 and
     * 1288 geometry records, and flags1340.
     */
    private void setTags1280Value(int key, Object value) {
        switch (key) {
            case 1280: {
                int intValue = (Integer) value;
                // A value of -1 for 1280 writes nothing, so reading leaves that property unset.
                if (intValue == -1) {
                    return;
                }
                this.secondarySink.addCommand(key, intValue);
                break;
            }
            case 1281:
            case 1285:
            case 1286:
            case 1287:
            case 1289:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            case 1284: {
                ShapeGeometry rectGeometry = new ShapeGeometry(key, (IntTriple[]) value);
                this.secondarySink.addRecord(rectGeometry);
                break;
            }
            case 1288: {
                ShapeGeometry intGeometry = new ShapeGeometry(key, (int[]) value);
                this.secondarySink.addRecord(intGeometry);
                break;
            }
            case 1340:
            case 1341:
            case 1342:
                this.flags1340 = flagWithBit(this.flags1340, ShapeAttributeTable.attributeValue(key), (Boolean) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Write side of block 1728: 1791 goes to the secondary list.
     */
    private void setTags1728Value(int key, Object value) {
        switch (key) {
            case 1791:
                this.secondarySink.addCommand(key, (Integer) value);
                break;
            default:
                ignoreTag(key);
        }
    }

    /**
     * Applies every record in tags to target. Each tag is rounded down to its 64-wide block and
     * handed to that block's read handler. One call reads one list, so records on a secondary list
     * need a second call with that list. After the loop, SprmCodec.applyColumnLayout runs on the
     * target's property table.
     */
    void writeTagList(RecordList tags, DrawingShape target) throws IOException {
        this.writer = target;
        this.sink = tags;
        // Read handlers use sink only for lookups and never use secondarySink, which is cleared
        // here.
        this.secondarySink = null;
        for (int index = 0; index < tags.size(); ++index) {
            CountedItem item = (CountedItem) tags.getValueAt(index);
            // Rounds down to a multiple of 64: 453 & -64 = 448, 1343 & -64 = 1280, 4110 & -64 =
            // 4096.
            int group = item.getValue() & -64;
            switch (group) {
                case 0:
                    this.writeHeaderTag(item);
                    break;
                case 64:
                    this.writeFlagGroup127(item);
                    break;
                case 128:
                    this.writeIntGroup(item);
                    break;
                case 192:
                    this.writeFloatGroup(item);
                    break;
                case 256:
                    this.writeSubTags256(item);
                    break;
                case 320:
                    this.writeTags320(item);
                    break;
                case 384:
                    this.writeTags384(item);
                    break;
                case 448:
                // Blocks 1344–1600 reach writeTagGroup with their own block number, and its guard
                // returns for anything but 448, so these records change nothing.
                case 1344:
                case 1408:
                case 1472:
                case 1536:
                case 1600:
                    this.writeTagGroup(item, group);
                    break;
                case 512:
                    this.writeTags512(item);
                    break;
                case 576:
                    this.writeTags576(item);
                    break;
                case 640:
                    this.writeTags640(item);
                    break;
                case 704:
                    this.writeTags704(item);
                    break;
                case 768:
                    this.writeTags768(item);
                    break;
                case 832:
                    this.writeTags832(item);
                    break;
                case 896:
                    this.writeTags896(item);
                    break;
                case 1024:
                    this.writeTags1024(item);
                    break;
                case 1280:
                    this.writeTags1280(item);
                    break;
                // No read handler exists for these blocks, including the internal 4096 keys, so
                // their records are skipped.
                case 1664:
                case 1856:
                case 1920:
                case 4096:
                    break;
                case 1728:
                    this.writeTags1728(item);
                    break;
                case 1792:
                    this.writeTags1792(item);
                    break;
                case 1984:
                    this.writeTags1984(item);
                    break;
                default:
                    ignoreTag(item.getValue());
            }
        }
        // Runs once, after all records have been applied, so the column layout sees the final
        // property values.
        SprmCodec.applyColumnLayout(this.writer.buildText());
    }

    /**
     * Read side of block 1984: 1984–1989 become integer properties, matching what setTagValue
     * wrote to the secondary list.
     */
    private void writeTags1984(CountedItem item) {
        int val = item.getKind();
        switch (item.getValue()) {
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
                this.writer.setProperty(item.getValue(), val);
                break;
            default:
                ignoreTag(item.getValue());
        }
    }

    /**
     * Turns every property of source into records on primary and secondary. Flag words are reset
     * first so bits from an earlier call on this instance cannot carry over. Each key is handled
     * by its block, and the flag words are appended after the loop, so they always follow the
     * ordinary records. Image registration shares imageIndex with earlier calls.
     */
    void writeFlagsAndTags(DrawingShape source, RecordList primary, RecordList secondary, boolean hasHorizontalAnchor) {
        this.writer = source;
        this.sink = primary;
        this.secondarySink = secondary;
        this.flags1340 = 0;
        this.flags959 = 0;
        this.flags944 = 0;
        this.flags895 = 0;
        this.flags831 = 0;
        this.flags767 = 0;
        this.flags703 = 0;
        this.flags639 = 0;
        this.flags575 = 0;
        this.flags511 = 0;
        this.flags503 = 0;
        this.flags447 = 0;
        this.flags441 = 0;
        this.flags313 = 0;
        this.flags319 = 0;
        this.flags383 = 0;
        this.flags255 = 0;
        this.flags191 = 0;
        this.flags127 = 0;
        // The horizontal anchor is recorded as a true 831 mask in flags831, alongside keys
        // 826–830.
        if (hasHorizontalAnchor) {
            this.flags831 = flagWithBit(this.flags831, ShapeAttributeTable.attributeValue(831), true);
        }

        // The 4110 and 4111 cases call buildText again to read their format codes, so those codes
        // must live in the same table.
        CharMap propertyTable = source.buildText();

        for (int i = 0; i < propertyTable.size(); ++i) {
            int key = propertyTable.keyAt(i);
            Object value = propertyTable.getValueAt(i);
            // Example: 1343 & -64 = 1280 goes to setTags1280Value, and 4102 & -64 = 4096 goes to
            // setImageTagValue.
            int group = key & -64;
            switch (group) {
                case 0:
                    this.setVersionTag(key, value);
                    break;
                case 64:
                    this.setBoolTag(key, value);
                    break;
                case 128:
                    this.setIntOrFlag(key, value);
                    break;
                case 192:
                    this.setStringOrInt(key, value);
                    break;
                case 256:
                    this.setColorTag(key, value);
                    break;
                case 320:
                    this.setPixelTag(key, value);
                    break;
                case 384:
                    this.setTags384Value(key, value);
                    break;
                case 448:
                    this.setTags448Value(key, value);
                    break;
                case 512:
                    this.setTags512Value(key, value);
                    break;
                case 576:
                    this.setTags576Value(key, value);
                    break;
                case 640:
                    this.setTags640Value(key, value);
                    break;
                case 704:
                    this.setTags704Value(key, value);
                    break;
                case 768:
                    this.setTags768Value(key, value);
                    break;
                case 832:
                    this.setTags832Value(key, value);
                    break;
                case 896:
                    this.setTags896Value(key, value);
                    break;
                case 1024:
                    this.setTags1024Value(key, value);
                    break;
                case 1280:
                    this.setTags1280Value(key, value);
                    break;
                case 1728:
                    this.setTags1728Value(key, value);
                    break;
                case 1984:
                    this.setTagValue(key, value);
                    break;
                case 4096:
                    this.setImageTagValue(key, value);
                    break;
                default:
                    ignoreTag(key);
            }
        }

        // Each word is written only if at least one of its masks was recorded. Tags 319, 447, 511
        // and 959 can appear on both lists, and the secondary copies carry flags313, flags441,
        // flags503 and flags944. 1343 appears only on the secondary list.
        putNonZeroInt(primary, 127, this.flags127);
        putNonZeroInt(primary, 191, this.flags191);
        putNonZeroInt(primary, 255, this.flags255);
        putNonZeroInt(primary, 383, this.flags383);
        putNonZeroInt(primary, 319, this.flags319);
        putNonZeroInt(secondary, 319, this.flags313);
        putNonZeroInt(primary, 447, this.flags447);
        putNonZeroInt(secondary, 447, this.flags441);
        putNonZeroInt(primary, 511, this.flags511);
        putNonZeroInt(secondary, 511, this.flags503);
        putNonZeroInt(primary, 575, this.flags575);
        putNonZeroInt(primary, 639, this.flags639);
        putNonZeroInt(primary, 703, this.flags703);
        putNonZeroInt(primary, 767, this.flags767);
        putNonZeroInt(primary, 831, this.flags831);
        putNonZeroInt(primary, 895, this.flags895);
        putNonZeroInt(primary, 959, this.flags959);
        putNonZeroInt(secondary, 959, this.flags944);
        putNonZeroInt(secondary, 1343, this.flags1340);
    }
}
