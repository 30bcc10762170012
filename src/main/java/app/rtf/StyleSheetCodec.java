package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * Writes and reads the style sheet of a binary document: the style sheet header, then one style
 * description for each style index up to the highest one in use. A free index is written as an
 * empty description. Each style gives its kind, its base, next and built-in codes, its flags, its
 * name, and its formatting as property groups: paragraph styles a paragraph and a character group,
 * character styles a character group, table styles a table, a paragraph and a character group, and
 * list styles a paragraph group.
 */
class StyleSheetCodec {
    /** Size of the header after its own length word. */
    private static final int HEADER_SIZE = 18;
    /** Size of the fixed part of a style description. */
    private static final int BASE_SIZE = 10;
    /** Style indexes below this one are reserved for the fixed built-in styles. */
    private static final int FIXED_STYLES = 15;

    private final OpStreamWriter runWriter;
    private final SessionHandler paragraphWriter;
    private final SliceEncoder tableWriter;
    private final StyleCollection styles;
    private final FontList fonts;

    StyleSheetCodec(FontList fonts, NameTable names, StyleCollection styles) {
        this.runWriter = new OpStreamWriter(fonts, names);
        this.paragraphWriter = new SessionHandler(null, names);
        this.tableWriter = new SliceEncoder(null, names, 268);
        this.styles = styles;
        this.fonts = fonts;
    }

    /**
     * Writes the style sheet at the writer's position and returns its length in bytes.
     */
    int writeTo(BinaryWriter writer) {
        long start = writer.getOutput().getPosition();
        int count = Math.max(styles.getMaxStyleIndex() + 1, FIXED_STYLES);
        writer.writeShort((short) HEADER_SIZE);
        writer.writeShort((short) count);
        writer.writeShort((short) BASE_SIZE);
        // The style names are written.
        writer.writeShort((short) 1);
        writer.writeShort((short) builtInCount(count));
        writer.writeShort((short) FIXED_STYLES);
        writer.writeShort((short) 0);
        // The standard fonts of the character defaults: the table's index of their ASCII, East
        // Asian and high-ANSI fonts, each added to the table if it is not there yet.
        FormatProperties defaults = styles.getCharDefaults();
        writer.writeShort((short) fonts.indexOf((String) defaults.getAttrOrDefault(230)));
        writer.writeShort((short) fonts.indexOf((String) defaults.getAttrOrDefault(235)));
        writer.writeShort((short) fonts.indexOf((String) defaults.getAttrOrDefault(240)));
        for (int i = 0; i < count; i++) {
            Style style = styles.getStyleByIndex(i, false);
            if (style == null) {
                writer.writeShort((short) 0);
            } else {
                byte[] description = describe(style);
                writer.writeShort((short) description.length);
                writer.writeBytes(description);
            }
        }
        return (int) (writer.getOutput().getPosition() - start);
    }

    /**
     * Reads the style sheet at the offset the file information gives: the header's standard fonts
     * into the character defaults (the font table is read before), then each description's style
     * at its index. Bases that do not resolve once all styles are in are dropped.
     */
    void read(FileInformationBlock fib, BinaryReader reader) {
        reader.getStream().seek(fib.styleSheetOffset);
        int headerSize = reader.readShort();
        long headerEnd = reader.getStream().getPosition() + headerSize;
        int count = reader.readShort();
        int baseSize = reader.readShort();
        // The name flag, the built-in and fixed style counts and the names version are not kept.
        reader.skipBytes(8);
        FormatProperties defaults = styles.getCharDefaults();
        defaults.setAttr(230, fonts.nameAt(reader.readShort()));
        defaults.setAttr(235, fonts.nameAt(reader.readShort()));
        defaults.setAttr(240, fonts.nameAt(reader.readShort()));
        // A later version's header is longer; its descriptions start after all of it.
        reader.getStream().seek(headerEnd);
        for (int i = 0; i < count; i++) {
            int length = reader.readShort();
            long start = reader.getStream().getPosition();
            if (length != 0) {
                readStyle(reader, i, start, baseSize);
            }
            reader.getStream().seek(start + length);
        }
        // Every base that does not resolve is dropped before any base chain is walked.
        for (int i = 0; i < count; i++) {
            Style style = styles.getStyleByIndex(i, false);
            if (style != null) {
                style.clearInvalidBase();
            }
        }
        for (int i = 0; i < count; i++) {
            Style style = styles.getStyleByIndex(i, false);
            if (style != null) {
                style.validateBaseStyle();
            }
        }
    }

