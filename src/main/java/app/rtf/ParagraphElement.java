/*
 * Paragraph node in the document tree that keeps two property stores: paragraph-level paraProps
 * and character-level charProps. Values resolve from the direct store down through list levels and
 * styles. Four helper objects are built lazily against this paragraph on first request, and a deep
 * clone drops them so the copy rebuilds its own. Position queries compare the paragraph with the
 * first or last leaf of its enclosing block or section ancestor, and getOwnText uses them to
 * choose the break text.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.Angles;

/**
 * Paragraph node. The char-level store methods (put, get2, clear, size3, putAll) act on charProps;
 * the para-level ones (setAt, getOrNull, removeAt, clear2, size2, copyTo) act on paraProps.
 */
public class ParagraphElement extends ParentNode implements ObjectStack, IndexedStore {
   /**
    * The four fields below are each created on first use by their getter and reset to null in
    * deepClone.
    */
   private DocumentPosition tableStyleCache;
   private ListFormat patternCache;
   private ParagraphAttributes borderCache;
   private ParagraphList3 fieldCache;
   private SectionProperties2 paraProps;
   private FormatProperties charProps;

   public ParagraphElement(DocumentBase document) {
      this(document, new SectionProperties2(), new FormatProperties());
   }

   ParagraphElement(DocumentBase document, SectionProperties2 paraProps, FormatProperties charProps) {
      super(document);
      this.paraProps = paraProps;
      this.charProps = charProps;
   }

   /**
    * Treats paraProps.getFootnoteCount() as an id, where 0 yields null. Otherwise it takes
    * getPreviousLevel(id) from the document's list levels and its effective property for
    * paraProps.getLineCount(). A non-null result takes priority in both applyParaProps and getAt2.
    */
   private ListLevel findCurrentSection() {
      int id = this.paraProps.getFootnoteCount();
      return id == 0 ? null : this.getDocument().getListLevels().getPreviousLevel(id).getEffectiveProperty(this.paraProps.getLineCount());
   }

   /**
    * The arrays act as one-slot out-parameters. min and max widen to this store's key 190 value.
    * found becomes true once any store has key 190 set directly, or lacks it but has key 50 set to
    * something other than 10, and stays true after that.
    */
   private static void updateBounds(IndexedStore store, double[] min, double[] max, boolean[] found) {
      Object direct = store.get2(190);
      // Precondition: key 190 must resolve to an Integer, directly or through getAt, or unboxing
      // throws.
      int value = direct != null ? (Integer)direct : (Integer)store.getAt(190);
      double size = Angles.halfToDouble(value);
      min[0] = Math.min(size, min[0]);
      max[0] = Math.max(size, max[0]);
      if (!found[0]) {
         found[0] = direct != null;
         if (!found[0]) {
            Object other = store.get2(50);
            found[0] = other != null && (Integer)other != 10;
         }
      }
   }

   TextNode findFirstTable() {
      return (TextNode)this.nodeAt(15, 0, false);
   }

   TextNode findLastTable() {
      Object last = null;

      // Scans every direct child and keeps the last one of type 15; returns null when there is
      // none.
      for(Attribute2 node = this.getFirstChild2(); node != null; node = node.getNextSibling()) {
         if (node.getType() == 15) {
            last = (TextNode)node;
         }
      }

      return (TextNode)last;
   }

   /**
    * True when there is a FieldNode2 ancestor and it sits at depth 1.
    */
   boolean hasSingleSection() {
      FieldNode2 section = this.getSectionProps();
      return section != null && section.getDepth() == 1;
   }

   SectionProperties2 createParaProps(int flags) {
      SectionProperties2 props = new SectionProperties2();
      this.applyParaProps(props, flags);
      return props;
   }

   /**
    * Requires key 1120 to resolve to a nonzero Integer; when it does, the call also creates the
    * border cache.
    */
   boolean needsRefresh() {
      return this.isEnabledFlag() && this.getBorderCache().hasLabel();
   }

   FormatProperties createCharProps(int flags) {
      FormatProperties props = new FormatProperties();
      this.applyCharProps(props, flags);
      return props;
   }

   public ListFormat getPatternCache() {
      if (this.patternCache == null) {
         this.patternCache = new ListFormat(this, this.getDocument().getListLevels());
      }

      return this.patternCache;
   }

   public ParagraphAttributes getBorderCache() {
      if (this.borderCache == null) {
         this.borderCache = new ParagraphAttributes(this);
      }

      return this.borderCache;
   }

