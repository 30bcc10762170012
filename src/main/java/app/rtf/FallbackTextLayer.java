/*
 * Keeps up to two floating boxes placed in front of a paragraph's run. The first layer is either a
 * scaled clone of the list level's bullet shape or a text run of the face name; the second is
 * built from the level's suffix mode. Pass 1 of onFlagsChanged creates the layers, checks that
 * each still sits directly before the run's first ordinary box, and detaches and re-records them
 * through the document's change tracker when it does not. Adding a child or losing position tears
 * the layers down, and copies start without layers.
 */
package app.rtf;

import pdf.Dimension;
import pdf.StringUtil;

class FallbackTextLayer extends IndentedBase {
   private ParagraphElement source;
   /**
    * Set at the end of pass 1, so this node ignores later pass-1 calls; copies start false and lay
    * out again.
    */
   private boolean laidOut;
   private LayoutBox2 firstLayer;
   private LayoutBox2 secondLayer;
   /**
    * Scaled clone of the bullet shape, built once; copyInto shares this reference with copies.
    */
   private ShapeObject fontRef;

   FallbackTextLayer(Attribute2 node) {
      super(0);
      this.source = (ParagraphElement)node;
   }

   private boolean usesFirstLayer() {
      return StringUtil.hasText(this.getFaceName()) || this.getFaceFont() != null;
   }

   /**
    * Mode 2 means no second layer, and plain text always reports mode 2.
    */
   private boolean usesSecondLayer() {
      return 2 != this.getMode();
   }

   private String getFaceName() {
      return this.isPlainText() ? "" : this.source.getBorderCache().getLabel();
   }

   /**
    * Clones the bullet shape and scales its width to 97% of the style's font size, scaling height
    * by the same ratio. Example: font size 12 gives width 11.64, and a 20×10 shape scales by 0.582
    * to height 5.82. A null result is not cached, so the lookup is retried on the next call.
    */
   private ShapeObject getFaceFont() {
      if (this.fontRef == null) {
         if (this.isPlainText()) {
            return null;
         }

         ShapeObject shape = this.source.getPatternCache().getLevel().getBulletShape();
         if (shape == null) {
            return null;
         }

         this.fontRef = (ShapeObject)shape.deepClone(true);
         float width = 0.97F * (float)this.source.getBorderCache().getStyleCache().getFontSize();
         Dimension size = this.fontRef.getSizePoint();
         float scale = width / size.getWidth();
         float height = size.getHeight() * scale;
         this.fontRef.setWidthRelative(width);
         this.fontRef.setHeightChecked(height);
      }

      return this.fontRef;
   }

   /**
    * The first layer is recorded against the given box and then becomes the reference box for the
    * second. Without an active document nothing is recorded.
    */
   private void drawLayers(LayoutBox2 anchor) {
      if (this.hasActiveDocument()) {
         TrackedChangeTracker tracker = this.getBounds().getDocument();
         if (this.usesFirstLayer() && this.firstLayer != null) {
            tracker.recordChange(this.getContent(), anchor, this.firstLayer);
            anchor = this.firstLayer;
         }

         if (this.usesSecondLayer() && this.secondLayer != null) {
            tracker.recordChange(this.getContent(), anchor, this.secondLayer);
         }

         tracker.clearCache();
      }
   }

   /**
    * Mode 0 builds a SymbolNode second layer and mode 1 an IndentedNode; other modes build none.
    */
   private int getMode() {
      return this.isPlainText()
         ? 2 : this.source.getPatternCache().getLevel().getSuffix();
   }

   private boolean isPlainText() {
      return this.source.getParentNode() == null
         || !this.source.isEnabledFlag();
   }

   /**
    * Gives the box the layers must sit directly in front of; pass 1 compares it with each layer's
    * next sibling.
    */
   private LayoutBox2 findAnchor() {
      // skips markers, wrappers and this node's own layers
      LayoutBox2 box;
      for(box = this.getRun().getFirst(); box.getBoxType() == 21779 || box.getBoxType() == 21788 || box instanceof DocumentNodeWrapper || box == this || this.firstLayer != null && box == this.firstLayer || this.secondLayer != null && box == this.secondLayer; box = box.getNextSibling2()) {
         ;
      }

      return box;
   }

