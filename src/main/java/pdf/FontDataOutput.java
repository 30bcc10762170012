package pdf;

/**
 * Writes the big-endian values of font files into a buffer.
 */
class FontDataOutput {
    private final ByteBuffer2 stream;

    FontDataOutput(ByteBuffer2 stream) {
        this.stream = stream;
    }

    ByteBuffer2 getStream() {
        return stream;
    }

    void writeByte(byte value) {
        stream.writeByte(value);
    }

    void write(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }

    /**
     * Keeps the low 16 bits, high byte first.
     */
    void writeShort(int value) {
        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);
    }

    void writeInt(int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

    void writeTag(String tag) {
        for (int i = 0; i < 4; i++) {
            stream.writeByte((byte) tag.charAt(i));
        }
    }
}
