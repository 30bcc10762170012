package app.rtf;

import pdf.Dimension;

/**
 * Shape adapter that resolves its size lazily from a pending layout element.
 */
class DeferredMetricsHolder extends ShapeAdapter
{
  private Dimension cachedMetrics;
  private ShapeElement pendingNode;
  private DrawingShape source;

  DeferredMetricsHolder(DrawingShape shape)
  {
    this.cachedMetrics = Dimension.ZERO;
    this.source = shape;
    this.cachedMetrics = this.source.getDimensions();
  }

  private void refreshMetrics()
  {
    // Resolve the size from the pending layout element, if any
    LayoutBox2 box = this.pendingNode;
    if (box == null || !box.isDeferred())
      return;

    FormulaLayout engine = new FormulaLayout(this.pendingNode);
    engine.measure(this.pendingNode.getBox().getRightEdge(), new boolean[1]);

    FormulaBox result = engine.getResult();

    this.cachedMetrics = result.getLayout().getDimension();
    this.pendingNode = null;
  }

  @Override
  String getText()
  {
    return this.source.getNameText();
  }

  @Override
  void applyTo(ShapeElement layout)
  {
    this.pendingNode = layout;
  }

  @Override
  double getWidth()
  {
    // Compute the actual dimensions now
    refreshMetrics();
    return this.cachedMetrics.getWidth();
  }

  @Override
  boolean isPercent()
  {
    return source.isPercentage();
  }

  @Override
  Attribute2 getNode()
  {
    return this.source;
  }

  @Override
  double getHeight()
  {
    refreshMetrics();
    return this.cachedMetrics.getHeight();
  }

  @Override
  boolean isFixed()
  {
    return source.isFixedSize();
  }

  @Override
  boolean isAuto()
  {
    return source.isSmartArt();
  }

  @Override
  boolean isRelative()
  {
    return source.isVisibleAtStart();
  }

  @Override
  boolean isNone()
  {
    return source.isEmptyShape();
  }
}
