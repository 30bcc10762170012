package pdf;

/**
 * Reads primitive values in little-endian byte order from a {@link ByteStream}; the counterpart of
 * {@link BinaryWriter}. A read past the end throws IllegalStateException.
 */
public class BinaryReader {

    private ByteStream stream;
    private Encoding encoding;
    private byte[] buffer = new byte[8];

    public BinaryReader(ByteStream stream) {
        this(stream, Encoding.getUtf8());
    }

    public BinaryReader(ByteStream stream, Encoding encoding) {
        this.stream = stream;
        this.encoding = encoding;
    }

    public BinaryReader(byte[] data, Encoding encoding) {
        this(new ByteBuffer2(data), encoding);
    }

    public ByteStream getStream() {
        return stream;
    }

    public ByteStream getInput() {
        return stream;
    }

    public ByteStream getBaseStream() {
        return stream;
    }

    public ByteStream getBuffer() {
        return stream;
    }

    public ByteStream stream() {
        return stream;
    }

    private byte[] fill(int count) {
        int done = 0;
        while (done < count) {
            int n = stream.read(buffer, done, count - done);
            if (n <= 0) {
                throw new IllegalStateException("Unable to read beyond the end of the stream.");
            }
            done += n;
        }
        return buffer;
    }

    public byte readByte() {
        return fill(1)[0];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public boolean readFlag() {
        return readByte() != 0;
    }

    public short readShort() {
        byte[] b = fill(2);
        return (short) ((b[0] & 0xFF) | (b[1] << 8));
    }

    public int readUnsignedShort() {
        return readShort() & 0xFFFF;
    }

    public int readInt() {
        byte[] b = fill(4);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong() {
        long low = readUnsignedInt();
        return low | ((long) readInt() << 32);
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads count bytes; fewer come back when the stream ends first.
     */
    public byte[] readBytes(int count) {
        byte[] result = new byte[count];
        int done = 0;
        while (done < count) {
            int n = stream.read(result, done, count - done);
            if (n <= 0) {
                return java.util.Arrays.copyOf(result, done);
            }
            done += n;
        }
        return result;
    }

    public int read(byte[] target, int offset, int count) {
        return stream.read(target, offset, count);
    }

    /**
     * One character decoded with the reader's encoding: two bytes for UTF-16, four for UTF-32,
     * one to four for UTF-8 (as its lead byte says), else one.
     */
    public char readChar() {
        int page = encoding.getCodePage();
        int size = page == 1200 || page == 1201 ? 2 : page == 12000 || page == 12001 ? 4 : 1;
        byte[] bytes = readBytes(size);
        if (page == 65001 && bytes.length == 1 && (bytes[0] & 0x80) != 0) {
            int more = (bytes[0] & 0xE0) == 0xC0 ? 1 : (bytes[0] & 0xF0) == 0xE0 ? 2 : 3;
            byte[] all = new byte[1 + more];
            all[0] = bytes[0];
            System.arraycopy(readBytes(more), 0, all, 1, more);
            bytes = all;
        }
        char[] chars = encoding.getChars(bytes);
        return chars.length > 0 ? chars[0] : '\0';
    }

    public char[] readChars(int count) {
        char[] result = new char[count];
        for (int i = 0; i < count; i++) {
            result[i] = readChar();
        }
        return result;
    }

    /**
     * Moves count bytes on.
     */
    public void skipBytes(int count) {
        stream.seek(stream.getOffset() + count);
    }

    /**
     * Skips one 16-bit value.
     */
    public void skip() {
        skipBytes(2);
    }

    public void close() {
        stream.close();
    }
}
