/*
 * Builds one grid of column spans from the cell edges of every table row, then maps one row at a
 * time onto it. buildSpans runs once in the constructor. Each load fills startIndex, per-cell span
 * counts, tail and remaining for one row, and nextOffset then hands out those counts in cell
 * order.
 */
package app.rtf;

import pdf.CharMap;

class WidthLayout {
  private int totalSize;
  private int startIndex;
  private int tail;
  private int remaining;
  private int version;
  private int cursorIndex;
  private int[] spans;
  private int[] offsets;

  WidthLayout(TableElement table) {
    buildSpans(table);
  }
  /**
   * Counts spans from startPos until their sum reaches totalSize or the grid ends; spans 30, 30,
   * 20 with size 50 give 2, and a size of 0 gives 0.
   */
  private int countSpans(int startPos, int totalSize) {
    int count;
    for(count = 0; totalSize > 0 && startPos < spans.length; ++count) {
      totalSize -= spans[startPos];
      ++startPos;
    }

    return count;
  }
  /**
   * Each row adds its left indent (4340) plus leading width (wBefore, 4250), then the running
   * right edge of every cell (cell width, 3010).
   * Points 10, 40, 70 give spans 30, 30.
   */
  private void buildSpans(TableElement table) {
    CharMap charMap = new CharMap();
    ContentNodeList lines = table.getRows();

    for (int i = 0; i < lines.getCount(); ++i) {
      ContentNode line = lines.get(i);
      TextRangeList children = line.getChildren();
      int start = line.buildText().getLeftIndent() + line.buildText().getHeight();

      charMap.put(start, null);

      for (int j = 0; j < children.getCount(); ++j) {
        ElementNode child = children.get(j);
        start += child.getAttributes().getLineHeight();
        charMap.put(start, null);
      }
    }

    // Neighbouring edges become gaps, and repeated edges collapse into one key; a table with no
    // rows gives an empty array.
    spans = new int[Math.max(charMap.size() - 1, 0)];

    for (int i = 0; i < spans.length; ++i) {
      spans[i] = charMap.keyAt(i + 1) - charMap.keyAt(i);
    }
  }
  int getTotalSize() {
    return totalSize;
  }
  void load(ContentNode node) {
    cursorIndex = 0;
    totalSize = node.buildText().getHeight();
    int scanOffset = 0;
    int index = 0;

    // Skip the spans covered by the leading width.
    while (scanOffset < totalSize && index < spans.length) {
      scanOffset += spans[index];
      ++index;
    }

    startIndex = index;

    TextRangeList children = node.getChildren();
    offsets = new int[children.getCount()];
    int currentOffset = startIndex;

    for (int i = 0; i < children.getCount(); ++i) {
      ElementNode child = children.get(i);
      int spanCount = countSpans(currentOffset, child.getAttributes().getLineHeight());
      // Each cell covers at least one column, so a zero-width cell still advances the position.
      spanCount = spanCount > 0 ? spanCount : 1;
      offsets[i] = spanCount;
      currentOffset += spanCount;
    }

    tail = node.buildText().getMargin();
    remaining = spans.length - currentOffset;
    ++version;
  }
  int getRemaining() {
    return remaining;
  }
  int getStartIndex() {
    return startIndex;
  }
  /**
   * Returns the next cell's span count; load resets the position, and a call past the last cell
   * throws ArrayIndexOutOfBoundsException.
   */
  int nextOffset() {
    return offsets[cursorIndex++];
  }
  int getTail() {
    return tail;
  }
  int[] getSpans() {
    return spans;
  }
}
