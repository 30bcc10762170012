package app.rtf;

/**
 * An index with two optional DocNode bounds. The one-argument constructor leaves both bounds null.
 */
class ColumnRange {
   private int index;
   private DocNode first;
   private DocNode second;

   ColumnRange(int index) {
      this(index, null, null);
   }

   ColumnRange(int index, DocNode first, DocNode second) {
      this.index = index;
      this.first = first;
      this.second = second;
   }

   DocNode getFirst() {
      return this.first;
   }

   DocNode getSecond() {
      return this.second;
   }

   int getIndex() {
      return this.index;
   }
}
