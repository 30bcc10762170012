/*
 * Holds a ParagraphProperties store for a node whose parent block is a ContentNode, and resolves
 * attribute ids against it. getValueOrDefault reads the node's own value first and falls back to
 * fetch. fetch maps a fixed set of ids onto attributes of the parent's buildText result, choosing
 * first- or last-position ids from where the node and its parent sit, and otherwise returns the
 * store's default. The position helpers go through getParentRow and give false or -1 when there is
 * none. A MathProps object is built lazily for each node and dropped on deep clones.
 */
package app.rtf;

import pdf.ColorModels;

public class ElementNode extends ParentNode implements IndexedStore5 {
   private ParagraphProperties attributes;
   private ChildShapeList state;
   private EmptyStyleList chain;
   private MathProps cache;

   public ElementNode(DocumentBase writer) {
      this(writer, new ParagraphProperties());
   }

   ElementNode(DocumentBase writer, ParagraphProperties attributes) {
      super(writer);
      this.attributes = attributes;
   }

   /**
    * The node's own value wins unless it is absent or is a Sequence whose hasNext() is true. In
    * both of those cases the value from fetch is returned instead. A non-Sequence value, or a
    * Sequence with nothing pending, is returned as stored.
    */
   Object getValueOrDefault(int stripId) {
      Object result = this.attributes.getAttr(stripId);
      if (result == null) {
         result = this.fetch(stripId);
      } else {
         Sequence result2 = ColorModels.tryCast(result, Sequence.class);
         if (result2 != null && result2.hasNext()) {
            result = this.fetch(stripId);
         }
      }

      return result;
   }

   @Override
   public int getType() {
      return 7;
   }

   @Override
   public Attribute2 deepClone(boolean deep) {
      // The copy gets its own cloned attribute store. Its cached objects are cleared so getCache
      // builds a fresh MathProps around the copy instead of sharing one built around this node.
      ElementNode copy = (ElementNode)super.deepClone(deep);
      copy.attributes = (ParagraphProperties)this.attributes.cloneAttrs();
      copy.cache = null;
      copy.state = null;
      copy.chain = null;
      return copy;
   }

   void setAttributes(ParagraphProperties attributes) {
      this.attributes = attributes;
   }

   @Override
   public boolean accept(RecordVisitor visitor) throws Exception {
      return this.visitChildren(visitor);
   }

   @Override
   int visitBefore(RecordVisitor visitor) throws Exception {
      return visitor.visitLeave(this);
   }

   @Override
   public void setAt(int stripId, Object value) {
      this.attributes.setAttr(stripId, value);
   }

   @Override
   int visitAfter(RecordVisitor visitor) throws Exception {
      return visitor.visit(this);
   }

   @Override
   boolean canContain(Attribute2 other) {
      return ShapeUtil.isFlipTypeTwo(other);
   }

   @Override
   public Object fetch(int stripId) {
      if (this.getParentRow() != null) {
         NodeAttributes result = this.getParentRow().buildText();
         if (stripId == 3070) {
            return result.getAttrOrDefault(4300);
         }

         if (stripId == 3080) {
            return result.getAttrOrDefault(4310);
         }

         if (stripId == 3090) {
            return result.getAttrOrDefault(4020);
         }

         if (stripId == 3100) {
            return result.getAttrOrDefault(4320);
         }

         if (stripId == 3110) {
            return result.getAttrOrDefault(this.getParentRow().isFirstRow() ? 4050 : 4090);
         }

         if (stripId == 3120) {
            return result.getAttrOrDefault(this.isFirstCell() ? 4060 : 4100);
         }

         if (stripId == 3130) {
            return result.getAttrOrDefault(this.getParentRow().isLastChild() ? 4070 : 4090);
         }

         if (stripId == 3140) {
            return result.getAttrOrDefault(this.isLastCell() ? 4080 : 4100);
         }
      }

      // Reached for unmapped ids and for nodes without a parent row.
      return this.attributes.getDefaultValue(stripId);
   }

   @Override
   public Object lookup(int stripId) {
      // Unlike getValueOrDefault, this returns only the node's own value, with no fallback to
      // fetch.
      return this.attributes.getAttr(stripId);
   }

   public void buildText() {
      FieldEscaper.escape2(this);
   }

   public MathProps getCache() {
      if (this.cache == null) {
         this.cache = new MathProps(this);
      }

      return this.cache;
   }

   public ParagraphElement getStartChild() {
      return (ParagraphElement)this.nodeAt(8, 0, false);
   }

   @Override
   public void clear() {
      // Resets only the attribute store; the children and the cached MathProps stay as they are.
      this.attributes.resetAttrs();
   }

   public ParagraphElement getEndChild() {
      return (ParagraphElement)this.nodeAt(8, -1, false);
   }

   public ContentNode getParentRow() {
      return (ContentNode)this.getParentBlock();
   }

   TableElement getParentTable() {
      // Has no null check, so it needs a parent row.
      ContentNode block = this.getParentRow();
      return block.getParentTable();
   }

   /**
    * Returns the parent row's index within its own parent, not this node's place in the row;
    * getPosition gives that.
    */
   int getIndex() {
      return this.getParentRow() != null ? this.getParentRow().indexInParent() : -1;
   }

   public boolean isFirstCell() {
      return this.getParentRow() != null && this == this.getParentRow().getFirstCell();
   }

   public boolean isLastCell() {
      return this.getParentRow() != null && this == this.getParentRow().getLastCell();
   }

   ElementNode getNextCell() {
      return (ElementNode)this.getNextSiblingOrLeaf();
   }

   int getPosition() {
      return this.getParentRow() != null ? this.getParentRow().getChildren().indexOf(this) : -1;
   }

   ParagraphProperties getAttributes() {
      return this.attributes;
   }
}
