package pdf;

class CubicPathOperator implements OperatorHandler {
	private LinePoints[] targets = new LinePoints[3];

	/**
	 * Takes up to three points: two control points and the end point. Null or missing entries
	 * become empty LinePoints.
	 */
	CubicPathOperator(LinePoints[] values) {
		for (int i = 0; i < targets.length; i++) {
			targets[i] = (i < values.length && values[i] != null) ? values[i] : new LinePoints();
		}
	}

	@Override
	public void process(Canvas g, Clip gdiClip) {
		// Adds a cubic curve from the current origin through both control points to the end, then
		// moves the current point to the end.
		FloatPoint control1 = g.mapPoint(targets[0]);
		FloatPoint control2 = g.mapPoint(targets[1]);
		FloatPoint end = g.mapPoint(targets[2]);
		gdiClip.addSegment(new QuadShape(g.getOrigin(), control1, control2, end));
		g.moveToPoint(end);
	}
}
