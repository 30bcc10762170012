/*
 * Interpolator returning the sum of the first two values divided by the third.
 */
package pdf;

class AddDivideOperator implements Interpolator {
	@Override
	public double interpolate(double value1, double value2, double value3) {
		return (value1 + value2) / value3;
	}
}
