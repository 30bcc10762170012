package app.rtf;

/**
 * Whole-number parts of fractions, as integer division gives them.
 */
final class FractionMath {

    private FractionMath() {
    }

    /**
     * Drops the fraction, toward zero, as integer division does: 2.75 gives 2.0 and -2.75 gives
     * -2.0. With half the divisor added beforehand this rounds the quotient to the nearest whole.
     */
    static double normalize(double value) {
        return value < 0 ? Math.ceil(value) : Math.floor(value);
    }
}