   /**
    * Detaches only layers that are still in an active document. The first layer object is kept
    * here, while the second is forgotten only when dropSecond is set.
    */
   private void removeLayers(boolean dropSecond) {
      if (this.hasActiveDocument()) {
         TrackedChangeTracker tracker = this.getBounds().getDocument();
         if (this.usesFirstLayer() && this.firstLayer != null && this.firstLayer.hasActiveDocument()) {
            tracker.removeBox(this.firstLayer);
         }

         if (this.usesSecondLayer() && this.secondLayer != null) {
            if (this.secondLayer.hasActiveDocument()) {
               tracker.removeBox(this.secondLayer);
            }

            if (dropSecond) {
               this.secondLayer = null;
            }
         }

         tracker.clearCache();
      }
   }

   @Override
   int getSpan() {
      return 0;
   }

   @Override
   LayoutBox2 copyInto(LayoutBox2 target) {
      // The copy gets no layers and laidOut false, so its own pass 1 builds them; only the scaled
      // shape is shared.
      if (target == null) {
         target = new FallbackTextLayer(this.source);
      }

      FallbackTextLayer copy = (FallbackTextLayer)target;
      copy.firstLayer = null;
      copy.secondLayer = null;
      copy.laidOut = false;
      copy.fontRef = this.fontRef;
      return super.copyInto(target);
   }

   @Override
   void onChildAdded(LayoutNode3 child) {
      // Layers are detached and the second discarded before the child goes in.
      this.removeLayers(true);
      super.onChildAdded(child);
   }

   @Override
   void onFlagsChanged(int pass) {
      switch(pass) {
      case 1:
         if (this.laidOut) {
            return;
         }

         // A node that is not positioned keeps no layers.
         if (!this.isPositioned()) {
            this.removeLayers(true);
            return;
         }

         if (this.firstLayer == null && this.secondLayer == null) {
            if (this.usesFirstLayer()) {
               if (this.getFaceFont() != null) {
                  this.firstLayer = new ShapeElement(this.getFaceFont());
                  this.firstLayer.setFloating(true);
                  // The shape layer takes a copy of the interned table style with its border style
                  // forced to 0, which is then re-interned.
                  TableStyle style = new TableStyle(this.getBounds().getInternTables());
                  if (style.getStyle().getBorderStyle() != 0) {
                     style.setStyle((ParagraphProperties2)null);
                     style.getStyle().setBorderStyle(0);
                  }

                  this.firstLayer.setTableStyle(TableStyle.intern(style));
               } else {
                  this.firstLayer = new TextRun(this.getFaceName());
               }

               this.firstLayer.setCachedType(5121);
               this.firstLayer.setMetrics(this.getMetrics());
            }

            if (this.usesSecondLayer()) {
               if (this.getMode() == 0) {
                  this.secondLayer = new SymbolNode();
               } else if (this.getMode() == 1) {
                  this.secondLayer = new IndentedNode(1);
               }

               if (this.secondLayer != null) {
                  this.secondLayer.setFloating(true);
                  this.secondLayer.setCachedType(5121);
                  this.secondLayer.setMetrics(this.getMetrics());
               }
            }
         }

         // A positioned layer whose next sibling is no longer the anchor is detached, keeping the
         // layer objects. The second layer is checked in preference to the first.
         LayoutBox2 anchor = this.findAnchor();
         if (this.usesSecondLayer() && this.secondLayer.isPositioned()) {
            if (anchor != this.secondLayer.getNextSibling2()) {
               this.removeLayers(false);
            }
         } else if (this.usesFirstLayer()
            && this.firstLayer.isPositioned()
            && anchor != this.firstLayer.getNextSibling2()) {
            this.removeLayers(false);
         }

         // Any needed layer that is unpositioned triggers reinsertion: both layers take the
         // anchor's indent and are recorded against the part after the anchor.
         if (this.usesFirstLayer() && !this.firstLayer.isPositioned() || this.usesSecondLayer() && !this.secondLayer.isPositioned()) {
            if (this.firstLayer != null) {
               this.firstLayer.setIndent(anchor.getIndent());
            }

            if (this.secondLayer != null) {
               this.secondLayer.setIndent(anchor.getIndent());
            }

            this.drawLayers(anchor.getNextPart());
         }

         // Marked even when nothing had to change.
         this.laidOut = true;
      }

   }

   @Override
   boolean isHidden() {
      return true;
   }

   @Override
   int getType() {
      return 1;
   }
}
