package pdf;

/**
 * Callback interface for walking drawing content. The rect, path and state hooks default to empty
 * bodies, so a subclass overrides only the ones it needs.
 */
abstract class ContentVisitor {
	abstract void begin();

	abstract void setState(int state);

	abstract void drawRegion(RegionRecord region, DashedPen pen, BrushSpec brush);

	abstract void moveTo(FloatPoint point);

	abstract void lineTo(FloatPoint point, ArgbColor color);

	abstract void drawText(FloatPoint point, String text);

	abstract void fillRect(Rectangle2 rect);

	abstract void fillLine(Rectangle2 rect, FloatPoint p1, FloatPoint p2);

	abstract void drawImage(Rectangle2 rect, Rectangle2 source, AffineMatrix matrix,
			ArgbColor color, int type, byte[] data);

	abstract void drawBitmap(Rectangle2 rect, Rectangle2 source, byte[] data);

	abstract void drawShape(Rectangle2 rect, Dimension size);

	public abstract void setFlag(boolean flag);

	abstract void polyline(FloatPoint[] points);

	abstract void polygons(FloatPoint[][] polygons);

	abstract void end();

	abstract void setMode(int mode);

	abstract void drawLabel(FloatPoint point, String text);

	abstract void strokeRect(Rectangle2 rect);

	abstract void strokeLine(Rectangle2 rect, FloatPoint p1, FloatPoint p2);

	abstract void strokePolyline(FloatPoint[] points);

	abstract void strokePolygons(FloatPoint[][] polygons);

	abstract void endGroup();

	abstract void clipRect(Rectangle2 rect);

	abstract void clipLine(Rectangle2 rect, FloatPoint p1, FloatPoint p2);

	abstract void clipPolyline(FloatPoint[] points);

	abstract void closePath();

	abstract void fillEllipse(Rectangle2 rect);

	abstract void newPage();

	void beginRect(Rectangle2 rect) {
	}

	abstract void endPage();

	void endRect(Rectangle2 rect) {
	}

	abstract void startPage();

	void beginPath() {
	}

	void endPath() {
	}

	void saveState() {
	}

	void restoreState() {
	}
}
