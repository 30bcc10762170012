package app.rtf;

import pdf.AffineMatrix;
import pdf.FloatPoint;
import pdf.Point;
import pdf.Rectangle2;
import pdf.Angles;

/**
 * Renders a chain of layout parts through a visitor. This base holds the position and transform,
 * and subclasses write the content.
 */
class FrameRenderer
{
  private AffineMatrix matrix;
  private Object scaleX;
  private Object scaleY;
  private Object bounds;
  LayoutPart node;
  LayoutPart next;

  FrameRenderer(LayoutPart node)
  {
    this.node = node;
  }

  /**
   * Visits parts from node onward. Each renderer's next field says where the walk resumes, so a
   * renderer that leaves next null ends the loop.
   */
  static void writeNodes(LayoutVisitor visitor, LayoutPart node)
  {
    while (node != null) {
      // A part with a classification is replaced by its previous sibling in the parent and checked
      // again, so nested wrappers resolve before anything is rendered.
      LayoutPart resolved = resolveWrapper(node);
      if (resolved != node) {
        node = resolved;
        continue;
      }

      FrameRenderer renderer = rendererFor(node);
      renderer.visit(visitor);
      node = renderer.next;
    }
  }

  /**
   * The renderer of one part: part type 32 (a line) is laid out as a frame, and every other type
   * (a table's row) is walked as paragraphs. Its next field says where a walk resumes.
   */
  static FrameRenderer rendererFor(LayoutPart node)
  {
    FrameRenderer renderer;
    if (node.getKind() != 32)
      renderer = new ParagraphWalker(node);
    else {
      renderer = new FrameLayout(node);
    }
    return renderer;
  }

  /**
   * A null layout writes nothing. Floats with wrap type 25604 are skipped here, so the throw
   * further down is never reached for them.
   */
  static void writeShapes(LayoutVisitor visitor, Container2 layout)
  {
    if (layout == null)
      return;

    for (int i = 0; i < layout.floatCount(); i++) {
      PositionedBox box = layout.getFloat(i);
      if (box.typeCode() == 25604)
        continue;

      FrameRenderer renderer = new FrameRenderer(box.getStart());
      renderer.setTransform(new AffineMatrix());

      Rectangle2 rect = Angles.toRect(box.innerBounds());

      // A ±90 rotation swaps the axes. Shifting by the height (for +90) or the width (for -90)
      // brings the content back into the box before it is moved to the box position.
      if (textDirection(box) != 0) {
        float angle = textDirection(box) == 3 ? -90 : 90;
        renderer.getTransform().rotate(angle, 1);
        if (angle > 0.0F)
          renderer.getTransform().translate(rect.getHeight(), 0.0F, 1);
        else {
          renderer.getTransform().translate(0.0F, rect.getWidth(), 1);
        }
      }
      renderer.getTransform().translate(rect.getX(), rect.getY(), 1);
      visitor.enter(renderer);

      // The walk stops at the peer after the box's last part, so each part of the box is visited
      // once.
      LayoutHolder source = box.getEnd().findNextPeer();

      LayoutPart node = box.getStart();
      while (node != source) {
        FloatPoint point = Angles.toPoint(new Point(node.getXOffset(), node.getYOffset()));
        int clip = box.typeCode();

        FrameRenderer sub;
        // Wrap type 21595 hands all remaining content to one ParagraphWalker and ends the loop at
        // once.
        if (clip != 21595) {
          if (clip == 25604) {
            throw new IllegalStateException();
          }
          LayoutPart nodeCopy;
          if (node.getKind() != 32) {
            sub = new ParagraphWalker(node);
            nodeCopy = node;
            node = ((WidthBox)nodeCopy).getStyle().getParentNode().getLastChild().getLastItem().findNextPeer();
          } else {
            sub = new FrameLayout(node);
            node = ((LineNode)node).getRunStyle().getLastItem().findNextPeer();
          }
        } else {
          sub = new ParagraphWalker(node);
          node = source;
        }

        // Each sub-renderer is placed at its own part's offset, converted from thousandths.
        sub.setOrigin(point);
        sub.visit(visitor);
      }

      visitor.leave(renderer);
    }
  }

  /**
   * The text direction of a paragraph frame (TextFrameLayout, whose source is the framed
   * paragraph); table frames keep their text horizontal, 0.
   */
  private static int textDirection(PositionedBox box)
  {
    return box.getSource() instanceof RunStyle ? ((RunStyle)box.getSource()).getParams().getTextDirection() : 0;
  }

  /**
   * Falls back to the node's own offset until an explicit value is set. getScaleX works the same
   * way.
   */
  float getScaleY() {
    return scaleY != null ? ((Float)scaleY).floatValue() : Angles.thousandthToFloat(node.getYOffset());
  }

  void setScaleX(float x)
  {
    this.scaleX = x;
  }

  void setTransform(AffineMatrix matrix)
  {
    this.matrix = matrix;
  }

  void setOrigin(FloatPoint point)
  {
    setScaleX(point.getX());
    setScaleY(point.getY());
  }

  // Subclasses write their own content.
  void visit(LayoutVisitor vistor)
  {
  }

  /**
   * The default bounds are a 3168-unit square centred on the origin, spanning -1584 to +1584 on
   * both axes.
   */
  Rectangle2 getBounds() {
    if (this.bounds == null) {
      this.bounds = new Rectangle2(-1584.0F, -1584.0F, 3168.0F, 3168.0F);
    }
    return (Rectangle2)this.bounds;
  }

  /**
   * The tag a renderer gives the group it opens for this part: ShapeBuilder's flags for the part,
   * 0 (no tag) for parts that are not tagged boxes.
   */
  int getElementKind() {
    return ShapeBuilder.getFlags(node);
  }

  void setScaleY(float y)
  {
    this.scaleY = y;
  }

  float getScaleX() {
    return this.scaleX != null ? ((Float)this.scaleX).floatValue() : Angles.thousandthToFloat(this.node.getXOffset());
  }

  AffineMatrix getTransform() {
    return this.matrix;
  }

  float getHeight() {
    return Angles.thousandthToFloat(this.node.getHeight());
  }

  float getWidth() {
    return Angles.thousandthToFloat(this.node.getWidth());
  }

  /**
   * The extent the bounds give the part downward: by default the part's height. Renderers that
   * take it from elsewhere override it; a renderer with no extent draws nothing.
   */
  float getOffsetX() {
    return getHeight();
  }

  /**
   * The extent the bounds give the part across: by default the part's width.
   */
  float getOffsetY() {
    return getWidth();
  }

  FloatPoint getOrigin() {
    return new FloatPoint(getScaleX(), getScaleY());
  }

  private static LayoutPart resolveWrapper(LayoutPart node)
  {
    return NodeUtils.hasClassification(node) ? ((LayoutNode2)node.getParentPart()).findPrevSibling(node) : node;
  }
}
