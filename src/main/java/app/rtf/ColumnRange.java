package app.rtf;

/**
 * An index with two optional Attribute2 bounds. The one-argument constructor leaves both bounds null.
 */
class ColumnRange {
   private int index;
   private Attribute2 first;
   private Attribute2 second;

   ColumnRange(int index) {
      this(index, null, null);
   }

   ColumnRange(int index, Attribute2 first, Attribute2 second) {
      this.index = index;
      this.first = first;
      this.second = second;
   }

   Attribute2 getFirst() {
      return this.first;
   }

   Attribute2 getSecond() {
      return this.second;
   }

   int getIndex() {
      return this.index;
   }
}
