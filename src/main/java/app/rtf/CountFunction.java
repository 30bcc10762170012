/*
 * Numeric fold whose result ignores the total and returns the count passed in.
 */
package app.rtf;

class CountFunction extends NumericFoldFunction {
	@Override
	protected double finish(double total, int count) {
	  return (double)count;
	}
}
