/*
 * Walks a layout tree and draws each part through a renderer that shares one graphics-state stack.
 * For most part kinds, a nonzero getFlags value is pushed as an element before drawing and popped
 * right after, so the flag covers only that part's output. Tabs are drawn without this bracketing.
 * Entering a text run starts a paragraph. Leaving it finishes the renderer and keeps the stack's
 * current container as the result.
 */
package app.rtf;

class PropertyWriter extends LayoutVisitor {

  private RtfPageRenderer writer;
  private pdf.Node2 shape;
  private GraphicsStateStack state;

  public PropertyWriter(LineNode root) {
    // The root's own flags, if any, become an ignored value on the group the stack is built on.
    this.state =
        ShapeBuilder.buildTextContext(root, ShapeBuilder.buildOptions((LayoutPart) root));
    writer = new RtfPageRenderer(state);
  }

  @Override
  void enter(VisitableNode textPart) {
    int flags = ShapeBuilder.getFlags(textPart.node);
    if (flags != 0) {
      state.beginElement(flags);
    }
    writer.renderText(textPart);
    if (flags != 0) {
      state.popContainer();
    }
  }

  @Override
  void enter(FieldKindNode graphicsNode) {
    int flags = ShapeBuilder.getFlags(graphicsNode.node);
    if (flags != 0) {
      state.beginElement(flags);
    }
    writer.renderLineBreak(graphicsNode);
    if (flags != 0) {
      state.popContainer();
    }
  }

  @Override
  void enter(FormulaLayout imageNode) {
    int flags = ShapeBuilder.getFlags(imageNode.node);
    if (flags != 0) {
      state.beginElement(flags);
    }
    writer.renderShape(imageNode);
    if (flags != 0) {
      state.popContainer();
    }
  }

  @Override
  void enter(ParagraphHandle listMarker) {
    int flags = ShapeBuilder.getFlags(listMarker.node);
    if (flags != 0) {
      state.beginElement(flags);
    }
    writer.renderSymbol(listMarker);
    if (flags != 0) {
      state.popContainer();
    }
  }

  @Override
  void enter(ExpressionNode2 tabPart) {
    writer.renderTab(tabPart);
  }

  @Override
  void enter(ShapeRef shapeGroup) {
    int flags = ShapeBuilder.getFlags(shapeGroup.node);
    if (flags != 0) {
      state.beginElement(flags);
    }
    writer.renderPicture(shapeGroup);
    if (flags != 0) {
      state.popContainer();
    }
  }

  @Override
  void leave(TextRunLayout textBox) {
    writer.finish();
    shape = state.getContainer();
  }

  @Override
  void enter(TextRunLayout shapeRef) {
    writer.startParagraph(shapeRef);
  }

  /**
   * Null until a TextRunLayout has been left; each later leave overwrites it.
   */
  pdf.Node2 getShape() {
    return shape;
  }
}
