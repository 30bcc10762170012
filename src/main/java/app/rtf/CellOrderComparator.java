package app.rtf;

import java.util.Comparator;

/**
 * Orders items by one packed key: offset, then index, then whether the style matches the default,
 * then length.
 */
class CellOrderComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      PositionedValue firstItem = (PositionedValue)first;
      PositionedValue secondItem = (PositionedValue)second;
      LineStyle firstStyle = (LineStyle)firstItem.getValue();
      LineStyle secondStyle = (LineStyle)secondItem.getValue();
      // For example, offset 2, index 1, default style and length 3 give 2113.
      int firstKey = firstItem.getOffset() * 1000 + firstItem.getIndex() * 100 + (firstStyle.matchesAttributes(LineStyle.DEFAULT) ? 1 : 0) * 10 + firstItem.getLength();
      int secondKey = secondItem.getOffset() * 1000 + secondItem.getIndex() * 100 + (secondStyle.matchesAttributes(LineStyle.DEFAULT) ? 1 : 0) * 10 + secondItem.getLength();
      return firstKey - secondKey;
   }
}
