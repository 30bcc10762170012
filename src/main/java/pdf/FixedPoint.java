package pdf;

/**
 * Immutable number held as its real value multiplied by 100000.
 */
final class FixedPoint {

    /**
     * Held already scaled: this constructor takes the scaled value, while fromValue takes the real
     * value.
     */
    private double value;

    public FixedPoint() {
    }

    public FixedPoint(double value) {
        this.value = value;
    }

    /**
     * Create the fixed point from a real valued double
     * @param value to create from
     * @return a fixed point
     */
    public static FixedPoint fromValue(double value) {
        return new FixedPoint(value * 100000d);
    }

    /**
     * Test whether the values of two fixed points are the same
     * @param point1 to test
     * @param point2 to test
     * @return true if identical, false if not
     */
    public static boolean sameValue(FixedPoint point1, FixedPoint point2) {
        // This is an exact double comparison, so values reached by different arithmetic can
        // compare unequal.
        return point1.value == point2.value;
    }

    public double getValue() {
        return value;
    }

    public FixedPoint copy() {
        return new FixedPoint(getValue());
    }

    public double toDouble() {
        return value / 100000d;
    }

    @Override public boolean equals(Object o) {
        if(!(o instanceof FixedPoint)) {
            return false;
        }

        return sameValue(this, (FixedPoint) o);
    }

    @Override public int hashCode() {
        return new Double(value).hashCode();
    }
}
