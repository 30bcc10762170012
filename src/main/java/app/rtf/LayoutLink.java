/*
 * Mutable pointer to one layout node; LayoutBox creates one for itself on demand.
 */
package app.rtf;

class LayoutLink {
   private LayoutNode3 target;

   LayoutLink(LayoutNode3 node) {
      this.setTarget(node);
   }

   LayoutNode3 getTarget() {
      return this.target;
   }

   void setTarget(LayoutNode3 target) {
      this.target = target;
   }
}
