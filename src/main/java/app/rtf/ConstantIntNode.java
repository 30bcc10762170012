/*
 * Counted item that never reports itself as enabled and returns the kind fixed at construction.
 */
package app.rtf;

class ConstantIntNode extends CountedItem {
   private int kind;

   ConstantIntNode(int code, int kind) {
      super(code);
      this.kind = kind;
   }

   @Override
   boolean isEnabled() {
      return false;
   }

   @Override
   int getKind() {
      return this.kind;
   }
}
