/*
 * Manages one node in a chain of layout nodes that owns a run of child boxes and tracks the table
 * blocks at both ends of its range. getItemRoot decides where a new item attaches: a box gets a
 * block from resolveBlockFor, which classifies its row neighbours with linkType, and other parts
 * get a neighbouring parent from resolveLink. insertItem and unlinkItem keep the edge blocks, the
 * child pointers and the handler's list in step. Two marker flags are cached lazily, and
 * deactivate clears them.
 */
package app.rtf;

import pdf.Point;
import pdf.StringUtil;

//布局树节点,管理左右块与首尾子项
class LayoutTreeNode extends StoryPart {
   /**
    * Ends of the run of blocks this node spans. Either can be null, or both can be the same block,
    * and insertItem, unlinkItem and resolveBlockFor move them as blocks come and go.
    */
   private LayoutPart leftBlock;
   private LayoutPart rightBlock;
   private LayoutBox firstChild;
   private LayoutBox lastChild;
   /**
    * Caches for hasSpanFlag and hasVerticalFlag: 0 means not computed yet, 1 true and -1 false.
    */
   private int spanFlag;
   private int verticalFlag;

   /**
    * Returns a code that resolveBlockFor splits in two: the high bits (16, 32 or 48) choose the
    * action, and the low two bits choose the side, 2 for the left neighbour and 1 for the right.
    * When only one neighbour exists, the side bit always points at it: a null right gives 18 or
    * 34, and a null left gives 17 or 33.
    */
   private int linkType(LayoutBox left, LayoutBox right) {
      if (left == null && right == null) {
         throw new IllegalStateException();
      } else if (right == null) {
         return left.getOwner() != this && this.isFirstInRow() ? 18 : 34;
      } else if (left == null) {
         return right.getOwner() != this && right.getOwner().isFirstInRow() ? 17 : 33;
      } else {
         if (this == left.getOwner() && this == right.getOwner()) {
            return 34;
         } else if (this != left.getOwner() && this != right.getOwner()) {
            // When neither neighbour belongs to this node, a shared container gives 18 if this
            // node is first in its row and 49 otherwise. For example, 49 links left into that
            // container and returns it.
            return left.getContainer() == right.getContainer() ? (this.isFirstInRow() ? 18 : 49) : (!this.isFirstInRow() ? (right.getOwner().isFirstInRow() ? 17 : 34) : 18);
         } else {
            // Exactly one neighbour belongs to this node. A shared container then gives 49 (left
            // owned) or 50 (right owned), and otherwise the isFirstInRow fallbacks apply.
            LayoutTreeNode owner = left.getOwner();
            TableBlock container = left.getContainer();
            if (this == owner) {
               if (container == right.getContainer()) {
                  return 49;
               } else {
                  return right.getOwner().isFirstInRow() ? 17 : 34;
               }
            } else {
               if (container == right.getContainer()) {
                  return 50;
               } else if (this.isFirstInRow()) {
                  return 18;
               } else {
                  return 34;
               }
            }
         }
      }
   }

   private LayoutNode3 resolveLink(LayoutNode3 part) {
      // A node with no children first builds its leading chain of boxes. Otherwise the part
      // attaches under the parent of its nearest peer.
      return this.firstChild() == null ? this.buildLeadingChain() : this.resolveNeighbor(part);
   }

   private LayoutNode3 resolveNeighbor(LayoutNode3 part) {
      // Looks forward first and falls back to the previous peer. When neither has a parent part,
      // the first child serves as the root.
      LayoutPart neighbor = nextWithParent(part);
      if (neighbor == null) {
         neighbor = previousWithParent(part);
      }

      return neighbor != null ? neighbor.getParentPart() : this.firstChild();
   }

