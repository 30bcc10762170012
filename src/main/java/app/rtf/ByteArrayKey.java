/*
 * Wraps a byte array as a key whose hash comes from the bytes' content; content equality is
 * checked with sameBytes rather than equals.
 */
package app.rtf;

import pdf.ByteArrayUtils;
import pdf.BinaryReader;
import pdf.Hashes;

class ByteArrayKey implements Cloneable {
    private byte[] bytes;

    ByteArrayKey() {
    }

    ByteArrayKey(BinaryReader reader, int length) {
        this.bytes = reader.readBytes(length);
    }

    ByteArrayKey(byte[] bytes) {
        // The given array is held as is, so later writes to it also change this key and its hash.
        this.bytes = bytes;
    }

    void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    boolean sameBytes(ByteArrayKey other) {
        return ByteArrayUtils.arraysEqual(this.bytes, other.bytes);
    }

    byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public int hashCode() {
        return (int) (Hashes.hash(this.bytes) & 4294967295L);
    }
}
