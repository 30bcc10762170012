/*
 * Narrows the width of a group of layout boxes that share a group head. alignSpanGroup starts at
 * the head and measures a baseline from its first child or border notes. It then repeatedly lays
 * the group out one unit narrower than its narrowest measure until measuring stops improving or
 * reaches the baseline. Finally it caps the depth at the space left in the container. tryCompress
 * is a separate check that sets the group depth and reports whether the box qualifies.
 */
package app.rtf;

class SpanAligner {
   /**
    * Holds the group head for the duration of alignSpanGroup and is reset to null at its end.
    */
   private LayoutBox pendingBox;

   LayoutBox getPendingBox() {
      return this.pendingBox;
   }

   private static int measurePart(LayoutPart part) {
      // Kind 8 parts give their lead width and kind 32 parts a measured line; any other kind
      // throws.
      switch (part.getKind()) {
         case 8:
            return ((WidthBox)part).getLeadWidth();
         case 32:
            return BoundsCalculator.measureLine((LayoutHolder)part, false);
         default:
            throw new IllegalStateException("Unexpected part type.");
      }
   }

   /**
    * The width of the block between its left and right insets.
    */
   private static int innerWidth(TableBlock block) {
      return block.getWidth() - block.leftInset() - block.rightInset();
   }

   private static int maxSpanWidth(LayoutBox box, boolean measureFull) {
      int widest = 0;

      // Visits boxes from the group head along getNextRowSibling while they share that head;
      // returns 0 if there are none.
      for(LayoutBox current = box.getGroupHead(); current != null && current.getGroupHead() == box.getGroupHead(); current = current.getNextRowSibling()) {
         int width = BoundsCalculator.measureTree(current, measureFull);
         widest = Math.max(widest, width);
      }

      return widest;
   }

   private static void adjustSpan(LayoutBox box, int depth) {
      FlagUpdater.updateSiblings(box);
      box.setDepthForGroup(depth);
      box.findGroupEnd().setCachedExtent(1073741823);
      ParagraphLayouter layouter = new ParagraphLayouter();

      // Lays out each box of the group with its own cached extent; the loop stops at once unless
      // box is its own group head, so callers pass the head.
      for(LayoutBox current = box; current != null && current.getGroupHead() == box; current = current.getNextRowSibling()) {
         layouter.layout(current, current.getCachedExtent());
      }

   }

   static boolean tryCompress(LayoutBox box) {
      if (box.isHeadOfBlock()) {
         return false;
      } else if (!box.hasLeadingEdge()) {
         return false;
      } else if (box.isSingleRow()) {
         return false;
      } else {
         // Sets the group depth before the remaining checks, so the depth changes even when false
         // is returned; e.g. inner width 500, x offset 40 and a widest member of 300 give 300.
         box.setDepthForGroup(Math.min(innerWidth(box.getContainer()) - box.getXOffset(), maxSpanWidth(box, true)));
         if (!FormatOptions2.isFormatVisible(box.getOwner())) {
            return false;
         } else if (box.findGroupEnd() == box) {
            return false;
         } else {
            return box.hasOpeningBracket();
         }
      }
   }

   private static int computeBaseline(LayoutBox box) {
      // A box measured from a previous span uses the upper border's first note plus that border's
      // margin and padding heights. A box with no content uses the lower border in the same way,
      // and any other box measures its own first child.
      if (hasPreviousSpan(box)) {
         return measurePart(box.getUpperBorder().firstChildNode()) + box.getUpperBorder().getMarginLayout().getHeight() + box.getUpperBorder().getPaddingLayout().getHeight();
      } else {
         return box.firstChildNode() == null ? measurePart(box.getLowerBorder().firstChildNode()) + box.getLowerBorder().getMarginLayout().getHeight() + box.getLowerBorder().getPaddingLayout().getHeight() : measurePart(box.firstChildNode());
      }
   }

   private static boolean hasPreviousSpan(LayoutBox box) {
      // A box with no content of its own is measured from its notes; otherwise the upper border counts
      // only when its first note continues from an earlier box.
      return box.getUpperBorder() != null && box.getUpperBorder().firstChildNode() != null ? (box.firstChildNode() == null ? true : StoryNode.getStoryFor(box.getUpperBorder().firstChildNode()).findAncestorWithType(2) != box) : false;
   }

   void alignSpanGroup(LayoutBox box) {
      this.pendingBox = box.getGroupHead();
      int baseline = computeBaseline(this.pendingBox);

      // Each pass lays the group out one unit narrower than its narrowest measure. The loop ends
      // once either measure is at most the baseline, or when the full measure does not drop below
      // its earlier value; then the group is laid out again at that earlier width. E.g. baseline
      // 100, widest 300, narrowest 250: lay out at 249, and if the full measure is still 300, lay
      // out at 300 and stop.
      while(true) {
         int widest = maxSpanWidth(this.pendingBox, true);
         int narrowest = maxSpanWidth(this.pendingBox, false);
         if (widest <= baseline || narrowest <= baseline) {
            break;
         }

         adjustSpan(this.pendingBox, narrowest - 1);
         if (maxSpanWidth(this.pendingBox, true) >= widest) {
            adjustSpan(this.pendingBox, widest);
            break;
         }
      }

      // The final depth is the smaller of the full measure and the cached extent, then capped by
      // the space left after the box's x offset in its container.
      this.pendingBox.setDepthForGroup(Math.min(maxSpanWidth(this.pendingBox, true), this.pendingBox.getCachedExtent()));
      int available = innerWidth(this.pendingBox.getContainer()) - this.pendingBox.getXOffset();
      if (available < this.pendingBox.getCachedExtent()) {
         this.pendingBox.setDepthForGroup(available);
      }

      this.pendingBox = null;
   }
}
