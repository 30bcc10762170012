/*
 * Reads and writes two linked blocks of font data: a list of font records, and an embedded-font
 * table whose entries point into a separate data stream. readFontSection must read the font
 * records before the table, because each table entry names its font by index into that list and is
 * rejected when the index is out of range. On writing, writeFontSection records each block's
 * offset and byte length in the FileInformationBlock. Every non-null FontData cell of a font
 * becomes one table entry plus one length-prefixed payload in the data stream.
 */
package app.rtf;

import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.StringUtil;

class FontTable {
    /**
     * These fallbacks have the same lengths as the key and field arrays and are written when a
     * font has none, so every record header keeps its fixed size.
     */
    private static byte[] sizes;
    private static byte[] defaultPanose;

    static {
        FontTable.sizes = new byte[10];
        FontTable.defaultPanose = new byte[24];
    }

    FontTable() {
        super();
    }

    /**
     * Counts only non-null cells and skips fonts with no cells, so the count matches the entries
     * writeFontTable emits.
     */
    private static int countFonts(FontList fonts) {
        int value;
        Iterator iterator = fonts.iterator();
        int count = 0;
        while(true) {
            if(!iterator.hasNext()) {
                break;
            }

            Object font = iterator.next();
            int i = 0;
            FontData[] sources = ((StyleSettings)font).getCells(0);
            if(sources == null) {
                continue;
            }

            value = sources.length;
            while(i < value) {
                FontData source = sources[i];
                if(source != null) {
                    ++count;
                }

                ++i;
            }
        }

        value = count;
        return value;
    }

    private static int writeFonts(FontList fonts, BinaryWriter writer) {
        long startOffset = writer.getOutput().position();
        writer.writeInt(fonts.size());
        Iterator iterator = fonts.iterator();
        while(iterator.hasNext()) {
            FontTable.writeFont(((StyleSettings)iterator.next()), writer);
        }

        return ((int)(writer.getOutput().position() - startOffset));
    }

    private static int writeFontTable(FontList fonts, BinaryWriter writer, BinaryWriter dataWriter) {
        int current;
        long startOffset = writer.getOutput().position();
        // These are header fields; readFontTable reads the same sequence and keeps only the count.
        writer.writeShort(((short)0));
        writer.writeShort(((short)FontTable.countFonts(fonts)));
        writer.writeInt(64);
        writer.writeShort(((short)26));
        int fontIndex = 0;
        int entryIndex;
        // entryIndex runs across all fonts, and current carries it out of the inner loop; with
        // cells [a, null, b] in the first font and [c] in the second, the entries are numbered 0,
        // 1 and 2.
        for(entryIndex = 0; fontIndex < fonts.size(); ++fontIndex) {
            StyleSettings font = fonts.get(fontIndex);
            int i = 0;
            FontData[] sources = font.getCells(0);
            if(sources == null) {
                continue;
            }

            int length = sources.length;
            while(true) {
                current = entryIndex;
                if(i >= length) {
                    break;
                }

                FontData source = sources[i];
                if(source == null) {
                    ++i;
                    continue;
                }

                FontTable.writeEmbeddedFont(source, fontIndex, entryIndex, writer, dataWriter);
                ++entryIndex;
                ++i;
            }

            entryIndex = current;
        }

        return ((int)(writer.getOutput().position() - startOffset));
    }

    private static StyleSettings readFont(BinaryReader reader) {
        StyleSettings font = new StyleSettings();
        int startOffset = ((int)reader.getInput().position());
        // The stored length counts every byte after the length byte itself, as writeFont patches
        // it in.
        int recordLength = reader.readUnsignedByte() & 255;
        int flags = reader.readUnsignedByte() & 255;
        // Flag bits 0-1 go to setName, bit 2 to setGroup and bits 4-6 to setComponents, so flags
        // 0x56 give 2, true and 5.
        font.setName(flags & 3);
        boolean enabled = true;
        if((flags & 4) == 0) {
            enabled = false;
        }

        font.setGroup(enabled);
        font.setComponents((flags & 112) >> 4);
        font.setHandle(reader.readShort());
        font.setOffset(reader.readUnsignedByte());
        // This byte is the alternate-name offset that writeFont emits; reading does not need it.
        reader.readUnsignedByte();
        font.setKey(new byte[10]);
        reader.read(font.getKey(), 0, font.getKey().length);
        font.setField(new byte[24]);
        reader.read(font.getField(), 0, font.getField().length);
        // The fixed header is 40 bytes: two bytes, a short, two bytes, then 10 and 24 bytes.
        int headerLength = ((int)reader.getInput().position()) - startOffset;
        String names = "";
        // Names are read only when the record has bytes beyond the header, and the length passed
        // is what remains; a stored length of 71 leaves 71 - 40 + 1 = 32.
        if(recordLength > 41) {
            names = XmlException.readUnicodeWithLength(reader, recordLength - headerLength + 1);
        }

        // The name field may hold a primary and an alternate name separated by a NUL.
        int separator = names.indexOf(0);
        String label = "Times New Roman";
        if(separator >= 0) {
            String primary = names.substring(0, separator + 0);
            String alternate = names.substring(separator + 1);
            // An empty primary falls back to the alternate, or to the default name when that is
            // empty too.
            if(!StringUtil.hasText(primary)) {
                if(StringUtil.hasText(alternate)) {
                    label = alternate;
                }

                primary = label;
            }

            font.setType(primary);
            font.setCustomStyleName(alternate);
            return font;
        }

        if(StringUtil.hasText(names)) {
            label = names;
        }

        font.setType(label);
        return font;
    }

