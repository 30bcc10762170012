/*
 * A colour entry of three ints that is read from, and written to, binary streams as shorts.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class PaletteEntry implements BinaryWritable {
   int red;
   int green;
   int blue;

   PaletteEntry() {
   }

   PaletteEntry(BinaryReader argReader) {
      // Red and green are masked to 0..65535.
      this.red = argReader.readUnsignedShort() & 0xFFFF;
      this.green = argReader.readUnsignedShort() & 0xFFFF;
      // Blue is read as a signed short, so 0xFFFF comes in as -1. Casting it back to short on
      // write restores the same bits.
      this.blue = argReader.readShort();
   }

   @Override
   public void visit(BinaryWriter writer) {
      writer.writeShortFromInt(this.red);
      writer.writeShortFromInt(this.green);
      writer.writeShort((short) this.blue);
   }
}
