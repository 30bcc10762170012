/*
 * Reads and writes a byte array after its length, with a one-byte prefix when the flag is true and
 * a two-byte short otherwise.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class PrefixedBytes extends ByteArrayKey implements FlagHandler {
    @Override
    public void applyRecord(BinaryWriter binaryWriter, boolean z) {
        if (z) {
            binaryWriter.writeByte((byte) getBytes().length);
        } else {
            binaryWriter.writeShort((short) getBytes().length);
        }
        binaryWriter.writeBytes(getBytes());
    }

    PrefixedBytes() {
    }

    PrefixedBytes(BinaryReader binaryReader, boolean z) {
        setBytes(binaryReader.readBytes(z ? binaryReader.readUnsignedByte() & 255 : (int) binaryReader.readShort()));
    }

    PrefixedBytes(byte[] bArr) {
        super(bArr);
    }

    @Override
    public int computeDepth(boolean z) {
        // This is the encoded size: three bytes take 4 with the byte prefix and 5 with the short,
        // and an empty array counts 0 in the byte form.
        if (z) {
            if (getBytes().length == 0) {
                return 0;
            }
            return getBytes().length + 1;
        }
        return getBytes().length + 2;
    }
}
