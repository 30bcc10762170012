package pdf;

/**
 * Drawing target that operator handlers move, measure and style through.
 */
interface Canvas {
//~ Methods --------------------------------------------------------------

  double measure(Measurement measurement, boolean horizontal);
  FloatPoint getOrigin();
  FloatPoint mapPoint(LinePoints point);
  void moveTo(double x, double y);
  void moveToPoint(FloatPoint point);
  BrushSpec createPath(Filter subPath, DrawingElement part);
  ValueLookup getStyle();
  boolean isVisible();
  DashedPen getFont();
  double getWidth();
  double getHeight();
}
