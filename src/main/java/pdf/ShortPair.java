package pdf;

final class ShortPair {
    //~ Instance variables ---------------------------------------------------

    int value;
    short code;

    //~ Constructors ---------------------------------------------------------

    ShortPair(int value, short code) {
        this.value = value;
        this.code = code;
    }


    ShortPair(RecordInput rec) {
        value = rec.readUShort();
        code = rec.readShort();
    }

    //~ Methods --------------------------------------------------------------

    void writeTo(RecordOutput rec) {
        // Only the low 16 bits are written, so 70000 becomes 4464. Reading back yields 0..65535.
        rec.writeUShort(value & 0xFFFF);
        rec.writeShort(code);
    }
}
