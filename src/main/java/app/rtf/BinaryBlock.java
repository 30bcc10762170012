package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class BinaryBlock extends AbstractRecord {

    private byte[] data;

    BinaryBlock(int code, int var) {
        super(code, var);
    }

    @Override
    void readBody(BinaryReader reader) {
        // The body length comes from getRecordType(), and writeBody emits exactly these bytes.
        data = reader.readBytes(getRecordType());
    }

    @Override
    void writeBody(BinaryWriter writer) {
        writer.writeBytes(data);
    }
}