   public TextProperties3 createLayoutCursor() {
      return new TextProperties3(this, this.getDocument().getBulletStyles());
   }

   public DocumentPosition getParagraphFormat() {
      if (this.tableStyleCache == null) {
         this.tableStyleCache = new DocumentPosition(this, this.getDocument().getBulletStyles());
      }

      return this.tableStyleCache;
   }

   public SectionNode getBookmark() {
      return (SectionNode)this.getAncestor(SectionNode.class);
   }

   public FieldNode2 getSectionProps() {
      return (FieldNode2)this.getAncestor(FieldNode2.class);
   }

   public ParagraphList3 getFieldCache() {
      if (this.fieldCache == null) {
         this.fieldCache = new ParagraphList3(this);
      }

      return this.fieldCache;
   }

   /**
    * True when the paragraph mark has any direct character property, or paraProps has children or
    * entries.
    */
   boolean hasContent() {
      return this.getCharProps().size() > 0 || this.getParaProps().hasChildren() || this.getParaProps().size() > 0;
   }

   /**
    * True for the last leaf of an ElementNode parent block; getOwnText then returns the bell text
    * instead of a break.
    */
   public boolean isWrappedByLayout() {
      ParentNode parent = this.getParentBlock();
      return parent instanceof ElementNode && parent.getLastLeaf() == this;
   }

   /**
    * Only the last paragraph of the document's last section qualifies (its mark ends the
    * document, not a section). The last SectionNode in document order decides; with none in the
    * document the answer is true.
    */
   public boolean isBeforeBookmark() {
      if (!this.isInLastSection()) {
         return false;
      } else {
         // Walks backward from the document's last node. The first SectionNode met is the last in
         // document order, and it must be this paragraph's own SectionNode ancestor.
         for(Attribute2 node = this.getDocument().getLastChild2(); node != null; node = node.getPreviousNode(null)) {
            if (node instanceof SectionNode) {
               return node == this.getBookmark();
            }
         }

         return true;
      }
   }

   /**
    * True when the FieldNode2 ancestor is a ListNode whose last leaf is this paragraph.
    */
   public boolean isInsideListNode() {
      ParentNode section = this.getSectionProps();
      return section instanceof ListNode && section.getLastLeaf() == this;
   }

   public boolean isInLastSection() {
      FieldNode2 section = this.getSectionProps();
      // Example: the last paragraph of a depth-1 FieldNode2 passes, and getOwnText then gives the
      // section break text.
      return section != null && section.getDepth() == 1 && this == section.getLastLeaf();
   }

   public boolean hasLayoutParent() {
      return this.getParentBlock() instanceof ElementNode;
   }

   public boolean isEnabledFlag() {
      // Resolves through peekAt, so a direct paraProps value wins over list level and style
      // values; the result must be an Integer.
      return (Integer)this.peekAt(1120) != 0;
   }

   @Override
   public int getType() {
      return 8;
   }

   @Override
   public String getText() {
      return super.getText();
   }

   @Override
   public Attribute2 deepClone(boolean deep) {
      // Each copy gets stores from cloneAttrs and empty caches. The caches are rebuilt on first
      // use, because each one is constructed around the paragraph that owns it.
      ParagraphElement copy = (ParagraphElement)super.deepClone(deep);
      copy.paraProps = (SectionProperties2)this.paraProps.cloneAttrs();
      copy.charProps = (FormatProperties)this.charProps.cloneAttrs();
      copy.tableStyleCache = null;
      copy.patternCache = null;
      copy.borderCache = null;
      copy.fieldCache = null;
      return copy;
   }

   @Override
   public void clear() {
      // Clears only the character store; clear2 clears the paragraph store.
      this.charProps.clear();
   }

   @Override
   public void put(int key, Object value) {
      this.charProps.put(key, value);
   }

   /**
    * Reads, not writes: it copies the key and value at position index of charProps into slot 0 of
    * each array. copyTo does the same for paraProps.
    */
   @Override
   public void putAll(int index, int[] keys, Object[] values) {
      keys[0] = this.charProps.getKeyAt(index);
      values[0] = this.charProps.getValueAt(index);
   }

   void applyCharProps(FormatProperties target, int flags) {
      // StyleResolver combines the paragraph style, the character style and the direct charProps
      // into target under the given flags.
      StyleResolver.applyProperties(this.getDocument(), this.getParagraphStyle(), this.getCharStyle(), this.charProps, target, flags);
   }

