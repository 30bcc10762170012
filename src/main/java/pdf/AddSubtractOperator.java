package pdf;

class AddSubtractOperator implements Interpolator {
    @Override
    public double interpolate(double value1, double value2, double value3) {
        // Adds the first two values and subtracts the third: 4, 5 and 2 give 7.
        return value1 + value2 - value3;
    }
}
