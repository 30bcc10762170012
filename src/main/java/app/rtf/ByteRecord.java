package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * Implementation of {@link BinaryWritable} that wraps a single {@code byte}.
 */
class ByteRecord implements BinaryWritable {
    /**
     * Contains the byte
     */
    int value;

    /**
     * Creates a new record with the specified byte value.
     */
    ByteRecord(int value) {
        this.value = value;
    }

    /**
     * Creates a new record, reading the value from the reader.
     *
     * @param rdr {@code BinaryReader} wherein are stored data
     */
    ByteRecord(BinaryReader rdr) {
        // Masking keeps the value in 0..255, so bytes above 127 do not turn negative.
        this.value = rdr.readByte() & 0xFF;
        rdr.getInput().seekFrom(12L, 1);
    }

    /**
     * Write the byte value to the writer.
     *
     * @param wr {@code BinaryWriter} wherein are stored data
     */
    @Override
    public void visit(BinaryWriter wr) {
        // The cast keeps the low 8 bits. For example, 200 is written as byte -56 and read back as
        // 200. The trailing call matches the one in the reading constructor.
        wr.writeByte((byte) this.value);
        wr.getOutput().seekFrom(12L, 1);
    }
}
