package pdf;

/**
 * Reads and writes the list of allocation-table sectors of a compound file. The header holds the
 * first 109 sector numbers at byte 76; each extension sector holds 127 more and then the number of
 * the next extension sector. Sector n starts at byte (n + 1) * 512, and numbers are 4-byte
 * little-endian values.
 */
final class XrefIO {
    static final int HEADER_ENTRIES = 109;
    static final int SECTOR_ENTRIES = 127;
    private static final long FREE = 0xFFFFFFFFL;
    private static final long END_OF_CHAIN = 0xFFFFFFFEL;

    private XrefIO() {
    }

    private static BinaryReader readBlock(ByteStream sink, long offset, int length) {
        byte[] buf = new byte[length];
        sink.seek(offset);
        sink.read(buf, 0, length);
        return new BinaryReader(new ByteBuffer2(buf), Encoding.getUnicode());
    }

    /**
     * The numbers of the tableCount table sectors, in order.
     */
    static XrefTable readTable(ByteStream sink, long tableCount, long extensionStart, long extensionCount) {
        XrefTable table = new XrefTable();
        BinaryReader header = readBlock(sink, 76, HEADER_ENTRIES * 4);
        long remaining = tableCount;
        for (int i = 0; i < HEADER_ENTRIES && remaining > 0; i++, remaining--) {
            table.add(header.readUnsignedInt());
        }
        long sector = extensionStart;
        for (long n = 0; n < extensionCount && remaining > 0; n++) {
            BinaryReader block = readBlock(sink, OffsetCodec.encodeOffset(sector, true), 512);
            for (int i = 0; i < SECTOR_ENTRIES && remaining > 0; i++, remaining--) {
                table.add(block.readUnsignedInt());
            }
            sector = readBlock(sink, OffsetCodec.encodeOffset(sector, true) + SECTOR_ENTRIES * 4, 4)
                    .readUnsignedInt();
        }
        return table;
    }

    /**
     * Records table sectors first .. first + tableCount - 1: the header's entries, the extension
     * sectors right after the table sectors when more than 109 are needed, and the three counts at
     * bytes 44, 68 and 72 of the header, which info takes over too. The stream is left at its end.
     */
    static void writeHeader(ByteStream sink, long first, long tableCount, FileHeader info) {
        BinaryWriter writer = new BinaryWriter(sink, Encoding.getUnicode());
        long extensions = tableCount > HEADER_ENTRIES
                ? StringUtil.ceilDiv((int) (tableCount - HEADER_ENTRIES), SECTOR_ENTRIES) : 0;
        long extensionStart = extensions > 0 ? first + tableCount : END_OF_CHAIN;

        for (long n = 0; n < extensions; n++) {
            sink.seek(OffsetCodec.encodeOffset(extensionStart + n, true));
            for (int i = 0; i < SECTOR_ENTRIES; i++) {
                long index = HEADER_ENTRIES + n * SECTOR_ENTRIES + i;
                writer.writeLowInt(index < tableCount ? first + index : FREE);
            }
            writer.writeLowInt(n + 1 < extensions ? extensionStart + n + 1 : END_OF_CHAIN);
        }

        sink.seek(44);
        writer.writeLowInt(tableCount);
        sink.seek(68);
        writer.writeLowInt(extensionStart);
        writer.writeLowInt(extensions);
        for (int i = 0; i < HEADER_ENTRIES; i++) {
            writer.writeLowInt(i < tableCount ? first + i : FREE);
        }
        sink.seek(0, 2);

        info.tableCount = tableCount;
        info.extensionStart = extensionStart;
        info.extensionCount = extensions;
    }
}
