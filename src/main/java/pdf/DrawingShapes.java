/*
 * Static builders that turn geometric inputs into DrawingElement paths made of Clip figures. Each
 * builder creates a DrawingElement, attaches a Clip, then appends arcs from ArcBuilder or
 * EllipticArc, straight point runs held in PointList, or Bézier points to that Clip in drawing
 * order. The polyline variants leave figure creation to Clip.polyline, and multiPolyline adds one
 * figure per input array.
 */
package pdf;

class DrawingShapes {
	/**
	 * A one-figure path whose only content is an EllipticArc built from bounds.
	 */
	static DrawingElement ellipse(Rectangle2 bounds) {
		DrawingElement result = new DrawingElement();
		Clip clip = new Clip();
		result.addFigure(clip);
		clip.addArc(new EllipticArc(bounds));
		return result;
	}

	/**
	 * A one-figure path holding the arc ArcBuilder derives from bounds between start and end.
	 */
	static DrawingElement arcBetween(Rectangle2 bounds, FloatPoint start, FloatPoint end) {
		DrawingElement result = new DrawingElement();
		Clip clip = new Clip();
		result.addFigure(clip);
		ArcBuilder creator = new ArcBuilder();
		clip.addArc(creator.build(bounds, start, end));
		return result;
	}

	/**
	 * Traces the outline starting on the top edge: each straight edge stops half a corner size
	 * short of both corners, and each corner is an arc in a sizeOfCorner box set into that corner.
	 * For example, with bounds at left 0, top 0, width 100, height 50 and a 20x10 corner, the top
	 * edge runs from (10,0) to (90,0) and the first arc uses box (80,0,20,10) from (90,0) to
	 * (100,5).
	 */
	static DrawingElement roundedRect(Rectangle2 bounds, Dimension sizeOfCorner) {
		DrawingElement path2 = new DrawingElement();
		Clip clip = new Clip();
		path2.addFigure(clip);
		
		// The arc end points sit at the midpoints of the corner box edges, so the straight edges
		// must stop half the corner size away from each corner to meet them.
		Dimension half = new Dimension(sizeOfCorner.getWidth() / 2, sizeOfCorner.getHeight() / 2);
		
		PointList segment;
		FloatPoint top1, top2, right1, bottom1, left1;

		top1 = new FloatPoint(bounds.getLeft() + half.getWidth(), bounds.getTop());
		top2 = new FloatPoint(bounds.getRight() - half.getWidth(), bounds.getTop());
		
		segment = new PointList();
		ListUtils.append(segment.getPoints(), top1);
		ListUtils.append(segment.getPoints(), top2);
		clip.addSegment(segment);

		ArcBuilder creator = new ArcBuilder();
		clip.addArc(creator.build(new Rectangle2(bounds.getRight() - sizeOfCorner.getWidth(), bounds.getTop(), sizeOfCorner.getWidth(), sizeOfCorner.getHeight()), new FloatPoint(bounds.getRight() - half.getWidth(), bounds.getTop()), new FloatPoint(bounds.getRight(), bounds.getTop() + half.getHeight())));

		right1 = new FloatPoint(bounds.getRight(), bounds.getBottom() - half.getHeight());
		
		// Later runs hold only the far end of each edge, here (right, bottom - half height); the
		// near end is where the preceding arc stopped.
		segment = new PointList();
		ListUtils.append(segment.getPoints(), right1);
		clip.addSegment(segment);

		clip.addArc(creator.build(new Rectangle2(bounds.getRight() - sizeOfCorner.getWidth(), bounds.getBottom() - sizeOfCorner.getHeight(), sizeOfCorner.getWidth(), sizeOfCorner.getHeight()), new FloatPoint(bounds.getRight(), bounds.getBottom() - half.getHeight()), new FloatPoint(bounds.getRight() - half.getWidth(), bounds.getBottom())));

		bottom1 = new FloatPoint(bounds.getLeft() + half.getWidth(), bounds.getBottom());
		
		segment = new PointList();
		ListUtils.append(segment.getPoints(), bottom1);
		clip.addSegment(segment);

		clip.addArc(creator.build(new Rectangle2(bounds.getLeft(), bounds.getBottom() - sizeOfCorner.getHeight(), sizeOfCorner.getWidth(), sizeOfCorner.getHeight()), new FloatPoint(bounds.getLeft() + half.getWidth(), bounds.getBottom()), new FloatPoint(bounds.getLeft(), bounds.getBottom() - half.getHeight())));

		left1 = new FloatPoint(bounds.getLeft(), bounds.getTop() + half.getHeight());
		
		segment = new PointList();
		ListUtils.append(segment.getPoints(), left1);
		clip.addSegment(segment);

		// The last corner ends at top1, the point where the outline began.
		clip.addArc(creator.build(new Rectangle2(bounds.getLeft(), bounds.getTop(), sizeOfCorner.getWidth(), sizeOfCorner.getHeight()), new FloatPoint(bounds.getLeft(), bounds.getTop() + half.getHeight()), new FloatPoint(bounds.getLeft() + half.getWidth(), bounds.getTop())));
		return path2;
	}

	static DrawingElement polyline(FloatPoint[] points) {
		DrawingElement result = new DrawingElement();
		result.addFigure(Clip.polyline(points));
		return result;
	}

	static DrawingElement polyline(FloatPoint[] points, boolean closed) {
		DrawingElement result = new DrawingElement();
		result.addFigure(Clip.polyline(points, closed));
		return result;
	}

	/**
	 * An open figure of cubic curves: the start point, then three points per curve.
	 */
	static DrawingElement polyBezier(FloatPoint[] points) {
		DrawingElement result = new DrawingElement();
		Clip clip = new Clip();
		result.addFigure(clip);
		clip.addBeziers(points);
		return result;
	}

	/**
	 * Adds one figure per inner array, all using the same closed flag; an empty outer array gives
	 * an element with no figures.
	 */
	static DrawingElement multiPolyline(FloatPoint[][] polylines, boolean closed) {
		DrawingElement result = new DrawingElement();

		for (FloatPoint[] segment : polylines) {
			result.addFigure(Clip.polyline(segment, closed));
		}

		return result;
	}

	/**
	 * The point run lists the arc's offset center and then its start point, so the outline goes
	 * from the arc through the center back to where the arc began.
	 */
	static DrawingElement closedSegment(Rectangle2 arc, FloatPoint start, FloatPoint end) {
		DrawingElement result = new DrawingElement();
		Clip clip = new Clip();
		result.addFigure(clip);
		ArcBuilder creator = new ArcBuilder();
		EllipticArc arc2 = creator.build(arc, start, end, 1);
		clip.addArc(arc2);

		PointList segment = new PointList();
		ListUtils.append(segment.getPoints(), arc2.getOffsetCenter());
		ListUtils.append(segment.getPoints(), arc2.getStartPoint());

		clip.addSegment(segment);
		return result;
	}

	/**
	 * The one-point run holds only the arc's start point, so the outline returns along a straight
	 * chord to where the arc began.
	 */
	static DrawingElement openSegment(Rectangle2 arcBox, FloatPoint start, FloatPoint end) {
		DrawingElement path3 = new DrawingElement();
		Clip clip = new Clip();
		path3.addFigure(clip);
		
		ArcBuilder creator = new ArcBuilder();
		EllipticArc arc = creator.build(arcBox, start, end, 1);
		clip.addArc(arc);

		PointList points = new PointList();
		ListUtils.append(points.getPoints(), arc.getStartPoint());

		clip.addSegment(points);
		return path3;
	}

}
