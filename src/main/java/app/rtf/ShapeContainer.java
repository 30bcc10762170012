package app.rtf;

/**
 * Holds a single item, so the first and last items are the same.
 */
class ShapeContainer extends StoryPart {
   @Override
   LayoutPart getLastItem() {
      return this.getFirstItem();
   }

   @Override
   LayoutNode3 getItemRoot(LayoutPart part) {
      // Creates a ParagraphBase on first use and links its parent and layout info before returning
      // it.
      if (this.getFirstItem() == null) {
         this.onAdded(new ParagraphBase());
         this.getFirstItem().setOwnerNode(this);
         this.getFirstItem().setLayoutInfo(this.getDataTn());
      }

      return (LayoutNode3)this.getFirstItem();
   }
}
