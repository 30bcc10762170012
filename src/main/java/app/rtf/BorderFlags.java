/*
 * Keeps two flag bytes that are read from and written to a binary stream in the same order, first
 * then second. The four setters each toggle one bit of the second byte only (0x80, 0x08, 0x04 and
 * 0x10), so the first byte stays as constructed or read.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteUtils;

class BorderFlags implements BinaryWritable {

    private int first;
    private int second;

    BorderFlags(int flags1, int flags2) {
        this.first = flags1;
        this.second = flags2;
    }

    BorderFlags(BinaryReader reader) {
        this.first = reader.readUnsignedByte() & 0xFF;
        this.second = reader.readUnsignedByte() & 0xFF;
    }

    int getSecond() {
        return this.second;
    }

    @Override
    public void visit(BinaryWriter writer) {
        writer.writeByte((byte) first);
        writer.writeByte((byte) second);
    }

    void setFirstFlag(boolean value) {
        // The cast binds before the mask, so the result stays in 0 to 255; with bit 0x80 set the
        // field holds 128 rather than -128.
        this.second = (byte) ByteUtils.setBits(this.second, 0x80, value) & 0xFF;
    }

    void setSecondFlag(boolean value) {
        this.second = (byte) ByteUtils.setBits(this.second, 0x08, value) & 0xFF;
    }

    void setThirdFlag(boolean value) {
        this.second = (byte) ByteUtils.setBits(this.second, 0x04, value) & 0xFF;
    }

    void setFourthFlag(boolean value) {
        this.second = (byte) ByteUtils.setBits(this.second, 0x10, value) & 0xFF;
    }
}
