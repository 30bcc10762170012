/*
 * Scales t by the sine of the angle of point (b, c).
 */
package pdf;

class Sat2Function
        implements Interpolator {

    @Override
    public double interpolate(double t, double b, double c) {
        double r = Math.atan2(c, b);

        return t * java.lang.Math.sin(r);
    }
}
