package app.rtf;

/**
 * The wrap mode of a text line against the space left, in the codes WrapModeChooser gives a table
 * row: 1 when the line fits; otherwise, as a line cannot be split, 3 to keep it where it is (the
 * first line on the first word, 8 when a trailing mark follows it), 6 for another first line, which
 * takes its paragraph along, and 5 for any later line, which moves on by itself. A line takes the
 * larger of its height and its wrap height (a minimum, unset on most lines), as BlockLayout counts it.
 */
class LineWrapChooser
{
  static int chooseWrap(LineNode line, int availableHeight, boolean firstWord)
  {
    if (Math.max(line.getNextHeight(), line.getWrapHeight()) <= availableHeight) {
      return 1;
    }
    if (!line.isFirstChild()) {
      return 5;
    }
    if (!firstWord) {
      return 6;
    }
    LayoutHolder next = line.findNextPeer();
    return (next instanceof LineNode) && ((LineNode) next).isTrailingMark() ? 8 : 3;
  }
}
