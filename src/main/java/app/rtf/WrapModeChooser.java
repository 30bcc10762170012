package app.rtf;

class WrapModeChooser
{
  /**
   * Returns a wrap mode code. It is 1 when the wrap height fits availableWidth. Modes 5 and 6 skip
   * child layout, and mode 3 becomes 8 when the next peer is a trailing mark. A row splits only
   * when its format allows it (key 4360, the inverse of cantSplit); a first row
   * too tall for the space splits (3) only with height rule 0 (at least).
   */
  static int chooseWrap(WidthBox box, int availableWidth, boolean firstWord)
  {
    int wrapMode;
    if (box.getWrapHeight() <= availableWidth) {
      wrapMode = 1;
    } else if ((!box.getStyle().getRowFormat().canSplit()) || (box.getLeadWidth() > availableWidth)) {
      if (box.isFirstChild())
        wrapMode = firstWord ? 3 : 6;
      else
        wrapMode = 5;
    }
    else {
      if ((box.getTrailWidth() <= availableWidth) || ((box.isFirstChild()) && (firstWord))) {
        box.getLeadWidth();
        if ((LayoutUtil3.fitToWidth(box, availableWidth) == 0) && (hasWrapFlag(box)))
          wrapMode = 8;
        else {
          wrapMode = 3;
        }
      }
      else if (box.isFirstChild())
        wrapMode = box.getStyle().getRowFormat().getHeightRule() == 0 ? 3 : 6;
      else
        wrapMode = 5;
    }

    // Forces mode 6 when the box is layout-ready, unless it is the first child on the first word.
    if (needsBreak(box, firstWord)) {
      wrapMode = 6;
    }
    if ((wrapMode != 5) && (wrapMode != 6)) {
      box.layoutChildren();
      // Height is clamped to availableWidth only after the children are laid out.
      box.setHeight(Math.min(box.getHeight(), availableWidth));
    }

    if ((wrapMode == 3) && (hasWrapFlag(box)))
      wrapMode = 8;
    return wrapMode;
  }

  private static boolean needsBreak(WidthBox box, boolean firstWord)
  {
    return (firstWord) && (box.isFirstChild()) ? false : box.isLayoutReady();
  }

  private static boolean hasWrapFlag(LayoutPart node) {
    LayoutHolder sibling = node.findNextPeer();
    return ((sibling instanceof LineNode)) && (((LineNode)sibling).isTrailingMark());
  }
}
