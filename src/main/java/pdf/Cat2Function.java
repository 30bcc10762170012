package pdf;

class Cat2Function implements Interpolator {
    @Override
    public double interpolate(double t, double b, double c) {
        // t * cos(atan2(c, b)) equals t * b / sqrt(b*b + c*c). For b=3, c=4 the result is 0.6t.
        return t * Math.cos(Math.atan2(c, b));
    }
}
