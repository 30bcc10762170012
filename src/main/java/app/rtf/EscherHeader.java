package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.MessageFormatter;

/**
 * Eight-byte record header: one packed int for type, version and instance, then one int for the
 * length.
 */
class EscherHeader {
    private int recordVersion;
    private int recordInstance;
    private int recordType;
    private int recordLength;

    EscherHeader() {
    }

    EscherHeader(BinaryReader reader) {
        this.read(reader);
    }

    int getRecordVersion() {
        return recordVersion;
    }

    void setRecordVersion(int b) {
        recordVersion = b;
    }

    void read(BinaryReader reader) {
        // packed as 4 bits, 12 bits and 16 bits, followed by the length
        int num = reader.readInt();
        recordVersion = num & 0xF;
        recordInstance = (num & 0xFFF0) >> 4;
        // Masking with a long keeps a set top bit from sign-extending. For 0xF00F0012 this gives
        // type 0xF00F, instance 1 and version 2.
        recordType = (int) ((num & 0xFFFF0000L) >> 16);
        recordLength = reader.readInt();

    }

    /**
     * Packs the fields back in the layout read uses. Each value must fit its width because the
     * parts are OR-ed together. An instance of 0x1000 would spill into the type bits.
     */
    void write(BinaryWriter writer) {
        int rri = 0;
        rri |= recordVersion;
        rri |= recordInstance << 4;
        rri |= recordType << 16;
        writer.writeInt(rri);
        writer.writeInt(recordLength);


    }

    void setContainer(boolean z) {
        // A container sets the low nibble to 15, and anything else sets it to 0.
        recordVersion = z ? 15 : 0;
    }

    int getRecordLength() {
        return recordLength;
    }

    void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    int getRecordType() {
        return recordType;
    }

    void setRecordInstance(int c) {
        recordInstance = c;
    }

    void setRecordType(int a) {
        recordType = a;
    }

    /**
     * The 12-bit instance field: a count or a variant code, depending on the record type.
     */
    int getRecordInstance() {
        return recordInstance;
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
        return MessageFormatter.format("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}", recordType,
                recordVersion, recordInstance, recordLength);

    }


}
