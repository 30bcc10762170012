/*
 * Keeps a stack of accumulated shape transforms. Each push composes the given transform onto the
 * current top, so the top always holds the combined state.
 */
package pdf;

import java.util.Stack;

class GraphicsStateStack {
  private Stack stack = new Stack();

  public Snapshot snapshot(Rectangle2 parentSize) {
    ShapeTransform found = this.current();
    AffineMatrix affineMatrix = found.computeMatrix();
    AffineMatrix positionMatrix = found.computeOffset();

    return new Snapshot(affineMatrix, positionMatrix);
  }

  public void pop() {
    // Popping an empty stack is ignored rather than throwing.
    if (this.stack.size() > 0) {
      this.stack.pop();
    }
  }

  public void push(GraphicsTransform graphicsTransform) {
    ShapeTransform current2 = this.current().copyWith(graphicsTransform);
    this.stack.push(current2);
  }

  public ShapeTransform current() {
    // When the stack is empty, a fresh default transform is returned each time and is never
    // stored.
    return this.stack.size() == 0 ? new ShapeTransform() : (ShapeTransform)this.stack.peek();
  }
}
