/*
 * Walks a field's nodes with a ResultIterator and a stack to find each outermost nested field
 * result. Scope 0 covers the owner from its start to its location, and scope 1 from its separator
 * to its end. Each advanceToResult call resumes where the last one stopped and stores the built
 * Field for getResult.
 */
package app.rtf;

import java.util.Stack;

class FieldWalker {
  private app.rtf.Field owner;
  private app.rtf.ResultIterator iterator;
  private Stack stack = new Stack();
  private app.rtf.Field current;
  
  FieldWalker(app.rtf.Field owner, int scope) {
    this.owner = owner;
    reset(scope);
  }
  
  private app.rtf.PositionRange createSource(int scope) {
    switch (scope) {
      case 0 :
        return new app.rtf.PositionRange(owner.getStart(), false, owner.getLocation(), false);
      case 1 :
        // Without a separator, scope 1 has no range, so advanceToResult returns false at once; any
        // other scope throws.
        return owner.hasSeparator() ? new app.rtf.PositionRange(owner.getSeparator(), false, owner.getEnd(), false) : null;
    }
    throw new IllegalStateException();
  }
  
  app.rtf.Field getResult() {
    return current;
  }
  
  void reset(int scope) {
    app.rtf.PositionRange source = createSource(scope);
    iterator = (source != null) ? new app.rtf.ResultIterator(source) : null;
    stack.clear();
    current = null;
  }
  
  boolean advanceToResult() {
    app.rtf.Attribute2 node;
    if (iterator == null) { return false; }
    while (iterator.hasMore()) {
      node = iterator.getCurrent();
      switch (node.getType()) {
        case 17 :
        case 16 :
          stack.push(node);
          break;
        case 18 :
          app.rtf.ToggleElement toggle = (app.rtf.ToggleElement)(node);
          // The pop order assumes the wrapper was pushed after the begin character; a disabled
          // toggle has no wrapper to pop.
          app.rtf.WrapperNode wrapper = toggle.isEnabled() ? ((app.rtf.WrapperNode)(stack.pop())) : null;
          app.rtf.FieldBeginChar begin = ((app.rtf.FieldBeginChar)(stack.pop()));
          // Only the outermost field completes a result
          if (stack.size() == 0) {
            current = app.rtf.ElementFactory2.create(begin, wrapper, toggle);
            return true;
          }
      }
    }
    return false;
  }
}
