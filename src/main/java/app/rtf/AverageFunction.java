package app.rtf;

class AverageFunction extends NumericFoldFunction {
    @Override
    protected double combine(double currentSum, double value) {
        return currentSum + value;
    }

    @Override
    protected double finish(double totalSum, int count) {
        // A count of zero yields NaN or infinity, not an exception.
        return totalSum / count;
    }
}
