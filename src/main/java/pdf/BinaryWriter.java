/*
 * Wraps a ByteStream, writing numbers byte by byte through a reused scratch buffer and characters
 * through an Encoding that defaults to Encoding.getUnicode(). Flushing and closing pass straight
 * through to the stream.
 */
package pdf;

/**
 * Writes primitive values in little-endian byte order to an
 * <code>ByteStream</code>.
 */
public class BinaryWriter {

    private Encoding encoder = Encoding.getUnicode();
    private ByteStream output;
    /**
     * Scratch space reused by every numeric write; only its first four bytes are filled, and each
     * write sends just the bytes it filled.
     */
    private byte[] buffer;

    public BinaryWriter(ByteStream output) {
        this.output = output;
        this.buffer = new byte[16];
    }

    public BinaryWriter(ByteStream output, Encoding encoder) {
        this(output);
        this.encoder = encoder;
    }

    public long getOffset(int size, int align) {
        long result = output.seek(size, align);
        return result;
    }

    public ByteStream getOutput() {
        return output;
    }

    public void writeByte(byte b) {
        buffer[0] = b;
        output.write(buffer, 0, 1);
    }

    public void writeDouble(double d) {
        writeLong(Double.doubleToLongBits(d));
    }

    /**
     * Keeps only the low 16 bits, so 0x12345 is written as 45 23.
     */
    public void writeShortFromInt(int l) {
        writeShort((short) l);
    }

    public void writeLowInt(long i) {
        writeInt((int) i);
    }

    public void writeShort(short s) {
        buffer[0] = (byte) (s);
        buffer[1] = (byte) (s >> 8);
        output.write(buffer, 0, 2);
    }

    public void writeBytes(byte[] b) {
        output.write(b, 0, b.length);
    }

    public void writeBytesRange(byte[] b, int off, int len) {
        output.write(b, off, len);
    }

    /**
     * Null or empty arrays write nothing; otherwise the encoder turns the whole array into bytes
     * in one call.
     */
    public void writeChars(char[] s) {
        if (s == null || s.length == 0) {
            return;
        }
        byte[] b = encoder.getBytes(s);
        writeBytes(b);
    }

    public void flush() {
        output.flush();

    }

    /**
     * Lowest byte first: 0x12345678 is written as 78 56 34 12.
     */
    public void writeInt(int i) {
        buffer[0] = (byte) i;
        buffer[1] = (byte) (i >> 8);
        buffer[2] = (byte) (i >> 16);
        buffer[3] = (byte) (i >> 24);
        output.write(buffer, 0, 4);
    }

    /**
     * Low word then high word, so 0x0000000100000002 becomes 02 00 00 00 01 00 00 00; the
     * sign-extending shift does no harm because writeLowInt keeps only 32 bits.
     */
    public void writeLong(long i) {
        writeLowInt(0xFFFFFFFFL & i);
        writeLowInt(i >> 32);
    }

    public void close() {
        output.close();
    }
}
