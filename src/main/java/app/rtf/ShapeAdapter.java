package app.rtf;

/**
 * Common view over drawing nodes. create picks the adapter by node type: types 11 and 12 are
 * wrapped as drawing shapes, 28 as a picture drawing, and any other type throws
 * IllegalStateException. Subclasses report sizing flags, width and height, and apply them to a
 * shape element.
 */
abstract class ShapeAdapter
{
  static ShapeAdapter create(Attribute2 node)
  {
    ShapeAdapter adapter;
    switch (node.getNodeType())
    {
      case 11:
      case 12:
        adapter = new DeferredMetricsHolder((DrawingShape)node);
        break;
      case 28:
        adapter = new ValueSource((PictureDrawing)node);
        break;
      default:
        throw new IllegalStateException("Unexpected node type.");
    }
    return adapter;
  }

  abstract Attribute2 getNode();

  abstract String getText();

  abstract boolean isPercent();

  abstract boolean isAuto();

  abstract boolean isRelative();

  abstract boolean isFixed();

  abstract boolean isNone();

  abstract double getWidth();

  abstract double getHeight();

  abstract void applyTo(ShapeElement shapeNode);
}