    /**
     * Reads the description that starts at start into a style of its kind with the index, and
     * adds it to the styles.
     */
    private void readStyle(BinaryReader reader, int index, long start, int baseSize) {
        int code = reader.readShort() & 0xFFF;
        int word = reader.readShort();
        Style style = Style.newStyle(word & 0xF);
        style.setStyleCode(code);
        style.setUniqueId(index);
        style.setBaseIndex((word >> 4) & 0xFFF);
        word = reader.readShort();
        int groups = word & 0xF;
        style.setNextIndex((word >> 4) & 0xFFF);
        // The end of the property groups, which their lengths give as well.
        reader.readShort();
        int flags = reader.readShort();
        style.setAutoRedefine((flags & 0x1) != 0);
        style.setHidden((flags & 0x2) != 0);
        style.setPersonal((flags & 0x40) != 0);
        style.setSemiHidden((flags & 0x100) != 0);
        style.setLocked((flags & 0x200) != 0);
        // A later version's fixed part is longer; the name follows all of it.
        reader.getStream().seek(start + baseSize);
        style.setName(XmlException.readStringFlagged(reader, true, true));
        int kind = style.getType();
        for (int g = 0; g < groups; g++) {
            // Every group starts on an even offset.
            if ((reader.getStream().getPosition() - start) % 2 != 0) {
                reader.readByte();
            }
            boolean paragraphGroup = isParagraphGroup(kind, g);
            if (paragraphGroup && kind == 3) {
                paragraphWriter.load(new IndexedSubRecord(reader, false).getBytes(), (ParagraphStyle) style);
            } else if (paragraphGroup) {
                paragraphWriter.applyLoad(new IndexedSubRecord(reader, false), style.getParagraphProps(), null);
            } else if (kind == 3 && g == 0) {
                tableWriter.initSlice(new ArrayDataStream(reader).getBytes(), (ParagraphStyle) style);
            } else if (kind == 3) {
                runWriter.loadDocument(new ArrayDataStream(reader).getBytes(), (ParagraphStyle) style);
            } else {
                runWriter.loadFieldData(new ArrayDataStream(reader).getBytes(), style.getCharacterProps(), null);
            }
        }
        styles.registerWithAliases(style, null);
    }

    /**
     * One more than the highest built-in style code in use (user styles, code 4094 and up, do not
     * count).
     */
    private int builtInCount(int count) {
        int max = 0;
        for (int i = 0; i < count; i++) {
            Style style = styles.getStyleByIndex(i, false);
            if (style != null && style.getStyleCode() < 4094) {
                max = Math.max(max, style.getStyleCode() + 1);
            }
        }
        return max;
    }

    private byte[] describe(Style style) {
        pdf.ByteBuffer2 buffer = new pdf.ByteBuffer2();
        BinaryWriter out = new BinaryWriter(buffer, pdf.Encoding.getUnicode());
        int kind = style.getType();
        byte[][] groups = groupsOf(style, kind);
        out.writeShort((short) (style.getStyleCode() & 0xFFF));
        out.writeShort((short) ((kind & 0xF) | ((style.getBaseIndex() & 0xFFF) << 4)));
        out.writeShort((short) ((groups.length & 0xF) | ((style.getNextIndex() & 0xFFF) << 4)));
        // The end of the property groups is patched in once they are written.
        out.writeShort((short) 0);
        int flags = (style.isAutoRedefine() ? 0x1 : 0)
                | (style.isHidden() ? 0x2 : 0)
                | (style.isPersonal() ? 0x40 : 0)
                | (style.isSemiHidden() ? 0x100 : 0)
                | (style.isLocked() ? 0x200 : 0);
        out.writeShort((short) flags);
        String name = style.getName() == null ? "" : style.getName();
        out.writeShort((short) name.length());
        out.writeChars(name.toCharArray());
        out.writeShort((short) 0);
        for (int g = 0; g < groups.length; g++) {
            // Every group starts on an even offset.
            if (buffer.getLength() % 2 != 0) {
                out.writeByte((byte) 0);
            }
            boolean paragraphGroup = isParagraphGroup(kind, g);
            if (paragraphGroup) {
                out.writeShort((short) (groups[g].length + 2));
                out.writeShort((short) style.getUniqueId());
            } else {
                out.writeShort((short) groups[g].length);
            }
            out.writeBytes(groups[g]);
        }
        if (buffer.getLength() % 2 != 0) {
            out.writeByte((byte) 0);
        }
        byte[] bytes = buffer.toByteArray();
        int end = bytes.length;
        bytes[6] = (byte) end;
        bytes[7] = (byte) (end >> 8);
        return bytes;
    }

    /**
     * The property groups of a style in the order its kind stores them. A table style's groups
     * carry its conditional formats too.
     */
    private byte[][] groupsOf(Style style, int kind) {
        switch (kind) {
            case 1:
                return new byte[][] { paragraphGroup(style), runGroup(style) };
            case 2:
                return new byte[][] { runGroup(style) };
            case 3:
                return new byte[][] { tableWriter.encodeStyle((ParagraphStyle) style).getBytes(),
                        paragraphWriter.serialize((ParagraphStyle) style), runWriter.serialize((ParagraphStyle) style) };
            default:
                return new byte[][] { paragraphGroup(style) };
        }
    }

    /**
     * Whether the group at the position is a paragraph group, which starts with the style index:
     * the first of a paragraph style, the second of a table style, the only one of a list style.
     */
    private static boolean isParagraphGroup(int kind, int group) {
        return (kind == 1 && group == 0) || (kind == 3 && group == 1) || kind == 4;
    }

    private byte[] paragraphGroup(Style style) {
        return style.getParagraphProps() == null ? new byte[0]
                : paragraphWriter.render(style.getParagraphProps());
    }

    private byte[] runGroup(Style style) {
        return style.getCharacterProps() == null ? new byte[0]
                : runWriter.createOp(style.getCharacterProps(), new FlagState(), false).getBytes();
    }
}
