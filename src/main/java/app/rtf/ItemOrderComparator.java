/*
 * Orders PositionedValue items by a single integer key built mainly from the offset, scaled by
 * 1000, then the index, scaled by 100, plus a length term, returning the key difference.
 */
package app.rtf;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      PositionedValue left = (PositionedValue)first;
      PositionedValue right = (PositionedValue)second;
      int leftKey = left.getOffset() * 1000 + left.getIndex() * 100 + right.getLength();
      int rightKey = right.getOffset() * 1000 + right.getIndex() * 100 + left.getLength();
      return leftKey - rightKey;
   }
}
