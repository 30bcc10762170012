package pdf;

/**
 * Callback interface for walking drawing content: one call per drawing operation of a metafile,
 * in the order it draws them. The clip, state and extent hooks default to empty bodies, so a
 * subclass overrides only the ones it needs.
 */
abstract class ContentVisitor {
	/**
	 * Ends the open figure of the path being captured and closes it.
	 */
	abstract void closeFigure();

	abstract void setFillMode(int fillMode);

	abstract void paintRegion(RegionRecord region, DashedPen pen, BrushSpec brush);

	/**
	 * A line from the current point to dest.
	 */
	abstract void lineTo(FloatPoint dest);

	abstract void setPixel(FloatPoint dest, ArgbColor color);

	abstract void textOut(FloatPoint origin, String text);

	abstract void drawRectangle(Rectangle2 bounds);

	abstract void drawArc(Rectangle2 bounds, FloatPoint start, FloatPoint end);

	abstract void drawTransformedImage(Rectangle2 bounds, Rectangle2 srcRect, AffineMatrix transform,
			ArgbColor background, int stretchMode, byte[] pixels);

	abstract void drawImage(Rectangle2 bounds, Rectangle2 srcRect, byte[] pixels);

	abstract void drawRoundRect(Rectangle2 bounds, Dimension corner);

	/**
	 * Ends the open figure of the path being captured, closed or open.
	 */
	public abstract void finishPoints(boolean close);

	abstract void drawPolyline(FloatPoint[] points);

	abstract void drawPolyPolyline(FloatPoint[][] points);

	/**
	 * Starts capturing figures into a path instead of drawing them.
	 */
	abstract void beginPath();

	abstract void selectClipPath(int fillMode);

	abstract void extTextOut(FloatPoint origin, String text);

	abstract void fillRectangle(Rectangle2 bounds);

	abstract void drawChord(Rectangle2 bounds, FloatPoint start, FloatPoint end);

	abstract void drawPolyBezier(FloatPoint[] points);

	abstract void drawPolyPolygon(FloatPoint[][] points);

	abstract void endPath();

	/**
	 * Fills the rectangle with the background colour.
	 */
	abstract void fillBackground(Rectangle2 bounds);

	abstract void drawPie(Rectangle2 bounds, FloatPoint start, FloatPoint end);

	abstract void drawPolygon(FloatPoint[] points);

	abstract void updatePath();

	/**
	 * The ellipse inscribed in the bounds.
	 */
	abstract void drawEllipse(Rectangle2 bounds);

	abstract void fillPath();

	void intersectClipRect(Rectangle2 bounds) {
	}

	abstract void strokePath();

	void excludeClipRect(Rectangle2 bounds) {
	}

	abstract void strokeAndFillPath();

	void saveState() {
	}

	/**
	 * Called before the clip region changes.
	 */
	void startClipChange() {
	}

	void restoreState() {
	}

	/**
	 * Called once before the first record is played.
	 */
	void resetExtent() {
	}
}
