package app.rtf;

/**
 * Kind 1024 gets no root. For any other kind, one HeaderFooterLayout is created on the first
 * request and reused after that.
 */
class PageFootnotePart extends StoryPart {
   @Override
   LayoutNode3 getItemRoot(LayoutPart n) {
      if (n.getKind() == 1024) {
         return null;
      } else {
         if (this.getFirstItem() == null) {
            this.onAdded(new HeaderFooterLayout());
            this.getFirstItem().setOwnerNode(this);
            this.onItemDetached(this.getFirstItem());
         }

         return (LayoutNode3)this.getFirstItem();
      }
   }
}
