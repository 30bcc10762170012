package pdf;

/**
 * <code>ScaledSine</code> performs computation of a*SIN(b) with all arguments
 * as real numbers, converting b before taking the sine.
 */
class ScaledSine implements DoubleOperator {
    @Override
    public double apply(double a, double b) {
        // Math.sin takes radians; b passes through Angles.rotationToRadians first.
        b = Angles.rotationToRadians(b);
        return a * Math.sin(b);
    }
}
