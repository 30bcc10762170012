/*
 * Tracks the span of layout nodes touched by edits to a StoryLayout and rebuilds their runs when
 * flushed. processNode and insertAfter change the node list through a private copy of the story's
 * cursor and widen startNode and endNode, while depth counts the edits since the last flush. flush
 * recomputes line and hidden flags from startNode to endNode and detaches flagged boundaries. When
 * depth is non-zero it then feeds the nodes from the cursor back to startNode into a TreeBalancer
 * before clearing the range, so edits come first and one flush follows.
 */
package app.rtf;

import java.util.HashMap;
import pdf.FontRegistry;

class RangeEditor {
  private LayoutBox2 startNode;
  private LayoutBox2 endNode;
  private int depth;
  private StoryLayout context;
  private NodeCursor nodeCursor;

  RangeEditor(StoryLayout editContext) {
    context = editContext;
    nodeCursor = context.getCursor().copy();
  }
  /**
   * A null candidate moves the cursor to the last or first node and returns that node; otherwise
   * the candidate is handed to the cursor's remove and returned unchanged.
   */
  private LayoutBox2 pickNode(LayoutBox2 candidate, boolean preferEnd) {
    if (candidate == null) {
      if (preferEnd) {
        nodeCursor.moveLast();
      }
      else {
        nodeCursor.moveFirst();
      }
    }
    else {
      nodeCursor.remove(candidate);
    }

    return candidate == null ? (LayoutBox2)nodeCursor.peekCurrent() : candidate;
  }
  private RunStyle convertRun(LayoutBox2 run) {
    return context.appendNode(run);
  }
  /**
   * Results come back through the one-element arrays: endCarrier gets the node the rebuilt runs
   * end at, or null, and runHolder gets their run. The walk from endNode stops at the first
   * boundary or when isBeforeStart turns true.
   */
  private void resolveRange(LayoutBox2[] endCarrier, RunStyle[] runHolder) {
    if (startNode == null) {
      nodeCursor.moveFirst();
      startNode = (LayoutBox2)nodeCursor.peekCurrent();
    }

    LayoutBox2 v = pickNode(endNode, true);
    for (endNode = v; !endNode.isBoundary() && !nodeCursor.isBeforeStart(); endNode = (LayoutBox2)nodeCursor.peekCurrent()) {
      nodeCursor.moveNext();
    }

    endCarrier[0] = endNode;
    // A boundary already laid out keeps its run; one not laid out yet (the end of a new story)
    // gets a new run, as the end of a story without a closing mark does.
    if (endCarrier[0].isBoundary() && endCarrier[0].hasLayoutInfo()) {
      runHolder[0] = endCarrier[0].getRun();
      if (!nodeCursor.isAtEnd()) {
        nodeCursor.movePrevious();
      }
    }
    else if (endCarrier[0].isBoundary() || nodeCursor.isBeforeStart()) {
      insertDefaultRun();
      runHolder[0] = convertRun(endNode);
      endCarrier[0] = null;
    }
    else {
      endCarrier[0] = (LayoutBox2)nodeCursor.nextValue();
      runHolder[0] = endCarrier[0].getRun();
      if (runHolder[0] == null) {
        // The end node has no run, so a copy of the cursor borrows the run of the first boundary
        // after it, leaving runHolder null if none follows.
        NodeCursor probe = nodeCursor.copy();

        while (probe.moveNext()) {
          LayoutBox2 c = (LayoutBox2)probe.peekCurrent();
          if (c.isBoundary()) {
            runHolder[0] = c.getRun();
            break;
          }
        }
      }
    }
  }
  static void discardArgs(Object... args) {
  }
  /**
   * Starts at startNode and detaches each boundary flagged last-in-line; once endNode is seen, the
   * walk stops right after the first unflagged node. With endNode and the next node flagged and
   * the one after unflagged, all three are passed before it stops.
   */
  private void normalizeCursor() {
    pickNode(startNode, false);
    boolean resetting = false;

    while (!nodeCursor.isBeforeStart()) {
      LayoutBox2 e = (LayoutBox2)nodeCursor.peekCurrent();
      resetting = resetting || e == endNode;
      boolean wasLast = e.isLastInLine2();
      if (e.isBoundary() && e.isLastInLine2()) {
        e.detachFromParents();
      }

      nodeCursor.moveNext();
      if (resetting && !wasLast) {
        break;
      }
    }
  }
  /**
   * Only the two box codes with a positive indent are forced last-in-line; other nodes keep their
   * flag.
   */
  private static void updateSpacing(LayoutBox2 node) {
    int code = node.getBoxType();
    if ((code == 21779 || code == 21788) && node.getIndent() > 0) {
      node.setLastInLine(true);
    }
  }
  /**
   * Only text-run box types take part; the run is copied into the node just before it, and nothing
   * happens when no node precedes it.
   */
  private void applyRun(TextRun run) {
    if (!NodeKinds.isTextRun(run.getBoxType())) {
      return;
    }
    else {
      nodeCursor.remove(run);
      if (!nodeCursor.movePrevious()) {
        return;
      }
      else {
        TextRun v = (TextRun)nodeCursor.peekCurrent();
        run.copyInto(v);
      }
    }
  }
  static void discardAllArgs(Object... args) {
  }
  /**
   * Nodes in different lists order by list offset. Within one list the scan from a passes
   * zero-span nodes freely but stops at the second positive-span node, so a, x (span 0), y (span
   * 3), b gives true, while an extra z (span 2) before b gives false.
   */
  static boolean nodesOrdered(LayoutBox2 a, LayoutBox2 b) {
    int sa = a.getListOffset();
    int sb = b.getListOffset();
    if (sa != sb) {
      return sa < sb;
    }
    else {
      NodeCursor c = a.getContent().getCursor();
      c.remove(a);
      boolean backward = false;

      while (c.moveNext()) {
        if (c.peekCurrent() == b) {
          return true;
        }
        if (((LayoutBox2)c.peekCurrent()).getSpan() <= 0) {
          continue;
        }
        if (backward) {
          break;
        }
        backward = true;
      }
      return false;
    }
  }
  // Walks from the start node up to the end node and recomputes the line flags of each node.
  private void markBoundaries() {
    ContextTracker tracker = new ContextTracker();
    pickNode(startNode, false);
    // Hidden paragraph and field marks are left out of the lines only while the layout defaults are
    // not enabled. A box's hidden flag is the one the style builder stores with setItalic (key 130).
    boolean hideHidden = !context.getBounds().getDefaultSettings().isEnabled();
    // The last DocumentNodeWrapper seen since the previous section node; a kept paragraph mark
    // flags it too.
    LayoutBox2 currentMarker = null;
    while (!nodeCursor.isBeforeStart()) {
      LayoutBox2 node = (LayoutBox2)nodeCursor.peekCurrent();
      // Read before the node is handled so the loop can stop right after processing endNode.
      boolean last = nodeCursor.peekCurrent() == endNode;
      tracker.update(node);
      if (node instanceof IndentedBase) {
        boolean closing = node instanceof PageNumberField;
        if (!closing && !(node instanceof TextRunMarker)) {
          if (node instanceof BulletLevel) {
            node.setLastInLine(tracker.isExiting());
          }
          else if (node instanceof RtfLayoutNode) {
            // Kind 2 takes the tracker's open state; other kinds copy their field start's flag. Hidden
            // for kind 1 or when hasValue is false.
            node.setLastInLine(node.getLayoutType() == 2 ? tracker.isEntering() : ((RtfLayoutNode)node).getLeftmost().isLastInLine2());
            node.setHidden(node.getLayoutType() == 1 || !ContextTracker.isTerminal((RtfLayoutNode)node));
          }
          else {
            currentMarker = node instanceof DocumentNodeWrapper ? (DocumentNodeWrapper)node : null;
            node.setLastInLine(false);
          }
        }
        else {
          // && binds tighter than ||, so this reads (hideHidden && hidden) || open.
          boolean flag = hideHidden && node.getMetrics().isHidden() || tracker.isEntering();
          if (!closing) {
            node.setHidden(flag);
          }
          else {
            node.setLastInLine(flag);
          }
        }
      }
      else if (node.getBoxType() == 21537) {
        boolean keep = tracker.isEntering();
        // A mark is always kept while the tracker reports entering; otherwise only a hidden one,
        // with hideHidden on and no pending nodes, is checked further.
        if (!keep && hideHidden && node.getMetrics().isHidden() && !hasPendingNodes()) {
          // A hidden mark joins its paragraph to the next only when the following node has the
          // same indent.
          keep = ((LayoutBox2)nodeCursor.nextValue()).getIndent() == node.getIndent();
          if (!keep) {
            // Look back over the preceding flagged nodes for a section node.
            NodeCursor c = nodeCursor.copy();
            while (c.movePrevious()) {
              LayoutBox2 e = (LayoutBox2)c.getCurrent();
              if (NodeKinds.isSectionCode(e.getBoxType())) {
                keep = true;
                break;
              }
              if (!e.isLastInLine2()) {
                break;
              }
            }
          }
        }

        node.setLastInLine(keep);
        if (keep && currentMarker != null) {
          currentMarker.setLastInLine(true);
        }
      }
      else if (NodeKinds.isNumberingCode(node.getBoxType())) {
        // A hidden cell or story end stays in the lines: left out, it joins two cells or runs the
        // line breaker past the story's end.
        node.setLastInLine(node.getBoxType() == 25604 && ((ShapeElement)node).getShapeAdapter().isNone() || tracker.isEntering());
        updateSpacing(node);
      }
      else {
        node.setLastInLine(hideHidden && node.getMetrics().isHidden() || tracker.isEntering());
      }

      if (NodeKinds.isSectionCode(node.getBoxType())) {
        currentMarker = null;
      }

      if (last) {
        break;
      }

      nodeCursor.moveNext();
    }
  }
  /**
   * Runs after a removal, with the cursor at the gap. An empty list clears the range. Before the
   * first node the end is cleared, and the start moves to the last node on the first edit or when
   * the removed node was startNode. Elsewhere end and start are pulled to the current node and the
   * node before it when this is the first edit, the old bound was the removed node, or the current
   * node lies beyond that bound.
   */
  private void trackBoundary(LayoutBox2 node) {
    if (nodeCursor.isEmpty()) {
      startNode = null;
      endNode = null;
      depth = 0;
    }
    else {
      if (nodeCursor.isBeforeFirst()) {
        endNode = null;
        if (startNode == node || depth == 0 && nodeCursor.moveLast()) {
          startNode = (LayoutBox2)nodeCursor.peekCurrent();
        }
      }
      else {
        LayoutBox2 current = (LayoutBox2)nodeCursor.peekCurrent();
        if (depth == 0 || endNode == node || endNode != null && nodesOrdered(endNode, current)) {
          endNode = current;
        }

        if (startNode != null || depth == 0) {
          if (nodeCursor.isAtEnd()) {
            startNode = null;
          }
          else if (depth == 0 || startNode == node || nodesOrdered(current, startNode)) {
            nodeCursor.movePrevious();
            startNode = (LayoutBox2)nodeCursor.peekCurrent();
          }
        }
      }

      ++depth;
    }
  }
  /**
   * The first edit takes n0 and n1 as given; later ones only widen, where a null bound clears that
   * side and a non-null one replaces it when it lies outside the range.
   */
  private void setBoundaries(LayoutBox2 n0, LayoutBox2 n1) {
    if (depth == 0) {
      startNode = n0;
      endNode = n1;
    }
    else {
      if (n0 == null) {
        startNode = null;
      }
      else if (startNode != null && nodesOrdered(n0, startNode)) {
        startNode = n0;
      }

      if (n1 == null) {
        endNode = null;
      }
      else if (endNode != null && nodesOrdered(endNode, n1)) {
        endNode = n1;
      }
    }

    ++depth;
  }
  /**
   * Only nodes of layout type 2 or 3 with a linked box are handled; a type 3 node is itself
   * endField, and a type 2 node's linked box is, while node becomes the type 2 side. Each node in
   * between that has no previous sibling, or that sits where no nested type 2 node is open, gets
   * node as previous sibling. The map holds nested type 2 nodes until their type 3 partner
   * appears. Then endField shares node's previous sibling and the range widens to both.
   */
  private void linkFields(LayoutBox2 node) {
    if (node.getLinkedBox() != null && (2 == node.getLayoutType() || 3 == node.getLayoutType())) {
      LayoutBox2 endField;
      if (node.getLayoutType() == 3) {
        endField = node;
      }
      else {
        endField = node.getLinkedBox();
      }

      if (node.getLayoutType() != 2) {
        node = node.getLinkedBox();
      }

      HashMap<LayoutBox2, LayoutBox2> openFieldLinks = new HashMap<>();
      nodeCursor.remove(node);

      while (nodeCursor.moveNext() && nodeCursor.peekCurrent() != endField) {
        LayoutBox2 link = (LayoutBox2)nodeCursor.peekCurrent();
        if (link.getPreviousSibling2() == null || openFieldLinks.size() == 0) {
          link.setPreviousSibling(node);
        }

        if (link.getLinkedBox() == null) {
          continue;
        }

        if (2 == link.getLayoutType()) {
          openFieldLinks.put(link, link.getLinkedBox());
        }
        else if (3 == link.getLayoutType() && openFieldLinks.containsKey(link.getLinkedBox())) {
          openFieldLinks.remove(link.getLinkedBox());
        }
      }

      endField.setPreviousSibling(node.getPreviousSibling2());
      setBoundaries(node, endField);
    }
  }
  /**
   * The first edit sets both bounds to node; an insert at the front moves the start, one right
   * after endNode moves the end, and any other widens whichever side node falls outside.
   */
  private void insertNode(LayoutBox2 current, LayoutBox2 node) {
    if (depth == 0) {
      endNode = node;
      startNode = node;
    }
    else if (current == null) {
      startNode = node;
      if (depth == 0) {
        endNode = node;
      }
    }
    else if (current == endNode) {
      endNode = node;
    }
    else {
      if (endNode != null && nodesOrdered(endNode, node)) {
        endNode = node;
      }

      if (startNode != null && nodesOrdered(node, startNode)) {
        startNode = node;
      }
    }

    ++depth;
  }
  /**
   * True when the cursor is before its start; otherwise only node list kinds 2, 3 and 4 count, and
   * then only when the next node is a TabNode or TextRunMarker.
   */
  private boolean hasPendingNodes() {
    if (nodeCursor.isBeforeStart()) {
      return true;
    }
    else {
      int ct = context.newNodeList();
      if (ct != 2 && ct != 3 && ct != 4) {
        return false;
      }
      else {
        NodeCursor d = nodeCursor.copy();
        d.moveNext();
        LayoutBox2 next = (LayoutBox2)d.peekCurrent();
        return next instanceof TabNode || next instanceof TextRunMarker;
      }
    }
  }
  /**
   * Adds a zero-height Times New Roman break of box type 21639, with interned metrics and
   * paragraph spacing, after the current node. This happens only when the cursor is before its
   * start and the current node is not already such a break, and for a text run only when the node
   * list kind is not 2, 3 or 4.
   */
  private void insertDefaultRun() {
    if (!nodeCursor.isBeforeStart()) {
      return;
    }
    else {
      LayoutBox2 current = (LayoutBox2)nodeCursor.peekCurrent();
      if (21639 == current.getBoxType()) {
        return;
      }
      if (NodeKinds.isTextRun(current.getBoxType())) {
        int ct = context.newNodeList();
        if (ct == 2 || ct == 3 || ct == 4) {
          return;
        }
      }
      LayoutBox2 run = new BreakCharacter(21639);
      run.setIndent(0);
      DocumentLayout document = context.getBounds();
      CellStyle fontProps = new CellStyle(document.getInternTables());
      fontProps.setFontName("Times New Roman");
      fontProps.setFontFinder(FontRegistry.getInstance());
      fontProps.setFontHeight(0);
      run.setMetrics(CellStyle.intern(fontProps));
      ParagraphProps paraProps = new ParagraphProps(document.getInternTables());
      paraProps.setSpaceAfter(2);
      paraProps.setSpaceBefore(1);
      run.setParagraphProps(ParagraphProps.intern(paraProps));
      insertAfter(current, run);
    }
  }
  /**
   * dst's previous sibling becomes src when src is a type 2 node linked to something other than
   * dst; otherwise dst takes src's previous sibling.
   */
  private static void copyStyle(LayoutBox2 src, LayoutBox2 dst) {
    if (src == null) {
      return;
    }
    else {
      dst.setPreviousSibling(src.getLayoutType() == 2 && src.getLinkedBox() != null && src.getLinkedBox() != dst ? src : src.getPreviousSibling2());
    }
  }
  /**
   * Returns true and does nothing when no edits are pending; otherwise it opens an update that
   * resetState closes in flush's finally block, so the two stay paired.
   */
  private boolean checkDepth() {
    if (depth == 0) {
      return true;
    }
    else {
      context.beginUpdate(1);
      return false;
    }
  }
  private void resetState() {
    context.endUpdate();
    depth = 0;
    startNode = null;
    endNode = null;
  }
  /**
   * Flags are recomputed and the cursor normalized even with no pending edits; only the run
   * rebuild is skipped.
   */
  void flush() {
    markBoundaries();
    normalizeCursor();
    if (!checkDepth()) {
      try {
        LayoutBox2[] end = new LayoutBox2[1];
        RunStyle[] style = new RunStyle[1];
        resolveRange(end, style);
        LayoutBox2 rangeEnd = end[0];
        RunStyle runModel = style[0];

        TreeBalancer builder = new TreeBalancer(runModel, rangeEnd);
        LayoutBox2 current;
        // Feeds nodes to the builder from the cursor's position back to startNode, stopping early
        // if the cursor cannot move back.
        do {
          current = (LayoutBox2)nodeCursor.peekCurrent();
          builder.select(current);
        } while (current != startNode && nodeCursor.movePrevious());

        discardAllArgs(context);
        nodeCursor.remove(endNode);
        builder.attach(((LayoutBox2)nodeCursor.peekCurrent()).getRun());
      }
      finally {
        // Clears the range and depth and ends the update even when the rebuild throws.
        resetState();
      }

    }
  }
  /**
   * Runs in its own update. A text run first hands its content to the node before it; then the
   * node is detached, the cursor is taken to it and the current entry removed, and trackBoundary
   * adjusts the range around the gap.
   */
  void processNode(LayoutBox2 node) {
    try {
      context.beginUpdate(1);
      if (NodeKinds.isTextRun(node.getBoxType())) {
        applyRun((TextRun)node);
      }

      node.detachFromParents();
      nodeCursor.remove(node);
      nodeCursor.removeCurrent();
      trackBoundary(node);
    }
    finally {
      context.endUpdate();
    }
  }
  /**
   * A null current inserts at the front, else the node goes after current; either way the cursor
   * ends on the new node. Afterwards the range is widened and field links are rebuilt from it.
   */
  void insertAfter(LayoutBox2 current, LayoutBox2 node) {
    node.setStoryLayout(context);
    if (current == null) {
      nodeCursor.moveFirst();
      nodeCursor.addRange(node, node.getSpan());
      nodeCursor.movePrevious();
    }
    else {
      copyStyle(current, node);
      nodeCursor.remove(current);
      nodeCursor.insertBefore(node, node.getSpan());
      nodeCursor.moveNext();
    }

    // insertNode and setBoundaries each bump depth, so inserting a linked type 2 or 3 node counts
    // twice.
    insertNode(current, node);
    linkFields(node);
  }
}
