/*
 * Returns the smaller value; when they are equal or either is NaN it returns right.
 */
package pdf;

class MinOperator implements DoubleOperator {

	@Override
	public double apply(double left, double right) {
		return !(left < right) ? right : left;
	}

}
