/*
 * Represents one table cell as a node that tracks its first and last content parts and two
 * horizontal edges, with links to the cells above and below it in a vertical merge. The edges and
 * the width are cached lazily behind an Integer.MIN_VALUE sentinel. getLeftEdge or getRightEdge
 * runs computeExtents, which measures nested tables and runs in computeRowExtents, adds border and
 * spacing padding, and applies a fixed width. Context changes, splits and child removals call
 * invalidateLayout, which drops the cached edges and notifies the owner table. computeColumnIndex
 * gives the grid column used to find the matching cell in neighbouring rows.
 */
package app.rtf;

import pdf.Angles;

class CellLayout extends LinkedNodeList {
   /**
    * First and last child parts, kept by onAdded and onItemDetached respectively; getFirstItem and
    * getLastItem read them.
    */
   private LayoutPart firstChild;
   private LayoutPart lastChild;
   /**
    * Links in a vertical merge chain: joinMergeAbove sets this cell's left link to the cell above
    * and that cell's right link to this one.
    */
   private CellLayout leftSibling;
   private CellLayout rightSibling;
   /**
    * Integer.MIN_VALUE marks each of these three as not yet computed; the getters fill them
    * lazily.
    */
   private int cachedWidth = Integer.MIN_VALUE;
   private int rightEdge = Integer.MIN_VALUE;
   private int leftEdge = Integer.MIN_VALUE;

   // walks up the handler chain of the part looking for the given node
   private static boolean isDescendantOf(LayoutNode7 ancestor, LayoutPart part) {
      // The walk starts at the part's handler, so the part itself never counts as its own
      // ancestor; reaching a null handler ends the walk with false.
      AsyncHandler node = part;

      do {
         node = node.getHandler();
         if (node == null) {
            return false;
         }
      } while(node != ancestor);

      return true;
   }

   private void computeExtents() {
      // Both start at 0 rather than at the sentinel, so the Math.max calls in computeRowExtents
      // compare against real values; when that method measures nothing, both stay 0.
      this.rightEdge = this.leftEdge = 0;
      this.computeRowExtents();
      // Clamps left to at least 0 and makes right at least left; e.g. left 100 and right 80 both
      // become 100, and a padding of 11 then gives 111 for both.
      this.rightEdge = Math.max(this.rightEdge, this.leftEdge = Math.max(0, this.leftEdge));
      int padding = this.computeCellPadding();
      this.leftEdge += padding;
      this.rightEdge += padding;
      // The fixed width is kept in twips (unit 3); the edges are layout units, fifty to a twip.
      if (this.getCellFormat().getMode().isInches() && this.getCellFormat().getMode().getAmount() > 0) {
         this.rightEdge = Math.max(this.leftEdge, Angles.fiftyToInt(this.getCellFormat().getMode().intValue()));
      }

   }

   private void computeRowExtents() {
      // Content is measured only when the owner table's style is bold or the cell's mode is auto;
      // otherwise the edges stay at 0 from computeExtents.
      if (this.getTable().getParentNode().getStyle().isBold() || this.getCellFormat().getMode().isAuto()) {
         // Walks from getHead along getPrev through the cell's content nodes.
         for(LayoutNode7 node = this.getHead(); node != null; node = node.getPrev()) {
            switch (node.getKind()) {
               // Kind 4 is a nested TableLayoutNode. An unmerged cell keeps the largest cached
               // width and height seen. In a merged layout the head node sets the edges, and each
               // later node adds its children's summed sizes to the right edge.
               case 4:
                  TableLayoutNode box = (TableLayoutNode)node;
                  if (!this.isMergedLayout()) {
                     this.leftEdge = Math.max(this.leftEdge, box.getCachedWidth());
                     this.rightEdge = Math.max(this.rightEdge, box.getCachedHeight());
                  } else if (node == this.getHead()) {
                     this.leftEdge = box.getFirstChild().getFirstItem().getNextHeight();
                     // If the head is the only node, right equals left.
                     if (node.getPrev() != null) {
                        this.rightEdge = box.getFirstChild().sumChildSizes();
                     } else {
                        this.rightEdge = this.leftEdge;
                     }
                  } else {
                     this.rightEdge += box.getFirstChild().sumChildSizes();
                  }
                  break;
               // Kind 32 is a RunStyle. A merged layout sums start offsets into the right edge.
               // Otherwise the left edge takes the larger of itself and the run's start offset
               // (format enabled) or mid offset, and the right edge is set equal to it.
               case 32:
                  RunStyle run = (RunStyle)node;
                  if (this.isMergedLayout()) {
                     if (node == this.getHead()) {
                        this.rightEdge = run.getStartOffset();
                        this.leftEdge = this.rightEdge;
                     } else {
                        this.rightEdge += run.getStartOffset();
                     }
                  } else {
                     int current;
                     int candidate;
                     if (this.getCellFormat().isEnabled()) {
                        current = this.leftEdge;
                        candidate = run.getStartOffset();
                     } else {
                        current = this.leftEdge;
                        candidate = run.getMidOffset();
                     }

                     this.leftEdge = Math.max(current, candidate);
                     this.rightEdge = this.leftEdge;
                  }
            }
         }

      }
   }

