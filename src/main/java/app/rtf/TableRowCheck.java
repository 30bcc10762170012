/*
 * Matches type-29 run nodes whose paragraph properties have kind 11 or 12, reports kind 10, and
 * stores key 15460 only when nonzero.
 */
package app.rtf;

class TableRowCheck extends ShapeDefaults {
   void setRunFlag(int value) {
      this.setOrRemove(15460, value, value != 0);
   }

   @Override
   boolean matchesShape(Attribute2 node) {
      if (node.getNodeType() != 29) {
         return false;
      } else {
         ShapeDefaults properties = ((RunElement)node).getParagraphProperties();
         return properties.kind() == 12 || properties.kind() == 11;
      }
   }

   @Override
   int kind() {
      return 10;
   }
}
