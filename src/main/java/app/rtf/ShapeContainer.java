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
      // Creates a ParagraphBase on first use and links it to this part as owner and handler before
      // returning it; through the handler its getContent reaches the text box's ContentSection.
      if (this.getFirstItem() == null) {
         this.onAdded(new ParagraphBase());
         this.getFirstItem().setOwnerNode(this);
         this.getFirstItem().setHandler(this);
      }

      return (LayoutNode3)this.getFirstItem();
   }
}
