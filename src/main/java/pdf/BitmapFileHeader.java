/*
 * Reads and writes a 14-byte header of five fields in a fixed order: a two-byte type, a four-byte
 * size, two two-byte reserved values and a four-byte data offset. Unsigned values are held in
 * wider Java types and masked back to their width on write.
 */
package pdf;

public class BitmapFileHeader {
    int fileType = 0x4D42;
    long fileSize = 0;
    int reserved1 = 0;
    int reserved2 = 0;
    long dataOffset = 0;

    BitmapFileHeader() {
        
    }

    void readFrom(BinaryReader reader) {
        fileType = reader.readUnsignedShort();
        fileSize = reader.readUnsignedInt();
        reserved1 = reader.readUnsignedShort();
        reserved2 = reader.readUnsignedShort();
        dataOffset = reader.readUnsignedInt();
    }

    void writeTo(BinaryWriter writer) {
        writer.writeShort((short) (fileType & 0xFFFF));
        writer.writeInt((int) (fileSize & 0xFFFFFFFFL));
        writer.writeShort((short) (reserved1 & 0xFFFF));
        writer.writeShort((short) (reserved2 & 0xFFFF));
        writer.writeInt((int) (dataOffset & 0xFFFFFFFFL));
    }
}
