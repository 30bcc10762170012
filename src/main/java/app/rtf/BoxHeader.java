/*
 * Reads a header of nine 4-byte integers, keeping four of them as fields. It then reads a Unicode
 * string whose length argument is the first integer minus 32, and discards that string.
 */
package app.rtf;

import pdf.BinaryReader;

class BoxHeader {
    int headerSize;
    int version;
    int flags;
    int count;

    BoxHeader(BinaryReader reader) {
        int size = reader.readInt();
        this.headerSize = reader.readInt();
        reader.readInt();
        this.version = reader.readInt();
        this.flags = reader.readInt();
        this.count = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        XmlException.readUnicodeWithLength(reader, size - 32);
    }
}
