/*
 * Folds numbers to their maximum, starting from -Double.MAX_VALUE so the first finite input
 * replaces it.
 */
package app.rtf;

class MaxFunction extends NumericFoldFunction {
    @Override
    protected double combine(double left, double right) {
        return Math.max(left, right);
    }

    @Override
    protected double initialValue() {
        return -1.7976931348623157E308D;
    }
}
