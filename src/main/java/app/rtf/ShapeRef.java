/*
 * A run bound to a document node wrapper. visit enters the visitor only when a node is set.
 * getOrigin builds its point from the node's x offset with y 0 and reuses it from cachedProps once
 * stored.
 */
package app.rtf;

class ShapeRef extends StyledRun {
   ShapeRef(LayoutPart part) {
      super(part);
   }

   @Override
   void visit(LayoutVisitor visitor) {
      if ((DocumentNodeWrapper)this.node != null) {
         visitor.enter(this);
      }

   }

   @Override
   pdf.FloatPoint getOrigin() {
      if (this.cachedProps == null) {
         this.cachedProps = pdf.Angles.toPoint(new pdf.Point(this.getNode().getXOffset(), 0));
      }

      return (pdf.FloatPoint)this.cachedProps;
   }

   boolean getLeftIndent() {
      return ((DocumentNodeWrapper)this.node).kind() == 2;
   }

   String getRightIndent() {
      return ((DocumentNodeWrapper)this.getNode()).text();
   }
}
