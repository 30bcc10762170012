package pdf;

class ConditionalFunction implements Interpolator {
    @Override
    public double interpolate(double condition, double ifPositive, double otherwise) {
        // Only a value above zero selects the second operand; zero and NaN select the third.
        return condition > 0 ? ifPositive : otherwise;
    }
}