   void setParaProps(SectionProperties2 paraProps) {
      this.paraProps = paraProps;
   }

   /**
    * Layers are copied in a fixed order: document paragraph defaults (flag bit 1 only), then the
    * paragraph style. Next come the list level's attributes, or, with no level and a footnote
    * start, indent and orientation set to 0. Direct paraProps go last. With flags 3, both the
    * defaults and the final flushFootnote apply.
    */
   void applyParaProps(SectionProperties2 target, int flags) {
      if ((flags & 1) != 0) {
         this.getDocument().getBulletStyles().getParaDefaults().copyAttrsTo(target);
      }

      this.getParagraphStyle().applyParagraphProps(target, flags);
      ListLevel level = this.findCurrentSection();
      if (level != null) {
         level.getParaAttrs().copyAttrsTo(target);
      } else if (this.paraProps.hasFootnoteStart()) {
         target.setIndent(0);
         target.setOrientation(0);
      }

      this.paraProps.copyAttrsTo(target);
      if ((flags & 2) != 0) {
         target.flushFootnote();
      }

   }

   void bindList(String name, CharPositionTracker tracker) {
      // Binds a copy of the tracker, not the caller's instance.
      this.getBorderCache().bindList(name, tracker.copy());
   }

   void computeBounds(double[] min, double[] max, boolean[] found) {
      // min starts at Integer.MAX_VALUE and max at 0 so the first value seen sets both.
      min[0] = 2.147483647E9D;
      max[0] = 0.0D;
      found[0] = false;

      for(Attribute2 node = this.getFirstChild2(); node != null; node = node.getNextSibling()) {
         RunContainer run = ColorModels.tryCast(node, RunContainer.class);
         if (run != null) {
            updateBounds(run, min, max, found);
         }
      }

      // max stays 0 when there are no runs or every run's size converts to 0; the paragraph's own
      // store is then measured instead.
      if (max[0] == 0.0D) {
         updateBounds(this, min, max, found);
      }

   }

   @Override
   public boolean accept(RecordVisitor visitor) throws Exception {
      return this.visitChildren(visitor);
   }

   @Override
   int visitAfter(RecordVisitor visitor) throws Exception {
      // visitAfter reports visit and visitBefore reports visitLeave; accept itself only visits the
      // children.
      return visitor.visit(this);
   }

   @Override
   public void copyTo(int index, int[] keys, Object[] values) {
      keys[0] = this.paraProps.getKeyAt(index);
      values[0] = this.paraProps.getValueAt(index);
   }

   void setCharProps(FormatProperties charProps) {
      this.charProps = charProps;
   }

   @Override
   public int size3() {
      return this.charProps.size();
   }

   @Override
   public void setAt(int key, Object value) {
      this.paraProps.put(key, value);
   }

   @Override
   int visitBefore(RecordVisitor visitor) throws Exception {
      return visitor.visitLeave(this);
   }

   @Override
   public Object get2(int key) {
      return this.charProps.get(key);
   }

   @Override
   public Object getAt(int key) {
      // The character style is asked first with false, then the paragraph style with true.
      Object value = this.getCharStyle().getPropertyValue(key, false);
      return value != null ? value : this.getParagraphStyle().getPropertyValue(key, true);
   }

   @Override
   boolean canContain(Attribute2 node) {
      return ShapeUtil.isFlipTypeOne(node);
   }

   @Override
   public void removeAt(int key) {
      this.paraProps.remove(key);
   }

   /**
    * A list level's value wins when it exists and is non-null. Otherwise, with no level and a
    * footnote start, keys 1160 and 1170 return 0. Every other case falls to the paragraph style,
    * including a level that lacks the key.
    */
   @Override
   public Object getAt2(int key) {
      ListLevel level = this.findCurrentSection();
      if (level != null) {
         Object value = level.getParaAttrs().get(key);
         if (value != null) {
            return value;
         }
      } else if (this.paraProps.hasFootnoteStart() && (key == 1160 || key == 1170)) {
         return 0;
      }

      return this.getParagraphStyle().peekAt(key);
   }

   @Override
   public Object getOrNull(int key) {
      return this.paraProps.get(key);
   }

