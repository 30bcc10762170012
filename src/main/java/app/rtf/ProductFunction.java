package app.rtf;

/**
 * The PRODUCT function of formula fields: multiplies every numeric value of its arguments, table
 * ranges included. The fold starts at 1, so PRODUCT(2;3;4) gives 24.
 */
class ProductFunction extends NumericFoldFunction {
    @Override
    protected double initialValue() {
        return 1.0;
    }

    @Override
    protected double combine(double current, double value) {
        return current * value;
    }
}
