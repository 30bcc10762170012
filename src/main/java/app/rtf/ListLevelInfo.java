/*
 * Holds a list level's geometry, a size and an extra byte key read from or written to a binary
 * record. The size int packs a flag in bit 0x40000000. When that bit is set the low 30 bits hold
 * twice the size, and fixedSize is false. visit writes the size back in the same packing, with
 * zero in both short fields.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class ListLevelInfo implements BinaryWritable {
    static int defaultSize = 8;
    private static int[] CODES = {
            0,     0, 0, 0, 9730, 9219, 9220, 9221,
            9222, 9223, 9224, 9225, 9738, 0, 9228, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            9238, 9239, 0, 0, 0, 9755, 0, 0,
            0, 0, 0, 0, 0, 9251, 0, 0,
            0, 0, 0, 0, 9258, 0, 0, 0,
            0, 0, 9264, 9265, 0, 9267, 9268, 9269,
            9270, 9271, 9272, 0, 0, 9275, 0, 0,
            0, 2103, 2049, 2050, 0, 0, 0, 2054,
            0, 0, 0, 2058, 0, 10764, 2136, 10329,
            0, 0, 0, 10803, 0, 2101, 2102, 2103,
            2104, 2105, 2106, 2107, 2108, 0, 10814, 0,
            0, 0, 10818, 0, 10820, 0, 10822, 0,
            10824, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 10835, 2132, 2133, 2134, 11776,
            9792, 0, 0, 0, 0, 0, 0, 0};
    private SpanRange geometry;
    int size;
    boolean fixedSize;
    private ByteArrayKey extra;

    ListLevelInfo(int leadingIndent, int trailingIndent, int size, boolean fixedSize) {
        this.geometry = new SpanRange(leadingIndent, trailingIndent);
        this.size = size;
        this.fixedSize = fixedSize;
        this.extra = new ByteArrayKey();
    }

    /**
     * Reads a skipped short, the packed size int and a bullet reference short. Example: 0x40000014
     * has the flag set, giving fixedSize false and size 0x14/2 = 10.
     */
    ListLevelInfo(BinaryReader reader, int leadingIndent, int trailingIndent, ByteArrayKeyList dataSpace) {
        this.geometry = new SpanRange(leadingIndent, trailingIndent);
        reader.readShort();
        int sizeValue = reader.readInt();
        this.fixedSize = (0x40000000 & sizeValue) == 0;
        this.size = !this.fixedSize ? (sizeValue & 1073741823) / 2 : sizeValue;
        int bulletRef = reader.readShort();
        // A clear low bit means the extra is built inline from the table. A set bit means it
        // indexes dataSpace.
        boolean extraInUse = (bulletRef & 1) == 0;
        if (extraInUse) {
            // Bits 1..7 give an index from 0 to 127, which always falls inside the 128-entry
            // table.
            int code = CODES[(bulletRef & 254) >> 1];
            // Stores three bytes: the table code low byte, its high byte, and the high byte of the
            // reference.
            byte[] data = new byte[]{(byte) code, (byte) (code >> 8), (byte) (bulletRef >> 8)};
            this.extra = new ByteArrayKey(data);
        } else {
            // Example: a reference of 0x0105 has its low bit set, so it gives index 0x0104 >> 1 =
            // 130.
            int dataIndex = (bulletRef & 0xfffe) >> 1;
            this.extra = dataSpace.elementAt(dataIndex);
        }
    }

    SpanRange getGeometry() {
        return this.geometry;
    }

    @Override
    public void visit(BinaryWriter vw) {
        vw.writeShortFromInt(0);
        // Inverse of the read. Size 10 with fixedSize false is written as 20 | 0x40000000 =
        // 0x40000014.
        int sizeValue = !this.fixedSize ? this.size * 2 | 1073741824 : this.size;
        vw.writeInt(sizeValue);
        vw.writeShortFromInt(0);
    }

    ByteArrayKey getExtra() {
        return this.extra;
    }
}
