package pdf;

class SqrtFunction implements NumericFunction {
    @Override
    public double apply(double value) {
        // A negative value gives NaN.
        return Math.sqrt(value);
    }
}
