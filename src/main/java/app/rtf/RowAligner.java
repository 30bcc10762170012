/*
 * Positions the boxes on a line horizontally by the paragraph's alignment. alignRows first lays
 * the boxes out left to right with resetRowPositions, then measures the free space after the last
 * counted box. It shifts every box by half of that space or by all of it, or hands the line to
 * distributeRowSpace to spread the space over boxes of type 10754. Type 25604 boxes whose shape
 * adapter is not relative keep their position in the reset and do not count toward the line end.
 */
package app.rtf;

class RowAligner {
   private static int findLastRowEnd(LayoutBox2 item) {
      // Returns the right edge of the last counted box, or 0 when no box counts.
      int end = 0;

      for(; item != null; item = item.getNextSiblingBox()) {
         // Skips boxes of type 10754, break characters, non-relative 25604 shapes and type 0.
         if (10754 != item.getBoxType() && !CharClasses.isBreakChar(item.getBoxType()) && (25604 != item.getBoxType() || ((ShapeElement) item).getShapeAdapter().isRelative()) && item.getBoxType() != 0) {
            end = item.getRightEdge();
         }
      }

      return end;
   }

   static void alignRows(LineNode line) {
      LayoutBox2 next = line.findNextToken();
      // A line whose next token is a special character is left untouched.
      if (!CharClasses.isSpecialChar(next.getBoxType())) {
         int alignment = line.getRunStyle().getParams().getAlignment();
         resetRowPositions(line);
         int space;
         if (alignment != 0) {
            space = line.getWidth() - findLastRowEnd(line.findNextToken());
            // No free space leaves the boxes at their reset positions: width 100 with a last edge
            // at 120 gives -20, so alignment drops to 0.
            if (space <= 0) {
               alignment = 0;
            }
         } else {
            space = 0;
         }

         // 1 centers, 2 shifts right, 3 and 4 spread the free space
         switch(alignment) {
         case 1:
            // Integer halving: 15 free units shift each box by 7.
            shiftRows(line.findNextToken(), space / 2);
            break;
         case 2:
            shiftRows(line.findNextToken(), space);
            break;
         case 3:
            distributeRowSpace(line);
            break;
         case 4:
            distributeAllRows(line);
            break;
         default:
            break;
         }
      }
   }

   private static void shiftRows(LayoutBox2 item, int delta) {
      for(; item != null; item = item.getNextSiblingBox()) {
         item.setXOffset(item.getXOffset() + delta);
      }

   }

   /**
    * Results come back through one-element arrays. The width is the span total reached at the last
    * 9217 box after the last 12803, and rowStart is the first 10754 box after a 9217. For 9217,
    * 10754 (span 1), 9217, 10754 (span 1), the width is 1 and rowStart is the first 10754.
    */
   private static void findRowSpan(LayoutBox2 item, LayoutBox2[] rowStart, int[] spanWidth) {
      spanWidth[0] = 0;
      rowStart[0] = null;
      int lastSpan = 0;
      boolean inRow = false;

      for(; item != null; item = item.getNextSiblingBox()) {
         if (12803 == item.getBoxType()) {
            spanWidth[0] = 0;
            rowStart[0] = null;
            lastSpan = 0;
            inRow = false;
         } else if (10754 == item.getBoxType()) {
            if (inRow) {
               if (rowStart[0] == null) {
                  rowStart[0] = item;
               }

               spanWidth[0] += item.getSpan();
            }
         } else if (9217 == item.getBoxType()) {
            lastSpan = spanWidth[0];
            inRow = true;
         }
      }

      spanWidth[0] = lastSpan;
   }

   static void resetRowPositions(LineNode line) {
      LayoutBox2 item = line.findNextToken();
      // Layout starts at the previous sibling's right edge, or at 0 when the first box is a first
      // child.
      int left = item.isFirstChild() ? 0 : item.getPreviousSibling().getRightEdge();

      for(; item != null; item = item.getNextSiblingBox()) {
         if (25604 != item.getBoxType() || ((ShapeElement) item).getShapeAdapter().isRelative()) {
            item.setXOffset(left);
            // Clearing the extra indent keeps an earlier distribution from adding up on the next
            // pass.
            if (item instanceof IndentedNode) ((IndentedNode) item).setExtraIndent(0);
            left = item.getRightEdge();
         }
      }

   }

   private static boolean isLayoutTarget(LayoutBox2 node) {
      if (CharClasses.isBreak(node.getBoxType())) {
         return false;
      } else if (21537 == node.getBoxType()) {
         return false;
      } else if (21639 == node.getBoxType()) {
         return false;
      } else {
         // Breaks, 21537, 21639 and marker characters whose content is a NodeResolver are not
         // targets.
         return !CharClasses.isMarkerChar(node.getBoxType()) || !(node.getContent() instanceof NodeResolver);
      }
   }

   private static void distributeRowSpace(LineNode line) {
      // Space is spread only when the line's last token is a target.
      if (!isLayoutTarget(line.findPrevToken())) {
         return;
      }

      LayoutBox2[] rowStart = {null};
      int[] spanWidth = {0};
      findRowSpan(line.findNextToken(), rowStart, spanWidth);
      LayoutBox2 item = rowStart[0];
      int spaceCount = spanWidth[0];
      if (spaceCount <= 0) {
         return;
      }

      int left = item.getXOffset();
      // Integer division: 30 free units over a span of 4 give 7 each, and the remaining 2 are not
      // placed.
      int extraSpace = (line.getWidth() - findLastRowEnd(line.findNextToken())) / spaceCount;

      for(; item != null; item = item.getNextSiblingBox()) {
         item.setXOffset(left);
         if (10754 == item.getBoxType() && spaceCount > 0) {
            ((IndentedNode) item).setExtraIndent(extraSpace);
            // Only the first spanWidth worth of 10754 boxes get the extra indent; later ones are
            // just placed.
            spaceCount -= item.getSpan();
         }

         // Each box starts where LayoutUtil.effectiveEnd says the previous one ends.
         left = LayoutUtil.effectiveEnd(item);
      }

   }

   /**
    * Alignment 4 does the same as alignment 3.
    */
   private static void distributeAllRows(LineNode line) {
      distributeRowSpace(line);
   }
}
