/*
 * Scales t by the tangent of x after Angles.rotationToRadians converts it.
 */
package pdf;

class TanFunction
        implements DoubleOperator {

    @Override
    public double apply(double t, double x) {
        double rads = Angles.rotationToRadians(x);
        return t * Math.tan(rads);
    }
}
