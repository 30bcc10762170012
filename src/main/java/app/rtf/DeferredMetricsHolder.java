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
    this.cachedMetrics = this.source.getSizePoint();
  }

  private void refreshMetrics()
  {
    // Resolve the size from the pending layout element, if it is a text box: its content is laid
    // out at the width of the line that holds it.
    ShapeElement box = this.pendingNode;
    if (box == null || !box.isTextBox())
      return;

    FormulaLayout engine = new FormulaLayout(this.pendingNode);
    engine.measure(this.pendingNode.getParentPart().getRightEdge(), new boolean[1]);

    FormulaBox result = engine.getResult();

    this.cachedMetrics = result.getSize();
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
    return source.getRelativeWidthRaw() != null || source.getRelativeHeightRaw() != null;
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
    return !source.hasNoBounds();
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
    return source.hasNoBounds();
  }
}
