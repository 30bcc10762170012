/*
 * An expression node of kind 6 that owns one EntryList2 frame, created along with the node.
 */
package app.rtf;

class ColumnLayoutNode extends Expression {
   private EntryList2 frame = new EntryList2();

   @Override
   int kind() {
      return 6;
   }

   EntryList2 getFrame() {
      return this.frame;
   }
}
