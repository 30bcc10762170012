package pdf;

/**
 * A source of 16-bit record fields.
 */
interface RecordInput {
    int readUShort();

    short readShort();
}
