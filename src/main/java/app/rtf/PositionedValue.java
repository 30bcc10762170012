/*
 * Holds a value together with an index, an offset and a length. The constructor sets all four
 * fields, and the shown code only reads them afterwards.
 */
package app.rtf;

class PositionedValue {
   private int index;
   private int offset;
   private int length;
   private Object value;

   PositionedValue(int index, int offset, int length, Object value) {
      this.index = index;
      this.offset = offset;
      this.length = length;
      this.value = value;
   }

   Object getValue() {
      return this.value;
   }

   int getIndex() {
      return this.index;
   }

   int getOffset() {
      return this.offset;
   }

   int getLength() {
      return this.length;
   }
}
