package app.rtf;

import pdf.MessageFormatter;

/**
 * Part of field.
 */
public abstract class FieldNode2 extends ParentNode {
   private int depth;
   private ChildShapeList runCache;
   private EmptyStyleList fieldCache;
   
   FieldNode2(DocumentBase document, int level) {
      super(document);
      this.depth = level;
   }

   @Override
   public Attribute2 deepClone(boolean forParent) {
      FieldNode2 result = (FieldNode2) super.deepClone(forParent);
      // The caches are cleared so the clone builds its own from its own children instead of
      // sharing the source's.
      result.runCache = null;
      result.fieldCache = null;
      return result;
   }

   @Override
   boolean canContain(Attribute2 o) {
      return ShapeUtil.isFlipTypeTwo(o);
   }
   
   /**
    * Checks whether the only child's text matches the field marker.
    */
   boolean isSingleChildMarked() {
      // True only when there is exactly one child, that is, when the first and last child are the
      // same node, and its text is just a paragraph break.
      Attribute2 singleChild = this.getFirstChild2();
      return singleChild != null && singleChild == this.getLastChild2()
            && MessageFormatter.areEqual(singleChild.getText(), FieldTags.paragraphBreak);
   }

   /**
    * A story must end with a paragraph: true when it is empty or its last child is not one, so a
    * writer adds an empty paragraph after the children.
    */
   boolean needsTrailingParagraph() {
      Attribute2 last = this.getLastChild2();
      return last == null || last.getNodeType() != 8;
   }

   public ParagraphElement getStartMarker() {
      // Index 0 and index -1 select the first and last node of type code 8.
      return (ParagraphElement) this.nodeAt(8, 0, false);
   }

   public ParagraphElement getEndMarker() {
      return (ParagraphElement) this.nodeAt(8, -1, false);
   }

   public ChildShapeList getRunCache() {
      // The run cache is created on first use and kept until a clone resets it.
      if (this.runCache == null)
         this.runCache = new ChildShapeList(this);
      return this.runCache;
   }
   
   public int getDepth() {
      return this.depth;
   }
}
