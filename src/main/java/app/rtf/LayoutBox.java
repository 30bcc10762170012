/*
 * Cells of a columned layout are chained as row siblings through nextPart and previousPart.
 * Consecutive cells that share one groupHead object form a group, and createSiblings makes one
 * cell per column of the owner's shape properties. Nearly every group query starts at the head and
 * walks forward while the head stays the same. layoutGroup places cells side by side using
 * getPoints widths and getSegments gaps. getLayoutInfo builds a drawing node once, with an anchor
 * widened into half of each neighbouring gap. splitPart and replaceChildren move trailing children
 * into a new group inserted after this one.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ArgbColor;
import pdf.ColorModels;
import pdf.ContentNode;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.IntRect;
import pdf.ListUtils;
import pdf.Node2;
import pdf.Point;
import pdf.Angles;

class LayoutBox extends LayoutNode2 {
   /**
    * Owned border part: setUpperBorder keeps its parent link pointing here, and getBorderRect
    * reads it when which is 2.
    */
   private CellLayout2 upperBorder;
   /**
    * Owned border part: setLowerBorder keeps its parent link pointing here, and getBorderRect
    * reads it for any which other than 2.
    */
   private ShapeRenderer lowerBorder;
   /**
    * First cell of this cell's group; a head points to itself. Membership is tested by identity,
    * so every cell of a group must hold the same head object.
    */
   private LayoutBox groupHead;
   /**
    * Created on first getLinkedNode call and replaceable through setLinkedNode.
    */
   private LayoutLink layoutState;
   private int cachedExtent;

   /**
    * Returns a dashed black line at x = -offset, running from 0 down to the tallest content in the
    * group. It is drawn only for a non-empty cell that does not start its group, when the owner
    * asks for lines between columns; otherwise it returns null. With a 400 gap, getLayoutInfo
    * passes offset 200, so the line sits mid-gap.
    */
   private static DrawingElement createBrace(LayoutBox box, int offset) {
      if(!box.isEmpty() && !box.isGroupStart() && box.getOwner().getShapeProperties().isLineBetween()) {
         int x = -offset;
         int extent = maxChildExtent(box.getGroupHead());
         DrawingElement line = DrawingElement.createLine(Angles.toPoint(new Point(x, 0)), Angles.toPoint(new Point(x, 0 + extent)));
         line.setPen(new DashedPen(ArgbColor.Black));
         return line;
      }

      return null;
   }

   /**
    * Takes the bottom (yOffset + wrapHeight) of each non-empty cell's last child and returns the
    * largest, or 0 when all cells are empty. A trailing line whose next token is a special
    * character is replaced by its previous sibling, so the mark adds no height. For bottoms 300
    * and 450 the result is 450.
    */
   static int maxChildExtent(LayoutBox box) {
      LayoutBox[] cells = box.childArray();
      int length = cells.length;
      int max = 0;

      for(int index = 0; index < length; ++index) {
         LayoutNode3 cell = cells[index];
         if(!cell.isEmpty()) {
            LayoutPart part = cell.lastChildNode();
            if(part instanceof LineNode && CharClasses.isSpecialChar(ColorModels.cast(part, LineNode.class).findNextToken().getBoxType())) {
               part = part.getPreviousSibling();
            }

            if(part != null) {
               max = Math.max(max, part.getYOffset() + part.getWrapHeight());
            }
         }
      }

      return max;
   }

   /**
    * A group's first cell uses its own x offset; any other cell uses half the gap after the
    * previous cell. With segments [400, 600], the third cell looks up index 1 and gets 300.
    */
   static int innerHalfSpan(LayoutBox box) {
      return box.isGroupStart()?box.getXOffset():box.getOwner().getShapeProperties().getSegments()[box.getPrevRowSibling().getIndexInGroup()] / 2;
   }

   /**
    * The last cell takes the space from its right edge to the container width; other cells take
    * half of the gap that follows them. Combined with innerHalfSpan, this lets adjacent anchors
    * meet mid-gap.
    */
   private static int outerHalfSpan(LayoutBox box) {
      return box.isGroupEnd()?box.getContainer().getWidth() - box.getRightEdge():box.getOwner().getShapeProperties().getSegments()[box.getIndexInGroup()] / 2;
   }

   /**
    * Walks up the parents. It returns true on reaching null or a part of kind 2 (a LayoutBox), and
    * false as soon as a parent below that point is not ready.
    */
   static boolean isLastInChain(LayoutPart part) {
      LayoutNode3 parent;
      do {
         parent = part.getParentPart();
         part = parent;
         if(part == null || part.getKind() == 2) {
            return true;
         }
      } while(parent.isReady());

      return false;
   }

   /**
    * Compares group heads, so any cell of the group that holds the owner's last child gives true.
    */
   boolean startsParentGroup() {
      return this.getOwner().lastChild().getGroupHead() == this.getGroupHead();
   }

   boolean hasLeadingEdge() {
      LayoutTreeNode parent = this.getOwner().parentNode();
      return this.startsParentGroup() && parent != null && parent.isFirstInRow();
   }

   /**
    * True only with exactly one column and an upper border on some cell of the group.
    */
   boolean isSingleRow() {
      return this.getOwner().getShapeProperties().getColumnCount() != 1?false:this.hasUpperBorder();
   }

   /**
    * Scans the group from its head; the first non-empty cell ending in a line node (kind 32) with
    * an opening-bracket or space-like previous token decides the result. Other cells are skipped.
    */
   boolean hasOpeningBracket() {
      if(this.hasLeadingEdge()) {
         LayoutBox box = this.getGroupHead();

         while(box != null && box.getGroupHead() == this.getGroupHead()) {
            if(!box.isEmpty() && box.lastChildNode().getKind() == 32) {
               LayoutBox2 token = ((LineNode)box.lastChildNode()).findPrevToken();
               if(CharClasses.isOpeningBracket(token.getBoxType())) {
                  return true;
               }

               if(CharClasses.isSpaceLike(token.getBoxType())) {
                  return false;
               }
            }

            box = box.getNextRowSibling();
         }
      }

      return false;
   }

   boolean isFirstChildOfParent() {
      return this.getContainer().firstChildLink() == this.getGroupHead();
   }

   /**
    * Checks child pointers only and ignores borders, unlike isPlainGroup.
    */
   boolean isEmptyGroup() {
      LayoutBox box = this.getGroupHead();

      while(box != null && box.getGroupHead() == this.getGroupHead()) {
         if(box.firstChildNode() != null || box.lastChildNode() != null) {
            return false;
         }

         box = box.getNextRowSibling();
      }

      return true;
   }

   /**
    * True only when every cell in the group is empty and has neither border.
    */
   boolean isPlainGroup() {
      LayoutBox box = this.getGroupHead();

      while(box != null && box.getGroupHead() == this.getGroupHead()) {
         if(!box.isEmpty()) {
            return false;
         }

         if(box.getUpperBorder() != null) {
            return false;
         }

         if(box.getLowerBorder() != null) {
            return false;
         }

         box = box.getNextRowSibling();
      }

      return true;
   }

   boolean hasUpperBorder() {
      LayoutBox box = this.getGroupHead();

      while(box != null && box.getGroupHead() == this.getGroupHead()) {
         if(box.getUpperBorder() != null) {
            return true;
         }

         box = box.getNextRowSibling();
      }

      return false;
   }

   /**
    * Cells of this group in chain order, starting at the head; its length is the group size.
    */
   LayoutBox[] childArray() {
      ArrayList cells = new ArrayList();

      LayoutBox box;
      for(box = this.getGroupHead(); box != null && box.getGroupHead() == this.getGroupHead(); box = box.getNextRowSibling()) {
         ListUtils.append(cells, box);
      }

      return ColorModels.cast(ListUtils.toTypedArray(cells, LayoutBox.class), LayoutBox[].class);
   }

   /**
    * True if any cell, or any border it has, is not ready yet.
    */
   boolean hasUnsizedChild() {
      LayoutBox box = this.getGroupHead();

      while(box != null && box.getGroupHead() == this.getGroupHead()) {
         if(!box.isReady() || box.getUpperBorder() != null && !box.getUpperBorder().isReady() || box.getLowerBorder() != null && !box.getLowerBorder().isReady()) {
            return true;
         }

         box = box.getNextRowSibling();
      }

      return false;
   }

   /**
    * Walks forward and returns the last cell of this group.
    */
   LayoutBox findGroupEnd() {
      LayoutBox box = this;

      // isGroupEnd holds once there is no next sibling, so starting from this the loop stops on a
      // cell and never yields null.
      while(box != null && !box.isGroupEnd()) {
         box = box.getNextRowSibling();
      }

      return box;
   }

   LayoutBox getGroupHead() {
      return this.groupHead;
   }

   CellLayout2 getUpperBorder() {
      return this.upperBorder;
   }

   ShapeRenderer getLowerBorder() {
      return this.lowerBorder;
   }

   /**
    * Falls back to the last cell of the owner's nextLayout node, the same direction findPrevInRow
    * takes when stepping backwards.
    */
   LayoutBox getPrevOrParent() {
      if(this.getPrevRowSibling() != null) {
         return this.getPrevRowSibling();
      } else {
         return this.getOwner().nextLayout() != null?this.getOwner().nextLayout().lastChild():null;
      }
   }

   /**
    * Built once and cached in the base class. Shape order is the second list from collectChildren,
    * then the options, then the first list, then the brace. The anchor starts at -leftSpan and has
    * width getWidth() + leftSpan + outerHalfSpan. For width 5000 with spans 200 and 300, that
    * gives x = -200 and width 5500.
    */
   @Override
   Node2 getLayoutInfo() {
      if(super.getLayoutInfo() == null) {
         ContentNode content = new ContentNode();
         ArrayList options = ShapeBuilder.collectOptions(this);
         ArrayList[] firstOut = new ArrayList[]{null};
         ArrayList[] secondOut = new ArrayList[]{null};
         ShapeBuilder.collectChildren(this, firstOut, secondOut);
         ArrayList children = firstOut[0];
         ArrayList shapes = secondOut[0];
         ListUtils.appendAll(shapes, options);
         ListUtils.appendAll(shapes, children);
         int leftSpan = innerHalfSpan(this);
         DrawingElement brace = createBrace(this, leftSpan);
         if(brace != null) {
            ListUtils.append(shapes, brace);
            // Widens the left side past the line so the brace stays inside the anchor.
            leftSpan += Angles.toThousandths(2.0D);
         }

         ShapeBuilder.appendAnchor(content, new IntRect(-leftSpan, 0, this.getWidth() + leftSpan + outerHalfSpan(this), this.getHeight()));
         ShapeBuilder.appendOffset(content, this.getXOffset(), this.getYOffset());
         content.addChildren(ColorModels.cast(ListUtils.toTypedArray(shapes, Node2.class), Node2[].class));
         super.setLayoutInfo(content);
      }

      return super.getLayoutInfo();
   }

   /**
    * Falls back to the first cell of the owner's parentNode, the node findNextInRow steps into
    * going forward.
    */
   LayoutBox getNextOrParent() {
      if(this.getNextRowSibling() != null) {
         return this.getNextRowSibling();
      } else {
         return this.getOwner().parentNode() != null?this.getOwner().parentNode().firstChild():null;
      }
   }

   /**
    * The new cells are not linked yet; splitPart inserts them. cells[0] is assigned before the
    * loop reads it, so the head points to itself.
    */
   LayoutBox[] createSiblings() {
      LayoutBox[] cells = new LayoutBox[this.getOwner().getShapeProperties().getColumnCount()];

      for(int index = 0; index < cells.length; ++index) {
         cells[index] = new LayoutBox();
         cells[index].setGroupHead(cells[0]);
      }

      return cells;
   }

   /**
    * Kind 2 identifies a cell; isLastInChain stops its upward walk at it.
    */
   @Override
   int getKind() {
      return 2;
   }

   /**
    * Walks back past empty cells and stops at the group head at the latest. A
    * previous sibling exists because this cell is not a group start.
    */
   boolean hasLeadingBracket() {
      if(this.isGroupStart()) {
         return false;
      } else {
         LayoutBox box;
         // The loop stops at the group head at the latest, because the head counts as a group head
         // even when empty.
         for(box = this.getPrevRowSibling(); box.isEmpty() && !box.isGroupHead(); box = box.getPrevRowSibling()) {
            ;
         }

         if(box.isEmpty()) {
            return false;
         } else if(box.lastChildNode().getKind() != 32) {
            return false;
         } else {
            LineNode node = (LineNode)box.lastChildNode();
            // True when the previous token is separator-like or the line has a preceding break.
            return CharClasses.isSeparatorLike(node.findPrevToken().getBoxType()) || node.hasPrecedingBreak();
         }
      }
   }

   @Override
   LayoutPart getNextSibling() {
      // A direct row sibling is returned only inside the same container; only a cell with no next
      // sibling crosses tree nodes.
      if(this.getNextRowSibling() != null) {
         return this.getNextRowSibling().getContainer() == this.getContainer()?this.getNextRowSibling():null;
      }

      LayoutBox next = this.findNextInRow(true);
      return next == null || next.getContainer() != this.getContainer()?null:next;
   }

   @Override
   LayoutPart getPreviousSibling() {
      if(this.getPrevRowSibling() != null) {
         return this.getPrevRowSibling().getContainer() == this.getContainer()?this.getPrevRowSibling():null;
      }

      LayoutBox previous = this.findPrevInRow(true);
      // findPrevInRow yields the previous group's head, and findGroupEnd turns it into that
      // group's last cell.
      return previous != null && previous.getContainer() == this.getContainer()?previous.findGroupEnd():null;
   }

   /**
    * Integer.MIN_VALUE marks the cache as stale. A field still at Java's default 0 counts as
    * cached, so a recompute needs setCachedExtent. Empty cells cache 0.
    */
   @Override
   int getBlockHeight() {
      if(!this.isReady()) {
         return 0;
      } else {
         if(this.cachedExtent == Integer.MIN_VALUE) {
            LayoutPart next = this.findNextVisible(null);
            // For a next visible part at yOffset 100 with nextHeight 40 and wrapHeight 60, the
            // cached value is 160.
            this.cachedExtent = !this.isEmpty()?next.getYOffset() + Math.max(next.getNextHeight(), next.getWrapHeight()):0;
         }

         return this.cachedExtent;
      }
   }

   @Override
   int getWrapHeight() {
      if(this.isEmpty()) {
         return 0;
      } else {
         LayoutPart last = this.lastChildNode();
         if(this.lastChildNode().getKind() == 32) {
            LineNode node = (LineNode)this.lastChildNode();
            // A trailing mark that cannot merge adds no height. If it is the only child, the
            // height is 0; otherwise the previous child's bottom is used.
            if(node.isTrailingMark() && !node.isMergeable()) {
               if(this.lastChildNode() == this.firstChildNode()) {
                  return 0;
               }

               last = last.getPreviousSibling();
            }
         }

         return last.getYOffset() + last.getWrapHeight();
      }
   }

   @Override
   LayoutLink getLinkedNode() {
      if(this.layoutState == null) {
         this.layoutState = new LayoutLink(this);
      }

      return this.layoutState;
   }

   /**
    * Inserts a fresh group of column-count cells after this group's last cell, each after the one
    * before it. It returns the head of the group that follows this one, as found by
    * findNextInRow(false).
    */
   @Override
   LayoutNode3 splitPart() {
      LayoutBox anchor = this.findGroupEnd();
      LayoutBox[] cells = this.createSiblings();

      for(int index = 0; index < cells.length; ++index) {
         this.getOwner().insertItem(anchor, null, cells[index], true);
         anchor = cells[index];
      }

      return this.findNextInRow(false);
   }

   @Override
   void replaceChildren(LayoutPart start, LayoutNode3 target) {
      if(target != this) {
         if(target == null) {
            target = this.splitPart();
         }

         if(!NodeUtils2.canMove(this, (LayoutBox)target)) {
            super.replaceChildren(start, target);
         } else {
            LayoutPart[] kept = this.childrenBetween(null, start);
            NodeUtils2.swapNodes(this, target);

            for(int index = 0; index < kept.length; ++index) {
               kept[index].setParentPart(this);
            }

            target.setFirstChild(start);
            // This reads this box's old last child, so it must run before setLastChild below
            // overwrites it.
            target.setLastChild(this.lastChildNode());
            LayoutHolder last;
            if(kept.length <= 0) {
               last = null;
            } else {
               last = (LayoutHolder)kept[kept.length - 1];
            }

            this.setLastChild((LayoutPart)last);
            if(last == null) {
               this.setFirstChild((LayoutPart)null);
            }

            FlagUpdater.updateChain(start);
            // A group left with only empty cells and no borders is detached.
            if(this.isPlainGroup()) {
               this.detachFromParents();
            }

         }
      }
   }

   void setLowerBorder(ShapeRenderer border) {
      // The old border's parent link is cleared before the new one is attached; passing null
      // simply removes the border.
      if(this.lowerBorder != null) {
         this.lowerBorder.setParentPart((LayoutNode3)null);
      }

      if(border != null) {
         border.setParentPart(this);
      }

      this.lowerBorder = border;
   }

   void setGroupHead(LayoutBox head) {
      this.groupHead = head;
   }

   @Override
   void setLinkedNode(LayoutLink link) {
      this.layoutState = link;
   }

   void setUpperBorder(CellLayout2 border) {
      if(this.upperBorder != null) {
         this.upperBorder.setParentPart((LayoutNode3)null);
      }

      if(border != null) {
         border.setParentPart(this);
      }

      this.upperBorder = border;
   }

   @Override
   boolean processFlag(int flags) {
      // A true result from the base stops processing. Otherwise, with bit 4 set, the flags are
      // passed on to both borders, and the method still returns false.
      if(super.processFlag(flags)) {
         return true;
      } else {
         if((flags & 4) != 0) {
            if(this.getUpperBorder() != null) {
               this.getUpperBorder().processFlag(flags);
            }

            if(this.getLowerBorder() != null) {
               this.getLowerBorder().processFlag(flags);
            }
         }

         return false;
      }
   }

   // Skips the cells of this group; when crossNodes is set, continues into the following tree nodes.
   LayoutBox findNextInRow(boolean crossNodes) {
      LayoutBox box;
      // Ends on the first cell of a different group, or on null at the end of the chain.
      for(box = this; box != null && box.getGroupHead() == this.getGroupHead(); box = box.getNextRowSibling()) {
         ;
      }

      if(box == null && crossNodes) {
         LayoutTreeNode node = this.getOwner();

         // Climbs parentNode links until a node that has a first cell.
         do {
            node = node.parentNode();
         } while(node != null && node.firstChild() == null);

         if(node != null) {
            box = node.firstChild();
         }
      }

      // A cell without a container is skipped by searching again from its group.
      if(box != null && box.getContainer() == null) {
         return box.findNextInRow(crossNodes);
      }

      return box;
   }

   // Finds the head of the preceding group; when crossNodes is set, continues into the previous tree nodes.
   LayoutBox findPrevInRow(boolean crossNodes) {
      LayoutBox box = this.getGroupHead();

      do {
         // Steps back until a cell that is its own head, which is the head of the preceding group.
         box = box.getPrevRowSibling();
      } while(box != null && box != box.getGroupHead());

      if(box == null && crossNodes && this.getOwner().nextLayout() != null) {
         LayoutTreeNode node = this.getOwner();

         do {
            // Walks nextLayout links until a node with a last cell, then takes that cell's group
            // head.
            node = node.nextLayout();
         } while(node != null && node.lastChild() == null);

         if(node != null) {
            box = node.lastChild().getGroupHead();
         }
      }

      if(box != null && box.getContainer() == null) {
         return box.findPrevInRow(crossNodes);
      }

      return box;
   }

   /**
    * A cell needs placing until it has been laid out at its place and width, and again once the
    * layouter marks it dirty.
    */
   boolean needsPlacement() {
      return !this.isReady() || this.isDirty();
   }

   /**
    * A cell is placed once it has been laid out at its place; the dirty mark the layouter leaves
    * asks the parent to measure again and does not unplace it.
    */
   boolean isPlaced() {
      return this.isReady();
   }

   /**
    * Lays the group out at its place and width again and marks every cell of it laid out and
    * clean; the layouter marks a cell dirty when its content does not fit.
    */
   void resetPlacement() {
      this.layoutGroup();
      LayoutBox box = this.getGroupHead();

      while(box != null && box.getGroupHead() == this.getGroupHead()) {
         box.setReady(true);
         box.setDirty(false);
         box = box.getNextRowSibling();
      }

   }

   /**
    * The children from first (the first child when null) up to, but not including, end; all of
    * them when end is not a child.
    */
   LayoutPart[] childrenBetween(LayoutPart first, LayoutPart end) {
      ArrayList parts = new ArrayList();
      LayoutPart child = first == null ? this.firstChildNode() : first;

      while(child != null && child != end) {
         ListUtils.append(parts, child);
         // Stops at this box's last child even if the sibling link continues, so the result never
         // leaves this box's range.
         if(child == this.lastChildNode()) {
            break;
         }

         child = child.getNextSibling();
      }

      return ColorModels.cast(ListUtils.toTypedArray(parts, LayoutPart.class), LayoutPart[].class);
   }

   void setCachedExtent(int extent) {
      this.cachedExtent = extent;
   }

   int getCachedExtent() {
      return this.cachedExtent;
   }

   /**
    * Gives every cell of the group the same height.
    */
   void setDepthForGroup(int height) {
      LayoutBox box;
      for(box = this.getGroupHead(); box != null && box.getGroupHead() == this.getGroupHead(); box = box.getNextRowSibling()) {
         box.setHeight(height);
      }

   }

   IntRect getBorderRect(int which) {
      BlockLayout border;
      if(which == 2) {
         border = this.getUpperBorder();
      } else {
         border = this.getLowerBorder();
      }

      // A missing border, or one with an active document, gives IntRect.EMPTY. Otherwise the
      // rectangle is the border's margin layout, shifted down by the border's own y offset.
      if(border != null && !border.hasActiveDocument()) {
         LayoutPart margin = border.getMarginLayout();
         return new IntRect(margin.getXOffset(), margin.getYOffset() + border.getYOffset(), margin.getWidth(), margin.getHeight());
      } else {
         return IntRect.EMPTY;
      }
   }

   /**
    * Returns 0 for the head. This cell must be reachable from its head through next siblings.
    */
   int getIndexInGroup() {
      LayoutBox box = this.getGroupHead();

      int index;
      for(index = 0; this != box; ++index) {
         box = box.getNextRowSibling();
      }

      return index;
   }

   /**
    * Places every cell of the group. top is the container's computed height for the container's
    * first group, and otherwise the bottom edge of the preceding group. Each cell's height runs to
    * the container limit. Cells go left to right using widths[column], each followed by
    * segments[column]. With x0 = 0, widths [2000, 3000] and segment 400, the cells start at 0 and
    * 2400. Both arrays need an entry for every column, including the last.
    */
   void layoutGroup() {
      int top;
      if(this.isFirstChildOfParent()) {
         top = this.getContainer().computeHeight();
      } else {
         top = this.findPrevInRow(true).getBottomEdge();
      }

      int height = this.getContainer().computeLimit() - top;
      int column = 0;
      int[] widths = this.getOwner().getShapeProperties().getPoints();
      int x = this.getOwner().computeOffsetFor(this.getContainer()).getX();
      LayoutBox box = this.getGroupHead();

      while(box != null && box.getGroupHead() == this.getGroupHead()) {
         box.setXOffset(x);
         box.setWidth(widths[column]);
         box.setYOffset(top);
         box.setHeight(height);
         x = box.getRightEdge() + this.getOwner().getShapeProperties().getSegments()[column];
         box = box.getNextRowSibling();
         ++column;
      }

   }

   boolean isHeadOfBlock() {
      return this.getOwner().firstChild() != null && this.getOwner().firstChild().getLinkedNode().getTarget() == this.getGroupHead();
   }

   LayoutBox getNextRowSibling() {
      // Row sibling links are the base class's nextPart and previousPart, cast to cells.
      return (LayoutBox)this.nextPart;
   }

   LayoutBox getPrevRowSibling() {
      return (LayoutBox)this.previousPart;
   }

   LayoutTreeNode getOwner() {
      return (LayoutTreeNode)this.getOwnerNode();
   }

   TableBlock getContainer() {
      return (TableBlock)this.getParentPart();
   }

   boolean isGroupStart() {
      // Differs from isGroupHead, which tests identity; this checks position in the chain.
      return this.getPrevRowSibling() == null || this.getPrevRowSibling().getGroupHead() != this.getGroupHead();
   }

   boolean isGroupEnd() {
      return this.getNextRowSibling() == null || this.getNextRowSibling().getGroupHead() != this.getGroupHead();
   }

   boolean isGroupHead() {
      return this.getGroupHead() == this;
   }

   boolean isContainerLast() {
      return this == this.getContainer().firstChild();
   }
}
