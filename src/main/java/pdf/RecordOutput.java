package pdf;

/**
 * A sink for 16-bit record fields.
 */
interface RecordOutput {
    void writeUShort(int value);

    void writeShort(short value);
}
