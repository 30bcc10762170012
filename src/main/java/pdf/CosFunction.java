package pdf;

/**
 * Computes a*COS(b), with b in 60000ths of a degree as for ScaledSine.
 */
class CosFunction implements DoubleOperator {
    @Override
    public double apply(double a, double b) {
        return a * Math.cos(Angles.rotationToRadians(b));
    }
}
