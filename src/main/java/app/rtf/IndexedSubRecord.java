/*
 * Holds a payload with a 16-bit index and moves it between a binary stream and memory in two
 * layouts. In the plain layout, a 16-bit length that covers the index and the payload comes first.
 * In the compressed layout, one or two bytes encode that length in halves. For payloads that fit
 * the length field, applyRecord writes what the reading constructor reads back, and computeDepth
 * returns the number of bytes applyRecord writes. Static helpers read a length-prefixed key at an
 * offset and rewrite a record's payload into a stream.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.StringUtil;

class IndexedSubRecord extends ByteArrayKey implements FlagHandler {
    IndexedSubRecord() {
    }

    IndexedSubRecord(int index, byte[] data) {
        this.index = index;
        setBytes(data);
    }

    /**
     * Appends the bytes of part to this record's payload.
     */
    void add(ByteArrayKey part) {
        // Null on either side counts as empty, so appending to a fresh record or appending an
        // empty key just copies the other array.
        byte[] head = getBytes() == null ? new byte[0] : getBytes();
        byte[] tail = part.getBytes() == null ? new byte[0] : part.getBytes();
        byte[] joined = new byte[head.length + tail.length];
        System.arraycopy(head, 0, joined, 0, head.length);
        System.arraycopy(tail, 0, joined, head.length, tail.length);
        setBytes(joined);
    }

    /**
     * Compressed form: a non-zero first byte c gives length 2c-1, e.g. 5 gives 9, the index plus 7
     * payload bytes. A zero byte is followed by a byte n that gives length 2n, e.g. 4 gives 8, the
     * index plus 6 bytes. Plain form: a 16-bit length. In both forms the length counts the 2 index
     * bytes.
     */
    IndexedSubRecord(BinaryReader reader, boolean compressed) {
        int length;

        if (compressed) {
            int ch = reader.readByte() & 0xFF;

            if (ch == 0) {
                length = (reader.readByte() & 0xFF) * 2;
            } else {
                length = ch * 2 - 1;
            }
        } else {
            length = reader.readShort();
        }

        // A length of zero or less means no index follows, so the index stays 0 and the payload
        // becomes empty.
        if (length > 0) {
            this.index = reader.readShort();
            length -= 2;
        } else {
            length = 0;
        }

        // A length of exactly 2 reads only the index and leaves an empty payload.
        if (length > 0) {
            setBytes(reader.readBytes(length));
        } else {
            setBytes(StringUtil.EMPTY_BYTES);
        }
    }


    private int index;

    /**
     * Writes the record's payload with a 16-bit length prefix, then returns a record with the same
     * index whose payload is what OpcodeWriter.writeInt produces for 26182 and the stream offset.
     */
    static IndexedSubRecord rewriteRecord(ByteStream stream, IndexedSubRecord record) {
        // The offset is taken before writing, so it points at the length prefix of the bytes
        // written below.
        int pos = (int) stream.getOffset();
        BinaryWriter bw = new BinaryWriter(stream, Encoding.getUnicode());

        bw.writeShort((short) record.getBytes().length);
        bw.writeBytes(record.getBytes());

        ByteBuffer2 extra = new ByteBuffer2();
        (new OpcodeWriter(extra)).writeInt(26182, pos);
        return new IndexedSubRecord(record.getIndex(), extra.toArray());
    }

    /**
     * Seeks the stream to offset with origin 0, reads a 16-bit length and hands the reader and
     * that length to ByteArrayKey. A null reader throws IllegalArgumentException before any seek.
     */
    static ByteArrayKey readRecord(BinaryReader reader, int offset) {
        if (reader == null)
            throw new IllegalArgumentException("reader");
        reader.getStream().seek(offset, 0);
        short length = reader.readShort();
        return new ByteArrayKey(reader, length);
    }

    static boolean isOversized(IndexedSubRecord record) {
        return (record.getBytes()).length > 485;
    }

    @Override
    public int computeDepth(boolean compressed) {
        if (compressed) {
            int wrappedLength = getBytes().length + 3;
            return StringUtil.isOdd(wrappedLength) ? (wrappedLength + 1) : wrappedLength;
        }
        return getBytes().length + 4;
    }

    @Override
    public void applyRecord(BinaryWriter writer, boolean compressed) {
        // For an odd length, len+3 is even and the byte (len+3)/2 decodes as 2c-1 = len+2. For an
        // even length, a zero marker and then (len+2)/2 are written, which decodes as 2n = len+2.
        if (compressed) {
            int wrappedLength;
            if (StringUtil.isOdd((getBytes()).length)) {
                wrappedLength = getBytes().length + 3;
            } else {
                writer.writeByte((byte) 0);
                wrappedLength = getBytes().length + 2;
            }
            writer.writeByte((byte) (wrappedLength / 2));
        } else {
            writer.writeShort((short) (getBytes().length + 2));
        }
        writer.writeShort((short) this.index);
        writer.writeBytes(getBytes());
    }

    int getIndex() {
        return this.index;
    }

    /**
     * Unlike add, this requires both this record's bytes and other's bytes to be non-null.
     */
    void append(ByteArrayKey other) {
        byte[] newBytes = new byte[(getBytes()).length + (other.getBytes()).length];
        System.arraycopy(getBytes(), 0, newBytes, 0, (getBytes()).length);
        System.arraycopy(other.getBytes(), 0, newBytes, (getBytes()).length, (other.getBytes()).length);
        setBytes(newBytes);
    }

    @Override
    public int hashCode() {
        // Mixing in the index makes records with equal bytes but different indices usually hash
        // differently.
        return super.hashCode() ^ this.index;
    }
}
