package pdf;

/**
 * Reads the big-endian values of font files (TrueType, OpenType) from a stream.
 */
class FontDataInput {
    private final ByteStream stream;

    FontDataInput(ByteStream stream) {
        this.stream = stream;
    }

    FontDataInput(byte[] data) {
        this(new ByteBuffer2(data));
    }

    ByteStream getStream() {
        return stream;
    }

    /**
     * Throws IllegalStateException when the stream ends first.
     */
    byte[] readBytes(int count) {
        byte[] result = new byte[count];
        int done = 0;
        while (done < count) {
            int n = stream.read(result, done, count - done);
            if (n <= 0) {
                throw new IllegalStateException("Unexpected end of font data.");
            }
            done += n;
        }
        return result;
    }

    short readUnsignedByte() {
        return (short) (readBytes(1)[0] & 0xFF);
    }

    /**
     * Bytes 0x80 0x01 give -32767.
     */
    short readShort() {
        byte[] b = readBytes(2);
        return (short) ((b[0] & 0xFF) << 8 | (b[1] & 0xFF));
    }

    int readUnsignedShort() {
        return readShort() & 0xFFFF;
    }

    int readInt() {
        byte[] b = readBytes(4);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    long getPosition() {
        return stream.position();
    }

    void seek(long position) {
        stream.seek(position);
    }
}
