package app.rtf;

import java.util.Comparator;

/**
 * Orders items by offset, then index, then whether the style matches the default,
 * then length.
 */
class CellOrderComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      PositionedValue firstItem = (PositionedValue)first;
      PositionedValue secondItem = (PositionedValue)second;
      LineStyle firstStyle = (LineStyle)firstItem.getValue();
      LineStyle secondStyle = (LineStyle)secondItem.getValue();
      // Compares offset, index, default-style match and length in turn.
      int result = Integer.compare(firstItem.getOffset(), secondItem.getOffset());
      if (result == 0) result = Integer.compare(firstItem.getIndex(), secondItem.getIndex());
      if (result == 0) result = Integer.compare(firstStyle.matchesAttributes(LineStyle.DEFAULT) ? 1 : 0, secondStyle.matchesAttributes(LineStyle.DEFAULT) ? 1 : 0);
      if (result == 0) result = Integer.compare(firstItem.getLength(), secondItem.getLength());
      return result;
   }
}