   /**
    * Steps back from node, skipping nodes that have no parent part. The start node is never
    * returned, and null comes back once the chain runs out.
    */
   private static LayoutNode3 previousWithParent(LayoutNode3 node) {
      do {
         if (node == null) {
            return node;
         }

         node = node.getPreviousNode();
      } while(node == null || node.getParentPart() == null);

      return node;
   }

   /**
    * A non-head box uses its group head's container. A head reuses the node's only block while
    * that block is still empty, and otherwise derives its block from its row neighbours.
    */
   private LayoutNode3 resolveBlockFor(LayoutBox box) {
      if (!box.isGroupHead()) {
         return box.getGroupHead().getContainer();
      } else if (this.getLeftBlock() != null && this.getLeftBlock() == this.getRightBlock() && this.getLeftBlock().isEmpty()) {
         return this.getLeftBlock();
      } else {
         LayoutBox left = box.findPrevInRow(true);
         LayoutBox right = box.findNextInRow(true);
         TableBlock nb;
         if (left == null && right == null) {
            nb = new TableBlock();
            this.insertItem(null, null, nb, true);
            return nb;
         } else {
            // Example: 49 splits into parent false and action 48, so left's container gets a link
            // to left and right's container is returned.
            int type = this.linkType(left, right);
            boolean parent = (type & 3) == 2;
            type &= -4;
            TableBlock block = null;
            TableBlock leftContainer;
            switch (type) {
               case 16:
                  block = !parent ? right.getContainer() : left.getContainer();
                  break;
               case 32:
                  // The new block goes beside the chosen neighbour's container. Working from the
                  // right, when that container is not its owner's left block, the new block is
                  // placed against the owner's left block instead.
                  nb = new TableBlock();
                  if (!parent && right.getContainer() != right.getOwner().getLeftBlock()) {
                     this.insertItem(null, right.getOwner().getLeftBlock(), nb, true);
                  } else {
                     LayoutPart left2 = parent ? left.getContainer() : null;
                     LayoutPart right2 = parent ? null : right.getContainer();
                     this.insertItem(left2, right2, nb, true);
                  }

                  block = nb;
                  break;
               case 48:
                  leftContainer = left.getContainer();
                  leftContainer.addChildLink(left);
                  block = !parent ? right.getContainer() : left.getContainer();
                  break;
               default:
            }

            // The returned block becomes an edge only when that edge is unset or the block lies
            // directly beyond it (its nextBlock or previousBlock), so each call widens an edge by
            // at most one block.
            if (this.getLeftBlock() == null || this.getLeftBlock().nextBlock() == block) {
               this.setLeftBlock(block);
            }

            if (this.getRightBlock() == null || this.getRightBlock().previousBlock() == block) {
               this.setRightBlock(block);
            }

            return block;
         }
      }
   }

   /**
    * Forward twin of previousWithParent, stepping through findNextPeer.
    */
   private static LayoutNode3 nextWithParent(LayoutNode3 node) {
      do {
         if (node == null) {
            return node;
         }

         node = (LayoutNode3)node.findNextPeer();
      } while(node == null || node.getParentPart() == null);

      return node;
   }