   private int computeCellPadding() {
      // Padding is max(half the side 1 width, right indent) plus max(half the side 2 width, space
      // before). For example, widths 10 and 4, indent 3 and space 6 give 5 + 6 = 11. Both are
      // kept in layout units, as the edges are.
      return Math.max(this.getCellFormat().getLeftBorder().getBorder(1).measure() / 2, this.getCellFormat().getRightIndent()) + Math.max(this.getCellFormat().getLeftBorder().getBorder(2).measure() / 2, this.getCellFormat().getSpaceBefore());
   }

   @Override
   void detach() {
      // Each pass removes the current first item from its parent part and unlinks it, until
      // getFirstItem returns null; only then does the base class detach this cell.
      while(this.getFirstItem() != null) {
         this.getFirstItem().getParentPart().removeChild(this.getFirstItem(), true);
         this.unlinkItem(this.getFirstItem());
      }

      super.detach();
   }

   @Override
   int getKind() {
      // Kind 16 marks a cell; getItemRoot hands parts of this kind to the row.
      return 16;
   }

   @Override
   LayoutPart getFirstItem() {
      return this.firstChild;
   }

   @Override
   LayoutPart getLastItem() {
      return this.lastChild;
   }

   @Override
   LayoutNode7 getLeftPart() {
      // Builds a new, empty cell that shares this cell's context; because the new cell has no
      // handler yet, setContext clears no row caches.
      CellLayout copy = new CellLayout();
      copy.setContext(this.getContext());
      return copy;
   }

   int getRightEdge() {
      // Either edge getter computes both edges when its own value is still the sentinel.
      if (Integer.MIN_VALUE == this.rightEdge) {
         this.computeExtents();
      }

      return this.rightEdge;
   }

   int getLeftEdge() {
      if (Integer.MIN_VALUE == this.leftEdge) {
         this.computeExtents();
      }

      return this.leftEdge;
   }

   int getWidth() {
      // Only setWidth otherwise writes this cache; invalidateLayout and resetExtents leave it as
      // it is.
      if (Integer.MIN_VALUE == this.cachedWidth) {
         this.cachedWidth = LayoutMath.trailingSpace(this);
      }

      return this.cachedWidth;
   }

   /**
    * True for the mark that closes a row: the row's last cell, which holds no content. Loops over
    * the cells of a row stop there.
    */
   boolean isLeftPart() {
      return this.getTable() != null && this.getTable().lastChild() == this;
   }

   int getBlockOffset() {
      return LayoutMath.blockOffset(this);
   }

   int getOuterWidth() {
      return this.getBlockOffset() + this.getWidth();
   }

   WidthBox getFirstCell() {
      return (WidthBox)this.getFirstItem();
   }

   RowLayout getTable() {
      return (RowLayout)this.getHandler();
   }

   /** The table that holds this cell's row. */
   TableLayoutNode getOwnerTable() {
      return this.getTable().getParentNode();
   }

   CellLayout getNextBox() {
      // Follows getPrev, the same direction computeColumnIndex walks from the row's first cell.
      return (CellLayout)this.getPrev();
   }

   CellLayout getPrevBox() {
      return (CellLayout)this.getNext();
   }

   ParagraphFormat getCellFormat() {
      return (ParagraphFormat)this.getContext();
   }

   CellLayout getLeft() {
      return this.leftSibling;
   }

   CellLayout getRight() {
      return this.rightSibling;
   }

   @Override
   void onAdded(LayoutPart part) {
      this.firstChild = part;
   }

   void setLeft(CellLayout cell) {
      this.leftSibling = cell;
   }

   @Override
   void setContext(KeyedEntry context) {
      // Only an attached cell clears its row's caches and its own edges, and it does so before the
      // base class stores the new context.
      if (this.getTable() != null) {
         this.getTable().clearCaches();
         this.invalidateLayout();
      }

      super.setContext(context);
   }

   @Override
   void onSplit(LayoutNode7 first, LayoutNode7 second, LayoutNode7 third) {
      // Edges are cleared before the base class handles the split.
      this.invalidateLayout();
      super.onSplit(first, second, third);
   }

   int getPositionType() {
      // Gives 0 for an unlinked cell, 1 for the first cell of a merge chain (right link only), 2
      // for a middle cell (both links) and 3 for the last (left link only).
      return this.getLeft() == null ? (this.getRight() == null ? 0 : 1) : (this.getRight() == null ? 3 : 2);
   }

   @Override
   void onItemDetached(LayoutPart part) {
      this.lastChild = part;
   }

   void setRight(CellLayout cell) {
      this.rightSibling = cell;
   }

