/*
 * Adds a quadratic segment to the clip path from the canvas's current origin, using two mapped
 * points, and then moves the current point to the second of them.
 */
package pdf;

class PairedPathOperator implements OperatorHandler {
	private LinePoints firstTarget;
	private LinePoints secondTarget;

	PairedPathOperator(LinePoints[] values) {
		// Null entries become empty LinePoints. With fewer than two values, the targets not
		// supplied stay null.
		if (values.length > 0) {
			setFirstTarget(values[0] != null ? values[0] : new LinePoints());
		}
		if (values.length > 1) {
			setSecondTarget(values[1] != null ? values[1] : new LinePoints());
		}
	}

	LinePoints getSecondTarget() {
		return secondTarget;
	}

	void setSecondTarget(LinePoints secondTarget) {
		this.secondTarget = secondTarget;
	}

	@Override
	public void process(Canvas g, Clip gdiClip) {
		FloatPoint cp1 = g.mapPoint(getFirstTarget());
		FloatPoint cp2 = g.mapPoint(getSecondTarget());
		QuadShape qs = new QuadShape(g.getOrigin(), cp1, cp2);
		gdiClip.addSegment(qs);
		// Moving to cp2 makes the next operator start where this segment ended.
		g.moveToPoint(cp2);
	}

	LinePoints getFirstTarget() {
		return firstTarget;
	}

	void setFirstTarget(LinePoints firstTarget) {
		this.firstTarget = firstTarget;
	}
}
