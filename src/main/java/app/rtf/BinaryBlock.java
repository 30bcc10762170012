/*
 * Holds a record's payload as raw bytes: read takes as many bytes as getRecordType returns, and
 * write emits them unchanged.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class BinaryBlock extends AbstractRecord {

    private byte[] data;

    BinaryBlock(int code, int var) {
        super(code, var);
    }

    @Override
    void read(BinaryReader reader) {
        data = reader.readBytes(getRecordType());
    }

    @Override
    void write(BinaryWriter writer) {
        writer.writeBytes(data);
    }
}
