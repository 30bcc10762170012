/*
 * Holds one labelled color as a binary record: red as a short, green and blue as single bytes,
 * then a four-byte word that reading drops and writing sets to 0.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class ColorEntry {
    String label;
    int red;
    int green;
    int blue;

    ColorEntry() {

    }
    ColorEntry(String label, BinaryReader reader) {
        this.label=label;
        red=reader.readShort();
        green=reader.readUnsignedByte() & 0xFF;
        blue = reader.readUnsignedByte() &0xFF;
        reader.readInt();
    }
    void write(BinaryWriter writer) {
        writer.writeShort( (short)red);
        writer.writeByte((byte)green);
        writer.writeByte((byte)blue);
        writer.writeInt(0);

    }
}