   @Override
   void onChildRemoved(LayoutNode7 child) {
      this.invalidateLayout();
      super.onChildRemoved(child);
   }

   CellLayout getLeftmost() {
      CellLayout cell;
      // Follows left links to the chain's first cell; returns this cell when it has no left link.
      for(cell = this; cell.getLeft() != null; cell = cell.getLeft()) {
      }

      return cell;
   }

   @Override
   LayoutNode3 getItemRoot(LayoutPart part) {
      // Parts of type 16 belong to the table, not the cell. An empty cell gets a cell part (CellPart) created
      // on demand.
      if (16 == part.getKind()) {
         return this.getTable().getItemRoot(part);
      } else if (this.getFirstItem() == null) {
         this.insertItem(null, null, new CellPart(), true);
         return (LayoutNode3)this.getFirstItem();
      } else if (this.getFirstItem() == this.getLastItem()) {
         return (LayoutNode3)this.getFirstItem();
      } else {
         // With several items, steps back through the part's previous peers until one has a parent
         // part, which is returned; running out of peers, or reaching one outside this cell, falls
         // back to the first item.
         do {
            part = part.findPreviousPeer();
            if (part == null || !isDescendantOf(this, part)) {
               return (LayoutNode3)this.getFirstItem();
            }
         } while(part.getParentPart() == null);

         return part.getParentPart();
      }
   }

   void setContentWidth(int width) {
      // The left edge becomes the content width floored at 0 plus padding; e.g. width -5 with
      // padding 11 gives 11. When the edges are already computed, the right edge is raised to at
      // least the new left. Otherwise it stays the sentinel, and a later getRightEdge recomputes
      // both edges, replacing this left edge.
      if (Integer.MIN_VALUE != this.rightEdge) {
         this.leftEdge = Math.max(0, width) + this.computeCellPadding();
         this.rightEdge = Math.max(this.rightEdge, this.leftEdge);
      } else {
         this.leftEdge = Math.max(0, width) + this.computeCellPadding();
      }

   }

   CellLayout getRightmost() {
      CellLayout cell;
      for(cell = this; cell.getRight() != null; cell = cell.getRight()) {
      }

      return cell;
   }

   void setWidth(int width) {
      this.cachedWidth = width;
   }

   CellLayout getLeftNeighbor() {
      // Finds the cell at this cell's grid column in the row returned by getNextSibling; gives
      // null when there is no such row.
      return this.getTable().getNextSibling() == null ? null : this.getTable().getNextSibling().childAtOffset(this.computeColumnIndex());
   }

   CellLayout getRightNeighbor() {
      // Does the same lookup in the row returned by getPrevSibling.
      return this.getTable().getPrevSibling() == null ? null : this.getTable().getPrevSibling().childAtOffset(this.computeColumnIndex());
   }

   /**
    * A cell that continues a vertical merge (key 3030 = 2) is joined to the cell above it in its
    * grid column, so the merge's cells read their place in it through getPositionType.
    */
   void joinMergeAbove() {
      // The row-closing mark and cells whose format is not active are never linked.
      CellLayout above = !this.isLeftPart() && this.getCellFormat().isActive() ? this.getLeftNeighbor() : null;
      if (above != null) {
         this.setLeft(above);
         above.setRight(this);
      }
   }

   void resetExtents() {
      // Clears the edges unconditionally and notifies nobody, unlike invalidateLayout.
      this.leftEdge = Integer.MIN_VALUE;
      this.rightEdge = Integer.MIN_VALUE;
   }

   boolean isMergedLayout() {
      // The first cell never counts as merged; others do when their format level is neither 0 nor
      // 4.
      if (this.isFirst()) {
         return false;
      } else {
         int level = this.getCellFormat().getLevel();
         return level != 0 && level != 4;
      }
   }

   void invalidateLayout() {
      // Acts only when the cell sits in a row that itself has a handler; it then clears the edges
      // and tells the owner table that this cell changed.
      if (this.getHandler() != null && this.getHandler().getHandler() != null) {
         this.leftEdge = Integer.MIN_VALUE;
         this.rightEdge = Integer.MIN_VALUE;
         this.getTable().getParentNode().invalidate((Object)this);
      }

   }

   int computeColumnIndex() {
      // Starts from the row start (the grid columns before the first cell). The last cell
      // returns it unchanged. Otherwise the line counts of the cells before this one are added.
      int index = this.getTable().getRowFormat().getStart();
      if (this.isLast()) {
         return index;
      } else {
         // E.g. a start of 1 with earlier cells of line counts 2 and 1 gives 4. The walk stops at
         // this cell or, if this cell is not found, at the end of the row.
         for(LayoutNode7 node = this.getTable().firstChild(); node != null && this != node; node = node.getPrev()) {
            index += ((CellLayout)node).getCellFormat().getLineCount();
         }

         return index;
      }
   }
}
