package pdf;

class DataBlockWriter extends XrefTable {
    private FileHeader info;
    private ByteStream sink;

    DataBlockWriter(ByteStream sink, FileHeader info) {
        this.sink = sink;
        this.info = info;
    }

    void writeData() {
        XrefTable xrf = XrefIO.readTable(sink, info.tableCount, info.extensionStart, info.extensionCount);
        byte[] buf = new byte[512];
        BinaryReader ktb = new BinaryReader(new ByteBuffer2(buf), Encoding.getUnicode());

        // The mask compares the low 32 bits of pid, as an unsigned value, against tableCount.
        for (long pid = 0; ((pid & 0xffffffffL) < info.tableCount); pid++) {
            sink.setOffset(OffsetCodec.encodeOffset(xrf.get(pid), true));
            sink.read(buf, 0, 512);
            ktb.getBaseStream().seek(0L);
            // Each 512-byte block holds 128 four-byte ints.
            for (int i = 0; i < 128; i++) {
                super.add(ktb.readInt());
            }
        }
    }

    void finish() {
        ByteBuffer2 buffer = super.encode();
        BinaryWriter writer = new BinaryWriter(sink, Encoding.getUnicode());
        // Read before anything is written, since the writes below move the end.
        long pos = OffsetCodec.decodeOffset(sink.getOffset(), true);

        int encsize = super.size();
        // Adds one entry per 128 entries, then rounds up to whole blocks: 300 entries give 303, so
        // 3.
        int tailmissing = StringUtil.ceilDiv(
                StringUtil.ceilDiv(encsize, 128) + encsize, 128);
        sink.write(buffer.getBuffer(), 0, (int) buffer.getLength());

        for (int k = 0; k < tailmissing; k++) {
            writer.writeLowInt(0xfffffffdL);
        }
        final int headerextra = encsize + tailmissing;
        final int tablecount = StringUtil.ceilDiv(headerextra, 128);
        // Past 109 tables, extra entries are written, one per 127 surplus tables, so 240 tables
        // give 2. tableCount is then recomputed to include them.
        if (tablecount > 109) {
            int total = tablecount - 109;
            int cows = StringUtil.ceilDiv(total, 127);
            for (int i = 0; i < cows; i++) {
                writer.writeLowInt(0xfffffffdL);
            }
            for (int i = 0; i < cows; i++) {
                writer.writeLowInt(0xfffffffcL);
            }
            info.tableCount = StringUtil.ceilDiv(headerextra + cows, 128);

        } else {
            info.tableCount = tablecount;
        }
        OffsetCodec.padToSector(writer);
        XrefIO.writeHeader(sink, pos, info.tableCount, info);
    }
}
