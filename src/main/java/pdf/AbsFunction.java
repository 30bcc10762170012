/*
 * Returns the absolute value of a double by negating only inputs below zero.
 */
package pdf;

class AbsFunction implements NumericFunction {
    @Override
    public double apply(double in) {
        return (in < 0) ? in * -1 : in;
    }
}