   /**
    * Whether the section holds a reference mark of the given kind (2 footnote, 3 endnote): scans
    * backwards from its last box up to the mark that closes the section before, so a reference in
    * any of its paragraphs counts. Throws when the cursor cannot be placed on that box.
    */
   private boolean hasMarkerOfType(int markerType) {
      LayoutBox2 node = ((RunStyle)this.getTail()).getLast();
      NodeCursor cursor = this.getRangeHandler().getCursor();
      if (!cursor.remove(node)) {
         throw new IllegalStateException("Cannot move.");
      } else {
         while(cursor.movePrevious()) {
            LayoutBox2 box = (LayoutBox2)cursor.peekCurrent();
            if (NodeKinds.isSectionCode(box.getBoxType())) {
               break;
            }

            // Hidden boxes never count; the box must be a PageNumberField whose numbering mode
            // equals the requested kind.
            if (!box.isHidden() && box instanceof PageNumberField && box.getNumberingMode() == markerType) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Creates getPointCount boxes, each inserted after the one before. The first box is its own
    * group head and the later ones share it: a count of 3 gives A, B, C, all headed by A. A count
    * of 0 creates nothing and returns the current first child.
    */
   private LayoutNode3 buildLeadingChain() {
      int leadingNodes = this.getShapeProperties().getPointCount();
      LayoutBox head = null;
      LayoutBox current = null;

      for(int i = leadingNodes; i-- > 0; head = current) {
         current = new LayoutBox();
         current.setGroupHead(head == null ? current : head.getGroupHead());
         this.insertItem(head, null, current, true);
      }

      return this.firstChild();
   }

   /**
    * Walks the following nodes to the first whose right block is set and differs from this node's
    * left block, and returns null if there is none.
    */
   private TableBlock findLeftBlock() {
      LayoutTreeNode node;
      for(node = this.nextLayout(); node != null && (node.getRightBlock() == null || this.getLeftBlock() == node.getRightBlock()); node = node.nextLayout()) {
      }

      return node == null ? null : node.getRightBlock();
   }

   /**
    * Same walk over the previous nodes, looking for a left block that differs from this node's
    * right block.
    */
   private TableBlock findRightBlock() {
      LayoutTreeNode node;
      for(node = this.parentNode(); node != null && (node.getLeftBlock() == null || this.getRightBlock() == node.getLeftBlock()); node = node.parentNode()) {
      }

      return node == null ? null : node.getLeftBlock();
   }

   @Override
   LayoutPart getFirstItem() {
      return this.firstChild();
   }

   @Override
   LayoutPart getLastItem() {
      return this.lastChild();
   }

   @Override
   LayoutNode7 getLeftPart() {
      // The new node takes this node's context, so setContext runs its shape update on the new
      // node as well.
      LayoutTreeNode part = new LayoutTreeNode();
      part.setContext(this.getContext());
      return part;
   }

   TableBlock getLeftBlock() {
      return (TableBlock)this.leftBlock;
   }

   StoryTable layoutSettings() {
      LayoutBox2 last = ((RunStyle)this.getTail()).getLast();
      // Only the mark that ends the section carries its story table.
      return last instanceof BreakCharacter ? ((BreakCharacter)last).getShapeInfo() : null;
   }

   //与下一个节点的属性比较
   boolean isFirstInRow() {
      // The last node is never first in a row. Otherwise the border style and width must match the
      // next node's and this node's border colour must be 0; for example, style 2 and width 100 on
      // both nodes with colour 0 gives true, and colour 1 gives false.
      if (this.isLast()) {
         return false;
      } else {
         ShapeProperties props = this.nextLayout().getShapeProperties();
         return props.getBorderStyle() == this.getShapeProperties().getBorderStyle() && props.getWidth() == this.getShapeProperties().getWidth() && this.getShapeProperties().getBorderColor() == 0;
      }
   }

   boolean hasSpanFlag() {
      // Scans for a kind-2 mark on the first call only; later calls read the cache until
      // deactivate clears it.
      if (this.spanFlag == 0) {
         this.spanFlag = this.hasMarkerOfType(2) ? 1 : -1;
      }

      return this.spanFlag > 0;
   }

   boolean hasVerticalFlag() {
      if (this.verticalFlag == 0) {
         this.verticalFlag = this.hasMarkerOfType(3) ? 1 : -1;
      }

      return this.verticalFlag > 0;
   }

   TableBlock getRightBlock() {
      return (TableBlock)this.rightBlock;
   }

   LayoutBox firstChild() {
      return this.firstChild;
   }

   LayoutBox lastChild() {
      return this.lastChild;
   }

   LayoutTreeNode parentNode() {
      return (LayoutTreeNode)this.getPrev();
   }

   @Override
   void onAdded(LayoutPart part) {
      this.setFirstChild((LayoutBox)part);
   }

   @Override
   void insertItem(LayoutPart left, LayoutPart right, LayoutPart item, boolean mergeParagraphs) {
      // Kind 2 items go straight to the base class, kind 1 items get the edge-block bookkeeping
      // below, and other kinds are ignored.
      if (item.getKind() == 2) {
         super.insertItem(left, right, item, mergeParagraphs);
      } else if (item.getKind() == 1) {
         // When no side is given, right comes from the nearest previous node whose left block
         // differs from this node's right block. Only when that finds nothing is left taken from
         // the following nodes.
         if (left == null && right == null) {
            right = this.findRightBlock();
         }

         if (right == null && left == null) {
            left = this.findLeftBlock();
         }

         // The one-element arrays let linkItem replace the edge blocks. Blocks run forward through
         // previousPart (as the page list and previousBlock walks read them), the reverse of the
         // chain linkItem builds, so the item goes after left and before right with sides swapped.
         LayoutPart[] outSlot1 = new LayoutPart[]{this.leftBlock};
         LayoutPart[] outSlot2 = new LayoutPart[]{this.rightBlock};
         this.linkItem(right, left, item, outSlot2, outSlot1);
         this.leftBlock = outSlot1[0];
         this.rightBlock = outSlot2[0];
         // The handler's list receives the item with the unswapped sides.
         LinkedNodeList parent = this.getHandler();
         parent.insertItem(left, right, item, mergeParagraphs);
      }

   }

   void setLeftBlock(TableBlock block) {
      this.leftBlock = block;
   }

   void setFirstChild(LayoutBox box) {
      this.firstChild = box;
   }

   @Override
   void setContext(KeyedEntry value) {
      // An empty first block is detached before the new properties are applied; one that holds
      // boxes keeps them.
      if (this.getLeftBlock() != null && this.getLeftBlock().isEmpty()) {
         this.getLeftBlock().detachFromParents();
      }

      FlagUpdater.updateParentShape(this, (ShapeProperties)value);
      super.setContext(value);
   }

   LayoutTreeNode nextLayout() {
      return (LayoutTreeNode)this.getNext();
   }

   @Override
   void onItemDetached(LayoutPart part) {
      this.setLastChild((LayoutBox)part);
   }

   void setRightBlock(TableBlock block) {
      this.rightBlock = block;
   }

   void setLastChild(LayoutBox value) {
      this.lastChild = value;
   }

   ShapeProperties getShapeProperties() {
      return (ShapeProperties)this.getContext();
   }

   /**
    * x is the leading value, and y is the border style minus the trailing value. The principal
    * value is the fill colour, plus the z-index value when the gutter is on the side. Mirrored
    * margins on an even-page block swap which of fill style and principal leads. Example: fill
    * style 1000, fill colour 1440, no side gutter and border style 12240 give (1440, 11240), or
    * (1000, 10800) on a mirrored even page.
    */
   Point computeOffsetFor(TableBlock block) {
      RangeNodeHandler handler = (RangeNodeHandler)this.getHandler();
      int borderWidth = this.getShapeProperties().getFillStyle();
      int borderColor = this.getShapeProperties().getFillColor();
      int principal;
      if (this.getBounds().getDocumentSettings().isGutterOnSide()) {
         principal = borderColor + this.getShapeProperties().getZIndexValue();
      } else {
         principal = borderColor;
      }

      boolean useUpdate = this.getBounds().getDocumentSettings().mirrorMargins && block != null;
      if (useUpdate) {
         useUpdate = block.isOnEvenPage();
      }

      int leftValue;
      int rightValue;
      if (useUpdate) {
         leftValue = borderWidth;
      } else {
         leftValue = principal;
      }

      rightValue = this.getShapeProperties().getBorderStyle();
      int right;
      if (useUpdate) {
         right = principal;
      } else {
         right = borderWidth;
      }

      return new Point(leftValue, rightValue - right);
   }

   @Override
   LayoutNode3 getItemRoot(LayoutPart part) {
      // Kind 1 parts get no root, kind 2 boxes resolve to a block, and every other part resolves
      // to a neighbouring parent.
      if (part.getKind() == 1) {
         return null;
      } else if (part.getKind() == 2) {
         LayoutBox box = (LayoutBox)part;
         return this.resolveBlockFor(box);
      } else {
         LayoutNode3 node = (LayoutNode3)part;
         return this.resolveLink(node);
      }
   }

   RangeNodeHandler getRangeHandler() {
      return (RangeNodeHandler)this.getHandler();
   }

   @Override
   void unlinkItem(LayoutPart part) {
      int kind = part.getKind();
      // A removed block is spliced out of its neighbours' links. An edge block moves inward (left
      // to previousBlock, right to nextBlock) and becomes null when that block's style node is
      // another node.
      if (kind == 1) {
         LinkedNodeList parent = this.getHandler();
         parent.unlinkItem(part);
         if (part.previousPart != null) {
            part.previousPart.nextPart = part.nextPart;
         }

         if (part.nextPart != null) {
            part.nextPart.previousPart = part.previousPart;
         }

         if (part == this.getLeftBlock()) {
            this.setLeftBlock(this.getLeftBlock().previousBlock());
            if (this.getLeftBlock() != null && this != this.getLeftBlock().getStyleNode()) {
               this.setLeftBlock((TableBlock)null);
            }
         }

         if (part == this.getRightBlock()) {
            this.setRightBlock(this.getRightBlock().nextBlock());
            if (this.getRightBlock() != null && this != this.getRightBlock().getStyleNode()) {
               this.setRightBlock((TableBlock)null);
            }
         }

         part.setOwnerNode((LayoutNode7)null);
      } else if (kind == 2) {
         LayoutBox box = (LayoutBox)part;
         // Only plain groups are handled. The first and last child skip past the whole group, the
         // links outside the group are joined to each other, and every member loses its owner, its
         // links and its group head.
         if (box.isPlainGroup()) {
            LayoutBox[] chain = box.childArray();
            if (this.firstChild() == chain[0]) {
               this.setFirstChild(chain[chain.length - 1].getNextRowSibling());
            }

            if (this.lastChild() == chain[chain.length - 1]) {
               this.setLastChild(chain[0].getPrevRowSibling());
            }

            if (chain[0].nextPart != null) {
               chain[0].nextPart.previousPart = chain[chain.length - 1].previousPart;
            }

            if (chain[chain.length - 1].previousPart != null) {
               chain[chain.length - 1].previousPart.nextPart = chain[0].nextPart;
            }

            for(int i = 0; i < chain.length; ++i) {
               LayoutBox child = chain[i];
               child.setOwnerNode((LayoutNode7)null);
               child.previousPart = null;
               child.nextPart = null;
               child.setGroupHead((LayoutBox)null);
            }
         }
      }

   }

   int spanWidth() {
      // Without a block the mirrored-page swap never applies. The width is y minus x clamped at 0,
      // so (1440, 11240) gives 9800.
      Point offset = this.computeOffsetFor((TableBlock)null);
      return Math.max(0, offset.getY() - offset.getX());
   }

   @Override
   void deactivate() {
      super.deactivate();
      // Clearing both caches makes the next query scan the section again.
      this.spanFlag = 0;
      this.verticalFlag = 0;
   }

   /**
    * The document's resolver that builds a box's upper border (its text story, part 2).
    */
   NodeResolver getUpperBorderFactory() {
      return this.getContent().getBounds().getSectionLayout();
   }

   /**
    * The document's resolver that builds a box's lower border (its note story, part 3).
    */
   NodeResolver getLowerBorderFactory() {
      return this.getContent().getBounds().getTableLayout();
   }
}
