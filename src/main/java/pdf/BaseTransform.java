/*
 * Abstract filter whose transform returns the input color unchanged; subclasses supply the inner
 * filter.
 */
package pdf;

abstract class BaseTransform implements Filter {
	@Override
	public ArgbColor transform(ArgbColor input) {
		return input;
	}
	
	public abstract Filter getInner();
}