   @Override
   String getOwnText() {
      // The order matters: a paragraph closing an ElementNode block gets the bell text even when
      // it is also last in its section.
      if (this.isWrappedByLayout()) {
         return FieldTags.bell;
      } else {
         return this.isInLastSection() ? FieldTags.sectionBreak : FieldTags.paragraphBreak;
      }
   }

   ElementNode getElementNode() {
      return (ElementNode)this.getParentBlock();
   }

   SectionProperties2 getParaProps() {
      return this.paraProps;
   }

   @Override
   public Object peekAt(int key) {
      Object value = this.getOrNull(key);
      return value == null ? this.getAt2(key) : value;
   }

   @Override
   public void clear2() {
      this.paraProps.clear();
   }

   /**
    * Both branches require an ElementNode parent block. Under a drawing shape it is enough to lie
    * inside that block's first child; otherwise this must be the parent's own first child.
    */
   boolean isLeadingChild() {
      ParentNode parent = this.getParentNode();
      if (parent == null) {
         return false;
      } else if (ShapeUtil.isDrawingShape(parent)) {
         return this.hasLayoutParent() && this.isDescendantOf(this.getParentBlock().getFirstChild2());
      } else {
         return this.hasLayoutParent() && this == parent.getFirstChild2();
      }
   }

   boolean hasSecondaryBlock() {
      // True only when the paragraph closes an ElementNode block that reports itself as its last
      // cell.
      return this.isWrappedByLayout() && this.getElementNode().isLastCell();
   }

   @Override
   public int size2() {
      return this.paraProps.size();
   }

   boolean isShapeParent() {
      return this.getParentBlock() instanceof ShapeObject;
   }

   Style getParagraphStyle() {
      // The style comes from paraProps.getColumns(), with 0 passed as the fallback argument;
      // getCharStyle passes 10 with charProps.getColumnCount().
      return this.getDocument().getBulletStyles().getStyleOrFallback(this.paraProps.getColumns(), 0);
   }

   Style getCharStyle() {
      return this.getDocument().getBulletStyles().getStyleOrFallback(this.charProps.getColumnCount(), 10);
   }

   void resetBindings() {
      // Skips the call when no border cache exists yet, so resetting never creates one; binding ""
      // with a null tracker clears it.
      if (this.borderCache != null) {
         this.getBorderCache().bindList("", (CharPositionTracker)null);
      }

   }

   FormatProperties getCharProps() {
      return this.charProps;
   }

   boolean isCommentOwner() {
      ParentNode parent = this.getParentBlock();
      return parent instanceof Comment && this == parent.getLastLeaf();
   }

   boolean isFootnoteOwner() {
      ParentNode parent = this.getParentBlock();
      return parent instanceof Footnote && this == parent.getLastLeaf();
   }

   /**
    * True for the first paragraph of its block (a cell, footnote, comment or text box); the ODT
    * list writer checks it together with the kind of block.
    */
   boolean startsBlock() {
      ParentNode parent = this.getParentBlock();
      return parent != null && parent.getFirstLeaf() == this;
   }

   /**
    * True for the last paragraph of its block, the counterpart of startsBlock.
    */
   boolean endsBlock() {
      ParentNode parent = this.getParentBlock();
      return parent != null && parent.getLastLeaf() == this;
   }

   boolean isShapeOwner() {
      ParentNode parent = this.getParentBlock();
      return parent instanceof ShapeObject && parent.getLastLeaf() == this;
   }

   /**
    * True when the paragraph mark is hidden text (key 130): the direct value first, then the one
    * resolved through the styles.
    */
   boolean isHidden() {
      return isHiddenValue(this.get2(130), this);
   }

   /**
    * True when a child shows anything: a node that is not a run, or a run whose key 130 (hidden
    * text) does not resolve to true.
    */
   boolean hasVisibleContent() {
      for(Attribute2 node = this.getFirstChild2(); node != null; node = node.getNextSibling()) {
         if (!(node instanceof RunContainer)) {
            return true;
         }
         RunContainer run = (RunContainer)node;
         if (!isHiddenValue(run.get2(130), run)) {
            return true;
         }
      }

      return false;
   }

   /**
    * A direct value wins, else key 130 is resolved through getAt. Null counts as not hidden, and
    * any other value must be a BoolExpression.
    */
   private static boolean isHiddenValue(Object direct, IndexedStore store) {
      Object value = direct != null ? direct : store.getAt(130);
      return value != null && ((BoolExpression)value).toBoolean();
   }
}
