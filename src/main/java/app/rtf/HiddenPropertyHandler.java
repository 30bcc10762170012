/*
 * Shape-defaults handler of kind 23 that passes its flag to setOrRemove for property 15540 and
 * accepts one extra node case when matching.
 */
package app.rtf;

class HiddenPropertyHandler extends ShapeDefaults {
   //设置或移除条件
   void setHidden(boolean hidden) {
      this.setOrRemove(15540, hidden, hidden);
   }

   @Override
   boolean matchesShape(Attribute2 node) {
      // Beyond what the base accepts, a node matches only if it has type 29 and its paragraph
      // properties report kind 7.
      if (!super.matchesShape(node)) {
         if (node.getType() == 29) {
            return ((RunElement)node).getParagraphProperties().kind() == 7;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   int kind() {
      return 23;
   }
}
