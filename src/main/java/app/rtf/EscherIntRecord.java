/*
 * An image record whose body is a single int. It is built with 61457 and 0 passed to the base
 * record; readBody and writeBody read and write that one value.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class EscherIntRecord extends ImageRecord {
   private int value;
   
   EscherIntRecord() {
      super(61457, 0);
   }

   @Override
   protected void readBody(BinaryReader argReader) {
      this.value = argReader.readInt();
   }

   void setValue(int argValue) {
      this.value = argValue;
   }

   @Override
   protected void writeBody(BinaryWriter argWriter) {
      argWriter.writeInt(this.value);
   }
}
