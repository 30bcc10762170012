package pdf;

/**
 * The arcTo path command: an arc of the ellipse with radii wR and hR that passes through the
 * current point at the start angle and turns by the swing angle. Angles are in 60000ths of a
 * degree.
 */
class ArcOperator implements OperatorHandler {
	private Measurement heightRadius;
	private Measurement widthRadius;
	private NumericLiteral startAngle;
	private NumericLiteral swingAngle;

	void setHeightRadius(Measurement heightRadius) {
		this.heightRadius = heightRadius;
	}

	void setWidthRadius(Measurement widthRadius) {
		this.widthRadius = widthRadius;
	}

	void setStartAngle(NumericLiteral startAngle) {
		this.startAngle = startAngle;
	}

	void setSwingAngle(NumericLiteral swingAngle) {
		this.swingAngle = swingAngle;
	}

	@Override
	public void process(Canvas g, Clip gdiClip) {
		float wR = (float) g.measure(widthRadius, true);
		float hR = (float) g.measure(heightRadius, false);
		// A flat ellipse has no arc to draw, and the current point stays where it is.
		if (wR == 0 || hR == 0) {
			return;
		}
		double start = startAngle.evaluate(g.getStyle()) / 60000D;
		double swing = swingAngle.evaluate(g.getStyle()) / 60000D;
		// The same ellipse placed anywhere gives the start point's offset from its center; the
		// real ellipse is placed so that the start point falls on the current point.
		EllipticArc probe = new EllipticArc(new Rectangle2(0, 0, 2 * wR, 2 * hR), start, swing);
		float dx = probe.getStartPoint().getX() - probe.getOffsetCenter().getX();
		float dy = probe.getStartPoint().getY() - probe.getOffsetCenter().getY();
		FloatPoint origin = g.getOrigin();
		float left = origin.getX() - dx - wR;
		float top = origin.getY() - dy - hR;
		EllipticArc arc = new EllipticArc(new Rectangle2(left, top, 2 * wR, 2 * hR), start, swing);
		gdiClip.addArc(arc);
		g.moveToPoint(arc.getEndPoint());
	}
}