    private static void writeFont(StyleSettings font, BinaryWriter writer) {
        int startOffset = ((int)writer.getOutput().position());
        // This is a placeholder for the record length, patched at the end once the size is known.
        writer.writeByte(((byte)0));
        // Packs the fields back into the same bit positions that readFont takes them from.
        writer.writeByte(((byte)(font.getName() | 0 | ((font.getGroup() ? 4 : 0)) | font.getComponents() << 4)));
        writer.writeShort(((short)font.getHandle()));
        writer.writeByte(((byte)font.getOffset()));
        writer.writeByte(((byte)(!StringUtil.hasText(font.getCustomStyleName()) ? 0 : font.getType().length() + 1)));
        byte[] bytes = font.getKey() != null ? font.getKey() : FontTable.sizes;
        writer.writeBytes(bytes);
        bytes = font.getField() != null ? font.getField() : FontTable.defaultPanose;
        writer.writeBytes(bytes);
        XmlException.writeUnicode(font.getType(), writer);
        if(StringUtil.hasText(font.getCustomStyleName())) {
            XmlException.writeUnicode(font.getCustomStyleName(), writer);
        }

        // Go back and fill in the record length.
        int endOffset = ((int)writer.getOutput().position());
        writer.getOutput().seek(startOffset, 0);
        // The stored length excludes the length byte, matching how readFont computes the name
        // length.
        writer.writeByte(((byte)(endOffset - startOffset - 1)));
        writer.getOutput().seek(endOffset, 0);
    }

    private static void readFonts(FontList fonts, BinaryReader reader, int length) {
        // A zero length means no block was written, so no count is read.
        if(length == 0) {
            return;
        }

        int count = reader.readInt();
        int i;
        for(i = 0; i < count; ++i) {
            fonts.add(FontTable.readFont(reader));
        }
    }

    private static void readFontTable(FontList fonts, BinaryReader reader, int length, BinaryReader dataReader) {
        if(length == 0) {
            return;
        }

        reader.readShort();
        int count = ((int)reader.readShort());
        reader.readInt();
        reader.readShort();
        int i;
        for(i = 0; i < count; ++i) {
            int dataOffset = reader.readInt();
            int fontIndex = ((int)reader.readShort());
            int fontSize = reader.readShort() & 3;
            // An entry value of 0xFFFFFFFF marks a non-embedded cell, matching what
            // writeEmbeddedFont writes for such cells.
            boolean embedded = (reader.readInt() & 0xffffffffL) != 4294967295L;
            if(fontIndex < 0 || fontIndex >= fonts.size()) {
                throw new IllegalStateException("Invalid font index in embedded font table.");
            }

            dataReader.getInput().seek(dataOffset);
            // The stored length includes its own 4-byte prefix, so 104 means 100 bytes of font
            // data.
            int dataLength = dataReader.readInt() - 4;
            if(dataLength < 0 || dataLength > FontTable.remaining(dataReader)) {
                throw new IllegalStateException("Invalid embedded font data length.");
            }

            fonts.get(fontIndex).addCell(dataReader.readBytes(dataLength), 0, fontSize, embedded);
        }
    }

    private static long remaining(BinaryReader reader) {
        long current = reader.getInput().position();
        // Seeks to the end to measure the stream, then returns to the saved position so reading
        // continues where it was.
        reader.getInput().seek(0, 2);
        long end = reader.getInput().position();
        reader.getInput().seek(((int)current), 0);
        return end - current;
    }

    static void readFontSection(FontList fonts, FileInformationBlock fib, BinaryReader reader, BinaryReader dataReader) {
        reader.getInput().seek(fib.fontsOffset);
        FontTable.readFonts(fonts, reader, fib.fontsLength);
        reader.getInput().seek(fib.embeddedFontsOffset);
        FontTable.readFontTable(fonts, reader, fib.embeddedFontsLength, dataReader);
    }

    static void writeFontSection(FontList fonts, FileInformationBlock fib, BinaryWriter writer, BinaryWriter dataWriter) {
        fib.fontsOffset = ((int)writer.getOutput().position());
        fib.fontsLength = FontTable.writeFonts(fonts, writer);
        fib.embeddedFontsOffset = ((int)writer.getOutput().position());
        fib.embeddedFontsLength = FontTable.writeFontTable(fonts, writer, dataWriter);
    }

    private static void writeEmbeddedFont(FontData source, int fontIndex, int entryIndex, BinaryWriter writer, BinaryWriter dataWriter) {
        // The entry records where the payload starts in the data stream, and readFontTable seeks
        // there.
        long dataOffset = dataWriter.getOutput().position();
        writer.writeInt(((int)dataOffset));
        writer.writeShort(((short)fontIndex));
        writer.writeShort(((short)source.getFontSize()));
        long entry = source.isEmbedded() ? 0xffffffffL & entryIndex : 4294967295L;
        writer.writeLowInt(entry);
        dataWriter.writeInt(source.getData().length + 4);
        dataWriter.writeBytes(source.getData());
    }
}
