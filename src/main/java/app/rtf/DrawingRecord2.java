/*
 * ImageRecord whose body is one int: readBody stores it, setValue replaces it, and writeBody
 * writes it back with the matching writeInt call.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class DrawingRecord2 extends ImageRecord {
    private int value;

    DrawingRecord2() {
        super(61453, 0);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.value = reader.readInt();
    }

    void setValue(int newValue) {
        this.value = newValue;
    }

    @Override
    protected void writeBody(BinaryWriter writer) {
        writer.writeInt(this.value);
    }
}
