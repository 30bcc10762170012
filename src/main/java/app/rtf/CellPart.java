/*
 * Lays out one piece of a table cell: a CellPart is owned by a CellLayout, sits under a WidthBox
 * and is chained through previousPart/nextPart to the cell's other parts. Sizes, offsets and
 * insets come from the owning CellLayout through LayoutMath. getLayoutInfo turns the part into a
 * ContentNode once and caches it. A part whose CellLayout reports isLeftPart stands for the row's
 * closing mark and yields no shape. While NodeSplitter has the splitting flag raised, processFlag
 * swallows every flag.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.AffineMatrix;
import pdf.ContentNode;
import pdf.DrawingElement;
import pdf.FloatPoint;
import pdf.ListUtils;
import pdf.Node2;
import pdf.Rectangle2;

class CellPart extends LayoutNode2 {
   /**
    * Null until getExtra(true) or getOrCreateExtra creates it, so getExtra(false) can return null.
    */
   private Container2 extra;
   // Set by NodeSplitter.splitAt for the whole split: the flags the moves raise are swallowed.
   private boolean splitting;

   /**
    * The cell's shading as the fill builder takes it: StyleBuilder stores the primary color as
    * start, the secondary as end and the pattern as index.
    */
   private static ShadingSpec toShading(InternedStyle style) {
      ShadingSpec shading = new ShadingSpec();
      shading.setPrimaryColor(style.getStart());
      shading.setSecondaryColor(style.getEnd());
      shading.setStyleFlags(style.getIndex());
      return shading;
   }

   /**
    * Wraps the given shapes in one ContentNode whose transform is the cell's rotation from
    * applyRotation, so a single transform turns all of the cell content.
    */
   private ContentNode buildGroup(ArrayList children) {
      ContentNode group;
      (group = new ContentNode()).setTransform(this.applyRotation(group.getTransform(), false));
      group.addChildren(ShapeBuilder.toShapeArray(children));
      return group;
   }

   @Override
   int getHeight() {
      // Only position type 1 keeps its own height; every other type reports the parent WidthBox's
      // height. Integer.MIN_VALUE marks a height not yet computed: the first call stores
      // LayoutMath.extentSize and later calls reuse it, so a height set by resetPosition
      // (1073741823) is returned as is.
      if(this.getSpec().getPositionType() != 1) {
         return this.getParentGroup().getHeight();
      } else {
         if(Integer.MIN_VALUE == super.getHeight()) {
            super.setHeight(LayoutMath.extentSize(this, true));
         }

         return super.getHeight();
      }
   }

   @Override
   int getXOffset() {
      return this.getSpec().getBlockOffset();
   }

   @Override
   int getYOffset() {
      return this.getParentPart().rightInset();
   }

   @Override
   Node2 getLayoutInfo() {
      // The shape is cached with setLayoutInfo, so later calls return the same node while it stays
      // set.
      if(super.getLayoutInfo() == null) {
         // The row's closing mark builds and caches nothing, so every call for it returns null.
         if(this.isDeleted()) {
            return null;
         }

         ContentNode shape = ShapeBuilder.buildShape(this, false);
         if(!this.isDeleted()) {
            Rectangle2 margins = LayoutMath.cellMargins(this);
            // The clip and the shading fill use the same cell-margin rectangle.
            shape.setClip(DrawingElement.createRectangle(margins));
            GraphicsStateStack state = new GraphicsStateStack(shape, this.getBounds().getDefaultSettings());
            PatternFactory.applyFill(margins, toShading(this.getSpec().getCellFormat().getRightBorder()), state);
         }

         ArrayList options = ShapeBuilder.collectOptions(this);
         // collectChildren returns two lists through these one-slot arrays: slot 0 of the first
         // holder becomes first, that of the second becomes shapes.
         ArrayList[] firstHolder = new ArrayList[]{null};
         ArrayList[] secondHolder = new ArrayList[]{null};
         ShapeBuilder.collectChildren(this, firstHolder, secondHolder);
         ArrayList first = firstHolder[0];
         ArrayList shapes = secondHolder[0];
         // The final order is what collectChildren put in shapes, then the options (position types
         // 0 and 1 only), then first; for any other type the options are left out.
         if(this.getSpec().getPositionType() == 0 || this.getSpec().getPositionType() == 1) {
            ListUtils.appendAll(shapes, options);
         }

         ListUtils.appendAll(shapes, first);
         // For text directions 1, 3 and 5 the whole list is replaced by one rotated group, so the
         // rotation is applied once around all the content.
         if(this.needsRotation()) {
            ContentNode group = this.buildGroup(shapes);
            shapes.clear();
            ListUtils.append(shapes, group);
         }

         shape.addChildren(ShapeBuilder.toShapeArray(shapes));
         super.setLayoutInfo(shape);
      }

      return super.getLayoutInfo();
   }

   @Override
   void detachFromParents() {
      // Acts only when a parent WidthBox exists and reports allRunsDone: each child of that box is
      // removed from it and inserted into the item root its owner node returns for it.
      if(this.getParentGroup() != null && this.getParentGroup().allRunsDone()) {
         WidthBox parent = this.getParentGroup();
         LayoutPart[] children = this.getParentGroup().childrenFrom((LayoutPart)null);

         for(int i = 0; i < children.length; ++i) {
            parent.removeChild(children[i], true);
            children[i].getOwnerNode().getItemRoot(children[i]).insertBefore(children[i]);
         }

      }
   }

   @Override
   int getKind() {
      return 16;
   }

   @Override
   LayoutPart getNextSibling() {
      // The chained next part wins if it shares this part's WidthBox. Otherwise the owner's
      // getPrev chain of blocks is searched, each block from its first item along nextPart while
      // items belong to that block or have no owner; the first item owned by the block and placed
      // under this WidthBox is returned, else null.
      if(this.getNextLink() != null && this.getNextLink().getParentGroup() == this.getParentGroup()) {
         return this.getNextLink();
      } else {
         if(this.getSpec().getPrev() != null) {
            for(LayoutNode7 block = this.getSpec().getPrev(); block != null; block = block.getPrev()) {
               LayoutPart part;
               for(part = block.getFirstItem(); part != null && (part.getOwnerNode() == block || part.getOwnerNode() == null); part = part.nextPart) {
                  if(part.getOwnerNode() == block && part.getParentPart() == this.getParentGroup()) {
                     return part;
                  }
               }
            }
         }

         return null;
      }
   }

   @Override
   LayoutPart getPreviousSibling() {
      // Mirror of getNextSibling over the getNext chain, walking each block from its last item
      // back along previousPart; only the parent is compared here, so an ownerless item under the
      // same WidthBox also matches.
      if(this.getPrevLink() != null && this.getPrevLink().getParentGroup() == this.getParentGroup()) {
         return this.getPrevLink();
      } else {
         if(this.getSpec().getNext() != null) {
            for(LayoutNode7 block = this.getSpec().getNext(); block != null; block = block.getNext()) {
               LayoutPart part;
               for(part = block.getLastItem(); part != null && (part.getOwnerNode() == block || part.getOwnerNode() == null); part = part.previousPart) {
                  if(part.getParentPart() == this.getParentGroup()) {
                     return part;
                  }
               }
            }
         }

         return null;
      }
   }

   @Override
   int getBlockHeight() {
      // Zero for the closing mark and when the CellLayout has a getLeft() value; otherwise
      // LayoutMath.topInset.
      return this.isDeleted()?0:(this.getSpec().getLeft() != null?0:LayoutMath.topInset(this));
   }

   @Override
   int getWrapHeight() {
      // Cell parts have no wrap height; any caller asking for one gets IllegalStateException.
      throw new IllegalStateException();
   }

   /**
    * Works on matrix.copy(), or a new matrix when null, instead of the argument itself. Directions
    * 1 and 5 rotate by 90 degrees about the top-left of the padding box and shift by its width;
    * direction 3 rotates by -90 degrees and shifts by its height; 2, 4 and other values leave it
    * unchanged. Example: a padding box 200 wide at (10, 20) under direction 1 turns about (10, 20)
    * and moves 200 along x.
    */
   AffineMatrix applyRotation(AffineMatrix matrix, boolean option) {
      if(matrix == null) {
         matrix = new AffineMatrix();
      } else {
         matrix = matrix.copy();
      }

      Rectangle2 bounds = LayoutMath.cellPadding(this, true);
      switch(this.getSpec().getCellFormat().getLevel()) {
      case 1:
      case 5:
         matrix.rotate((float)pdf.Numbers.toRadians(90.0F), new FloatPoint(bounds.getX(), bounds.getY()), 1);
         matrix.translate(bounds.getWidth(), 0.0F, 1);
         break;
      case 2:
      case 4:
      default:
         break;
      case 3:
         matrix.rotate((float)pdf.Numbers.toRadians(-90.0F), new FloatPoint(bounds.getX(), bounds.getY()), 1);
         matrix.translate(0.0F, bounds.getHeight(), 1);
      }

      return matrix;
   }

   /**
    * The height is always set to 1073741823; getHeight for position type 1 returns it without
    * recomputing, since it recomputes only on Integer.MIN_VALUE.
    */
   void resetPosition(boolean resetWidth) {
      if(resetWidth) {
         this.setWidth(this.getSpec().getWidth());
      }

      this.setHeight(1073741823);
   }

   Container2 getExtra(boolean create) {
      if(this.extra == null && create) {
         this.extra = new Container2(this);
      }

      return this.extra;
   }

   @Override
   int leftInset() {
      return LayoutMath.leadingSpace(this.getSpec());
   }

   @Override
   int rightInset() {
      return LayoutMath.bottomSpace(this.getSpec());
   }

   @Override
   int topMargin() {
      return LayoutMath.rightBorder(this.getSpec());
   }

   @Override
   int bottomMargin() {
      return LayoutMath.leftBorder(this.getSpec());
   }

   void shiftTo(int width) {
      // Skipped when the width already equals the argument or hasActiveDocument is true. Otherwise
      // the width is widened, only while FlagUpdater.updateChain and NodeSplitter.finishLine run,
      // to the given width plus the measures rightInset and leftInset use, then restored. Example:
      // 100 with bottomSpace 5 and leadingSpace 10 gives 115 during the update.
      if(this.getWidth() != width && !this.hasActiveDocument()) {
         int oldWidth = this.getWidth();
         this.setWidth(width + LayoutMath.bottomSpace(this.getSpec()) + LayoutMath.leadingSpace(this.getSpec()));
         FlagUpdater.updateChain(this);
         NodeSplitter.finishLine(this, true);
         this.setWidth(oldWidth);
      }

   }

   CellLayout getSpec() {
      // Throws ClassCastException if the owner node is not a CellLayout; most methods here read
      // their settings through this cast.
      return (CellLayout)super.getOwnerNode();
   }

   CellPart getPrevLink() {
      return (CellPart)this.previousPart;
   }

   CellPart getNextLink() {
      return (CellPart)this.nextPart;
   }

   WidthBox getParentGroup() {
      return (WidthBox)super.getParentPart();
   }

   Container2 getOrCreateExtra() {
      return this.getExtra(true);
   }

   boolean moveChildrenToParent() {
      // Moves each child of the next chained part into this part with insertBefore; needs a
      // non-null next link and always returns true.
      LayoutPart[] children = this.getNextLink().childrenFrom((LayoutPart)null);

      for(int i = 0; i < children.length; ++i) {
         this.getNextLink().removeChild(children[i], true);
         this.insertBefore(children[i]);
      }

      return true;
   }

   /**
    * True for the part of the mark that closes the row: it holds no content, draws nothing and
    * ends the walks over a row's cell parts.
    */
   boolean isDeleted() {
      return this.getSpec().isLeftPart();
   }

   /**
    * Text directions 1, 3 and 5 turn the cell's content by 90 degrees (see applyRotation).
    */
   boolean needsRotation() {
      int direction = this.getSpec().getCellFormat().getLevel();
      return direction == 1 || direction == 3 || direction == 5;
   }

   /**
    * An empty cell part: it holds nothing to lay out, so a split moves no content out of it and a
    * continuation like it is dropped (NodeSplitter.fixBreaks).
    */
   boolean isRemovable() {
      return this.firstChildNode() == null;
   }

   /** The last child of the cell part: a line, or the row of a nested table. */
   LayoutNode3 getContentNode() {
      return (LayoutNode3)this.lastChildNode();
   }

   void setSplitting(boolean splitting) {
      this.splitting = splitting;
   }

   /**
    * While the part is being split, it swallows every flag, as a locked LineNode does.
    */
   @Override
   boolean processFlag(int flag) {
      if (this.splitting) {
         return true;
      }
      return super.processFlag(flag);
   }

   boolean isGroupLike() {
      // False for position types 0 and 1; for any other type the result is the parent part's
      // isFirstChild.
      int positionType = this.getSpec().getPositionType();
      return positionType != 0 && positionType != 1?this.getParentPart().isFirstChild():false;
   }
}
