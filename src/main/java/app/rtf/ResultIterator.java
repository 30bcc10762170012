/*
 * Walks the nodes of a PositionRange by moving a NodeRange cursor, acting as its own callback to
 * redirect the cursor when some node types are entered or left. hasMore and findMatch advance the
 * cursor, and getCurrent reads the node under it. applyFilter returns the current node cut to the
 * part inside the source range. As an Iterator, hasNext does the advancing and next only returns
 * the current node.
 */
package app.rtf;

import java.util.Iterator;

class ResultIterator implements ValueListener, Iterator {
  private app.rtf.NodeRange currentRange;
  private app.rtf.PositionRange source;
  
  ResultIterator(app.rtf.PositionRange source) {
    this.source = source;
  }
  
  protected static app.rtf.Attribute2 resolveIndirect(app.rtf.Attribute2 node) {
    if (node == null) { return null; }
    return (node.getType() == 3) ? node.getParentNode() : node;
  }
  
  protected static app.rtf.Attribute2 resolveFinal(app.rtf.Attribute2 node) {
    if (node == null) { return null; }
    switch (node.getType()) {
      case 4 :
        app.rtf.ParentNode layout = ((app.rtf.SectionNode)(node.getParentNode())).getLayout();
        return (layout != null) ? layout.getFirstChild2() : null;
      case 3 :
        return ((app.rtf.TextRunNode)(node)).getFirstChild2();
    }
    return node;
  }
  
  private boolean isExhausted(boolean strict) {
    if (!atEnd()) { return false; }
    // At the end position the walk is over, unless that is also the start or the source has an
    // end; then it stops only once the cursor is at an end and the check is not strict.
    if (atStart() || source.hasEnd()) { return currentRange.isAtEnd() && !(strict); }
    return true;
  }
  
  app.rtf.Attribute2 applyFilter(Combiner combiner, boolean copy) {
    app.rtf.NodeRange startRange = getSource().getStart();
    app.rtf.NodeRange endRange = getSource().getEnd();
    int offset;
    int length;
    boolean flag;
    app.rtf.Attribute2 node = getCurrent();
    if (copy) {
      node = node.deepClone(true);
    }
    // extract is the opposite of copy, so the original node is never shortened: without copy
    // extractRange clones it, and with copy it trims the clone made above.
    boolean extract = !(copy);
    switch (getCurrent().getType()) {
      case 15 :
        app.rtf.TextNode text = (app.rtf.TextNode)(node);
        // Offset is the start index on the start node, and the cut ends at the end index on the
        // end node. Hello with indexes 1 and 4 gives offset 1, length 3 and the text ell.
        offset = (atStart() ? startRange.getIndex() : 0);
        length = (atEnd() && !(endRange.isAtEnd())) ? endRange.getIndex() : text.getText().length();
        length -= offset;
        if (length < text.getText().length()) {
          node = text.extractRange(offset, length, extract);
        }
    }
    if (combiner != null) {
      flag = (node != getCurrent()) ? true : false;
      node = combiner.combine(getCurrent(), node, !(flag));
    }
    return node;
  }
  
  app.rtf.NodeRange getRange() {
    return currentRange;
  }
  
  @Override
  public void onValue(int v) {
    app.rtf.NodeRange range;
    app.rtf.Attribute2 resolved;
    switch (v) {
      case 5 :
        resolved = resolveFinal(getCurrent());
        if (resolved != getCurrent()) {
          range = app.rtf.NodeRange.startingAt(resolved);
          currentRange = range;
        }
        break;
      case 4 :
        resolved = resolveIndirect(getCurrent());
        if (resolved != getCurrent()) {
          range = app.rtf.NodeRange.endingAt(resolved);
          currentRange = range;
        }
        break;
    }
    onAdvance(v);
  }
  
  boolean findNext(boolean forward) {
    return findMatch(forward, true);
  }
  
  boolean findMatch(boolean forward, boolean recursive) {
    app.rtf.Attribute2 start;
    if (source.isBoundary()) { return false; }
    if (source.isEmpty()) { return false; }
    if (currentRange == null) {
      currentRange = source.getStart().copy();
      // The first call only places the cursor on the start node and reports it when the source has
      // a start.
      if (source.hasStart()) { return true; }
    }
    if (isExhausted(false)) { return false; }
    start = getCurrent();
    do {
      if (!(currentRange.moveToWithCallback(null, true, forward, true, !(recursive), true, this))) { return false; }
      if (isExhausted(!(recursive))) { return false; }
    } while (recursive && (currentRange.isAtEnd() || getCurrent() == start));
    return true;
  }
  
  protected void onAdvance(int v) {}
  
  boolean hasMore() {
    return findNext(true);
  }
  
  app.rtf.PositionRange getSource() {
    return source;
  }
  
  protected boolean atStart() {
    return source.getStart().isSameNode(currentRange);
  }
  
  protected boolean atEnd() {
    return source.getEnd().isSameNode(currentRange);
  }
  
  app.rtf.Attribute2 getCurrent() {
    return (currentRange != null) ? currentRange.getNode() : null;
  }
  
  @Override
  public boolean hasNext() {
    return hasMore();
  }
  
  @Override
  public Object next() {
    return getCurrent();
  }
  
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
