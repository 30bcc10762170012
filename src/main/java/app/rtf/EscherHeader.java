package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.MessageFormatter;

/**
 * Eight-byte record header: one packed int for type, version and instance, then one int for the
 * length.
 */
class EscherHeader {
    // As read and written below: recordType holds the 4-bit version, recordVersion the 12-bit
    // instance and recordInstance the 16-bit record type; the accessors use the true meanings.
    private int recordType;
    private int recordVersion;
    private int recordInstance;
    private int recordLength;

    EscherHeader() {
    }

    EscherHeader(BinaryReader reader) {
        this.read(reader);
    }

    int getRecordVersion() {
        return recordType;
    }

    void setRecordVersion(int b) {
        recordType = b;
    }

    void read(BinaryReader reader) {
        // packed as 4 bits, 12 bits and 16 bits, followed by the length
        int num = reader.readInt();
        recordType = num & 0xF;
        recordVersion = ((int) (num & 0xFFF0)) >> 4;
        // Masking with a long keeps a set top bit from sign-extending. For 0xF00F0012 this gives
        // instance 0xF00F, version 1 and type 2.
        recordInstance = (int) ((num & 0xFFFF0000L) >> 16);
        recordLength = reader.readInt();

    }

    /**
     * Packs the fields back in the layout read uses. Each value must fit its width because the
     * parts are OR-ed together. A version of 0x1000 would spill into the instance bits.
     */
    void write(BinaryWriter writer) {
        int rri = 0;
        rri |= recordType;
        rri |= recordVersion << 4;
        rri |= recordInstance << 16;
        writer.writeInt(rri);
        writer.writeInt(recordLength);


    }

    void setContainer(boolean z) {
        // A container sets the low nibble to 15, and anything else sets it to 0.
        recordType = (z == true) ? 15 : 0;
    }

    int getRecordLength() {
        return recordLength;
    }

    void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    int getRecordType() {
        return recordInstance;
    }

    void setRecordInstance(int c) {
        recordVersion = c;
    }

    void setRecordType(int a) {
        recordInstance = a;
    }

    /**
     * The 12-bit instance field: a count or a variant code, depending on the record type.
     */
    int getRecordInstance() {
        return recordVersion;
    }

    /**
     * The body length in bytes (the header's own eight bytes not counted).
     */
    int getLength() {
        return recordLength;
    }

    void setLength(int length) {
        recordLength = length;
    }

    int getSize() {
        return recordLength;
    }

    @Override
    public String toString() {
        return MessageFormatter.format("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}", recordInstance,
                recordType, recordVersion, recordLength);

    }


}
