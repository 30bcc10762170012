/*
 * Reads a fixed binary picture header, keeping flags, kind and length as unsigned values and
 * skipping the rest: eleven bytes, or fifteen when flag 0x10 is set.
 */
package app.rtf;

import pdf.BinaryReader;

class PictureHeader
{
    int kind;
    int flags;
    int length;
    
    PictureHeader(final BinaryReader binaryReader) {
        binaryReader.readByte();
        binaryReader.readByte();
        // The 0xFF mask keeps the byte in 0 to 255 instead of sign-extending it.
        this.flags = (binaryReader.readByte() & 0xFF);
        this.kind = (binaryReader.readByte() & 0xFF);
        this.length = (binaryReader.readShort() & 0xFFFF);
        binaryReader.readInt();
        binaryReader.readByte();
        // flag 0x10 adds two more 16-bit values that are skipped
        if ((this.flags & 0x10) != 0x0) {
            binaryReader.readShort();
            binaryReader.readShort();
        }
    }
}
