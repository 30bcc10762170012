package pdf;

/**
 * The "mod" guide formula: the length of the vector (x, y, z).
 */
class ModulusFunction implements Interpolator {
    @Override
    public double interpolate(double x, double y, double z) {
        // For 3, 4 and 0 the result is 5.
        return Math.sqrt(x * x + y * y + z * z);
    }
}
