/*
 * Writes and reads length-prefixed groups of strings for subclasses, which supply the body, the
 * length, the count and a handler for each string. writeValue emits a 65535 marker, a 16- or
 * 32-bit length, a 16-bit count and then writeBody. readAll and readRange parse a header and pass
 * each decoded string, with the reader, to readStringAt.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

abstract class RecordCodec {


    protected abstract void writeBody(BinaryWriter writer);
    protected abstract int getLength();
    protected abstract void readStringAt(String value, BinaryReader reader);
    protected abstract int getCount();


    int write(BinaryWriter writer) {
        return writeValue(writer, false);
    }

    /**
     * Returns the number of bytes written, measured from the stream position before the marker. A
     * zero length in narrow mode writes nothing and returns 0; wide mode always writes the header.
     */
    int writeValue(BinaryWriter writer, boolean wide) {
        int length = getLength();
        if (length == 0 && !wide)
            return 0;
        long position = writer.getOutput().getPosition();
        writer.writeShortFromInt(65535);
        if (wide) {
            writer.writeInt(length);
        } else {
            writer.writeShort((short)length);
        }
        writer.writeShort((short)getCount());
        writeBody(writer);
        return (int)(writer.getOutput().getPosition() - position);
    }


    void readAll(BinaryReader reader) {
        int count = reader.readUnsignedShort() & 65535;
        // A leading 65535 selects the extended form, in which every string is read with a 16-bit
        // length and wide characters.
        boolean flag = (count == 65535);
        if (flag)
            count = reader.readInt();
        // This short is read only to step past it.
        reader.readShort();
        for (int i = 0; i < count; i++)
            readString(reader, flag);
    }

    /**
     * Reads nothing when length is zero; otherwise it stops at offset + length even if fewer than
     * count strings were read.
     */
    void readRange(BinaryReader reader, int offset, int length) {
        if (length == 0)
            return;
        reader.getInput().seek(offset);
        int count = reader.readUnsignedShort() & 65535;
        boolean flag = (count == 65535);
        if (flag)
            count = reader.readShort();
        short length2 = reader.readShort();
        // A zero count with a positive second header field still reads one string.
        if (count == 0 && length2 > 0)
            count = 1;
        int end = offset + length;
        for (int i = 0; i < count && reader.getInput().getPosition() < end; i++)
            readString(reader, flag);
    }

    private void readString(BinaryReader reader, boolean isUnicode) {
        // Narrow strings carry an unsigned byte length (0 to 255); wide ones carry a signed short.
        int count = isUnicode ? (int)reader.readShort() : (reader.readByte() & 255);
        String str = new String(XmlException.readChars(reader, isUnicode, count));
        readStringAt(str, reader);
    }

    protected static void writeString(String value, BinaryWriter writer) {
        XmlException.writeString(value, 2147483647, writer, true, false);
    }
}
