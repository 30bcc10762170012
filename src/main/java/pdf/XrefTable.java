/*
 * Holds a list of offsets, read from bytes as unsigned 32-bit entries and written back masked to
 * 32 bits.
 */
package pdf;

import java.util.ArrayList;

class XrefTable {
    private ArrayList offsets = new ArrayList();

    XrefTable() {
    }

    XrefTable(ByteStream encoded) {
        // Reading starts at byte 0 whatever the stream's position; a 10-byte stream yields 2
        // entries and its last 2 bytes are ignored.
        encoded.setOffset(0);

        // Each entry occupies four bytes, so the byte length divided by 4 is the entry count.
        int entries = (((int) encoded.getLength()) / 4);

        readEntries(encoded, entries);
    }

    ByteBuffer2 encode() {
        ByteBuffer2 bytes = new ByteBuffer2();
        BinaryWriter betw = new BinaryWriter(bytes, Encoding.getUnicode());

        for (long i = 0; (i & 0xffffffffL) < offsets.size();
                i++) {
            // Only the low 32 bits reach the writer, so an offset of 0x100000005 is written as 5.
            betw.writeLowInt((long) (get(i) & 0xffffffffL));
        }

        return bytes;
    }

    void add(long offset) {
        ListUtils.append(offsets, offset);
    }

    void readEntries(ByteStream bytes, int entries) {
        BinaryReader betr = new BinaryReader(bytes, Encoding.getUnicode());

        for (int i = 0; i < entries; i++) {
            ListUtils.append(this.offsets, Long.valueOf(betr.readUnsignedInt()));
        }
    }

    int size() {
        return offsets.size();
    }

    long get(long index) {
        return ((Long) (offsets.get(
                (int) (index & 0xffffffffL)))).longValue();
    }
}
