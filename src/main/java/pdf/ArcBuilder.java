package pdf;

/**
 * Makes the arc of the ellipse inscribed in a box that runs from the ray through one point to the
 * ray through another, both rays starting at the box's centre, as metafile arcs, chords and pies
 * give them.
 */
class ArcBuilder {
    /**
     * The arc runs in the direction of growing angle, clockwise when y grows downwards.
     */
    EllipticArc build(Rectangle2 bounds, FloatPoint start, FloatPoint end) {
        return build(bounds, start, end, 1);
    }

    /**
     * A positive direction sweeps towards growing angles, a negative one towards shrinking
     * angles. Equal rays give a full turn. With box (0,0,100,100), start (100,50) and end (50,100)
     * the arc starts at 0 degrees and sweeps 90.
     */
    EllipticArc build(Rectangle2 bounds, FloatPoint start, FloatPoint end, int direction) {
        FloatPoint center = bounds.getCenter();
        double startAngle = angleOf(center, start);
        double sweep = angleOf(center, end) - startAngle;
        if (direction < 0) {
            sweep = sweep >= 0 ? sweep - 360 : sweep;
        } else {
            sweep = sweep <= 0 ? sweep + 360 : sweep;
        }
        return new EllipticArc(bounds, startAngle, sweep);
    }

    /**
     * The angle in degrees, from 0 up to 360, of the ray from center through point.
     */
    private static double angleOf(FloatPoint center, FloatPoint point) {
        double angle = Math.toDegrees(Math.atan2(point.getY() - center.getY(), point.getX() - center.getX()));
        return angle < 0 ? angle + 360 : angle;
    }
}
