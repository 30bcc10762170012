/*
 * NumericFunction that returns its argument unchanged.
 */
package pdf;

class IdentityFunction implements NumericFunction {
    IdentityFunction() {
    }

    @Override
    public double apply(double a) {
        return a;
    }
}
