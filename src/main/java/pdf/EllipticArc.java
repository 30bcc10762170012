package pdf;

// Obtain an equivalent elliptic arc that can be represented by a sequence of Bezier curves
public class EllipticArc {

    // define arc using the interior rectangle (defined by center and radius) and the start and sweep angles
    private FloatPoint center = new FloatPoint();

    // define arc using the interior rectangle (defined by center and radius) and the start and sweep angles
    private Dimension radius = new Dimension();

    // define arc using the interior rectangle (defined by center and radius) and the start and sweep angles
    private double startAngle;

    // define arc using the interior rectangle (defined by center and radius) and the start and sweep angles
    private double sweepAngle;

    /**
     * Leaves center and radius as freshly constructed defaults and both angles at zero.
     */
    public EllipticArc() {
    }

    /**
     * A full ellipse: start angle 0, sweep 360 degrees.
     */
    public EllipticArc(Rectangle2 rect) {
        this(rect, 0, 360);
    }

    /**
     * The rectangle's full size is stored as radius; getHalfRadius halves it wherever it is used.
     */
    public EllipticArc(Rectangle2 rect, double startAngle, double sweepAngle) {
        // The field holds the box's top-left corner, as getOffsetCenter expects.
        center = rect.getLocation();
        radius = rect.getSize();
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /**
     * Angles are in degrees. toCurves keeps each sweep within 45 degrees, so one cubic Bezier
     * stays close to the ellipse.
     */
    private BezierCurve buildSegment(double startAngle, double sweepAngle) {

        // convert angles to radians
        double a1 = Numbers.toRadians(startAngle);
        double a2 = Numbers.toRadians(sweepAngle);

        // compute parametric angles
        double t1 = toParametricAngle(a1);
        // Parametric angles make the control points follow the stretched ellipse rather than a
        // circle.
        double t2 = toParametricAngle(a1 + a2);

        // compute scaling factor
        double f = (Math.sin(t2 - t1) * (Math.sqrt(4 + 3 * Math.pow(Math.tan((t2 - t1) / 2), 2)) - 1)) / 3;

        // f is the control-arm length factor. For a 90 degree circular span f = (sqrt(7) - 1) / 3,
        // about 0.5486. For 45 degrees it is about 0.2651.
        BezierCurve result = new BezierCurve();
        result.setStart(pointOnEllipse(a1));
        result.setEnd(pointOnEllipse(a1 + a2));
        // The first control point lies along the tangent at the start. The derivative of (w cos t,
        // h sin t) is (-w sin t, h cos t).
        result.setControl1(new FloatPoint((float) (result.getStart().getX() - getHalfRadius().getWidth() * f * Math.sin(t1)),
                                          (float) (result.getStart().getY() + getHalfRadius().getHeight() * f * Math.cos(t1))));
        // The second control point lies back along the tangent at the end, so the signs are the
        // reverse of the first.
        result.setControl2(new FloatPoint((float) (result.getEnd().getX() + getHalfRadius().getWidth() * f * Math.sin(t2)),
                                          (float) (result.getEnd().getY() - f * getHalfRadius().getHeight() * Math.cos(t2))));

        return result;
    }

    /**
     * Takes a polar angle in radians and places the point on the ellipse around getOffsetCenter.
     */
    private FloatPoint pointOnEllipse(double a1) {
        double t1 = toParametricAngle(a1);
        return new FloatPoint((float) (getOffsetCenter().getX() + getHalfRadius().getWidth() * Math.cos(t1)),
                              (float) (getOffsetCenter().getY() + getHalfRadius().getHeight() * Math.sin(t1)));
    }

    /**
     * atan2 keeps the quadrant. For a circle (equal half sizes) the result equals alpha.
     */
    private double toParametricAngle(double alpha) {
        return Math.atan2(1 / getHalfRadius().getHeight() * Math.sin(alpha),
                          1 / getHalfRadius().getWidth() * Math.cos(alpha));
    }

    public FloatPoint getStartPoint() {
        return pointOnEllipse(Numbers.toRadians(getStartAngle()));
    }

    public void setStartAngle(double value) {
        startAngle = value;
    }

    public void setCenter(FloatPoint value) {
        center = value;
    }

    public void setRadius(Dimension value) {
        radius = value;
    }

    public FloatPoint getEndPoint() {
        return pointOnEllipse(Numbers.toRadians(getStartAngle() + getSweepAngle()));
    }

    public void setSweepAngle(double value) {
        sweepAngle = value;
    }

    /**
     * Example: sweep 100 gives 2 + 1 = 3 segments (45, 45, 10). Sweep -90 gives 2, since -90 % 45
     * is zero. Sweep 0 gives an empty array. The cap of 8 limits output to 360 degrees.
     */
    public BezierCurve[] toCurves() {
        // calculate the required number of segments, each one spanning at most 45 degrees
        int segmentCount = (int)(Math.abs(getSweepAngle()) / 45);
        if (getSweepAngle() % 45 != 0) {
            segmentCount++;
        }
        segmentCount = Math.min(segmentCount, 8);
        BezierCurve[] result = new BezierCurve[segmentCount];

        // build segments sequentially, starting with the start angle
        double alpha = getStartAngle();
        // Sign of the sweep, so negative sweeps step backwards.
        double dx = Math.signum(getSweepAngle());
        for (int i = 0; i < result.length; i++) {
            // Each step takes 45 degrees or whatever remains, so only the last segment can be
            // shorter.
            double beta = dx * Math.min(45, Math.abs(getStartAngle() + getSweepAngle() - alpha));
            result[i] = buildSegment(alpha, beta);
            alpha += beta;
        }

        return result;
    }

    public FloatPoint getCenter() {
        return center;
    }

    public Dimension getRadius() {
        return radius;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Radius holds the full width and height, so this halves both.
     */
    public Dimension getHalfRadius() {
        return new Dimension(getRadius().getWidth() / 2, getRadius().getHeight() / 2);
    }

    /**
     * The center shifted by half the size in each direction. All ellipse points are placed around
     * this.
     */
    public FloatPoint getOffsetCenter() {
        return new FloatPoint(getCenter().getX() + getHalfRadius().getWidth(),
                              getCenter().getY() + getHalfRadius().getHeight());
    }
}
