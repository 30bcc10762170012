/*
 * Builds a shape outline for a render context and wraps it with a center point as a
 * PathGradientBrush. The kind picks the outline: 0 copies the context's stroke path, 1 draws the
 * circle through the corners of the clip rectangle, and 2 uses the clip rectangle itself. For
 * kinds 1 and 2 the outline is then mapped from the clip rectangle onto the bounds given to
 * layoutIn; kind 0 keeps its own coordinates.
 */
package pdf;

class ShapeRenderer implements Layoutable {
	private Transform style;

	/**
	 * Only 0, 1 and 2 are valid; any other value makes buildPath throw IllegalArgumentException.
	 */
	private int kind;

	public ShapeRenderer() {
	}

	private DrawingElement rectanglePath(RenderContext s) {
		DrawingElement elem = new DrawingElement();
		Rectangle2 rect = s.getClipPath();
		Clip newClip = Clip.fromRectangle(rect);
		elem.addFigure(newClip);
		return elem;
	}

	private DrawingElement buildPath(RenderContext s, Rectangle2 bounds) {
		DrawingElement path;
		switch (getKind()) {
		case 0:
			path = pathOf(s);
			break;

		case 1:
			path = ellipsePath(s);
			break;

		case 2:
			path = rectanglePath(s);
			break;

		default:
			throw new IllegalArgumentException();
		}
		applyTransform(s, path, bounds);
		return path;
	}

	/**
	 * Moves the source's top-left to the origin, scales by the width and height ratios, then moves
	 * to the target's top-left. Mapping (10, 10, 20, 20) onto (0, 0, 40, 40) sends x 30 to 20,
	 * then 40, then 40.
	 */
	private AffineMatrix transformBetween(Rectangle2 source, Rectangle2 target) {
		AffineMatrix matrix = new AffineMatrix();
		matrix.translate(-source.getLeft(), -source.getTop(), 1);
		matrix.scale(target.getWidth() / source.getWidth(), target.getHeight() / source.getHeight(), 1);
		matrix.translate(target.getLeft(), target.getTop(), 1);
		return matrix;
	}

	private FloatPoint centerOf(Rectangle2 bounds) {
		// The center is taken after the style transform: a transformed rectangle at (0, 0) of size
		// 10 by 20 gives (5, 10).
		Rectangle2 r = getStyle().transform(bounds);
		return new FloatPoint(r.getX() + (r.getWidth() / 2.0F), r.getY() + (r.getHeight() / 2.0F));
	}

	private void applyTransform(RenderContext s, DrawingElement path, Rectangle2 bounds) {
		if (getKind() != 0) {
			Rectangle2 clipBounds = s.getClipPath();
			path.setTransform(transformBetween(clipBounds, bounds));
		}
	}

	private DrawingElement pathOf(RenderContext s) {
		// A null stroke gives an empty element rather than an exception.
		return s.getStroke() == null ? new DrawingElement() : s.getStroke().duplicate();
	}

	private DrawingElement ellipsePath(RenderContext s) {
		Clip clip = new Clip();
		Rectangle2 rect = s.getClipPath();
		FloatPoint center = new FloatPoint(rect.getX() + (rect.getWidth() / 2.0F),
				rect.getY() + (rect.getHeight() / 2.0F));
		// The radius is the distance from the top-left corner to the center, which is half the
		// diagonal, so the circle passes through all four corners. A 6 by 8 rectangle gives radius
		// 5 and 10 by 10 circle bounds.
		float radius = (float) Math
				.sqrt(((rect.getX() - center.getX()) * (rect.getX() - center.getX()))
						+ ((rect.getY() - center.getY()) * (rect.getY() - center.getY())));
		float diameter = radius * 2.0F;
		Rectangle2 circleBounds = new Rectangle2(center.getX() - radius, center.getY() - radius, diameter, diameter);
		clip.addArc(new EllipticArc(circleBounds));
		DrawingElement elem = new DrawingElement();
		elem.addFigure(clip);
		return elem;
	}

	@Override
	public Layoutable copy() {
		ShapeRenderer copy = new ShapeRenderer();
		copy.setKind(getKind());
		// getStyle creates a default Transform if none was set, so the copy always has a style.
		copy.setStyle(getStyle().copy());
		return copy;
	}

	@Override
	public SegmentedPath layoutIn(Rectangle2 bounds, RenderContext s, boolean includePoint) {
		Rectangle2 r = s.getClipPath();
		FloatPoint center = centerOf(r);
		DrawingElement path = buildPath(s, bounds);
		PathGradientBrush ref = new PathGradientBrush(path, center);
		// The brush gets a style matrix built from the context and center only when includePoint
		// is set.
		if (includePoint) {
			ref.setStyle(MatrixFactory.fromDimensionsWithPattern(s, center));
		}
		return ref;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setStyle(Transform style) {
		this.style = style;
	}

	public Transform getStyle() {
		if (style == null) {
			style = new Transform();
		}
		return style;
	}

	public int getKind() {
		return kind;
	}
}
