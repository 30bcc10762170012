/*
 * Base for PDF function streams that hold input and output counts plus Domain and Range arrays of
 * min/max pairs. The arrays are validated in the constructor and written as /FunctionType, /Domain
 * and /Range before the stream's own entries. Subclasses supply the function type number.
 */
package pdf;

abstract class RangedFunction extends PdfStream {
	private int inputCount;
	private int outputCount;
	private float[] domain;
	private float[] range;

	RangedFunction(DocumentContext context, int inputCount, int outputCount, float[] domain, float[] range) {
		super(context);
		this.inputCount = inputCount;
		this.outputCount = outputCount;
		checkDimensions(domain, getInputCount());
		this.domain = domain;
		checkDimensions(range, getOutputCount());
		this.range = range;
	}

	private static void checkDimensions(float[] domain, int count) {
		// The length must be a multiple of count, and each of the first count pairs must have its
		// min no greater than its max; {0, 1, 0.5, 0.2} with count 2 fails on the second pair. A
		// count of 0 throws ArithmeticException from the modulo.
		if (domain.length % count != 0) {
			throw new IllegalArgumentException("Incorrect array dimension.");
		}
		for (int i = 0; i < count; i++) {
			int min = i << 1;
			int max = min + 1;
			if (domain[min] > domain[max]) {
				throw new IllegalArgumentException("Min is greater than Max.");
			}
		}
	}

	@Override
	void beforeWrite(PdfXrefTable x) {
		x.writeNamedInt("/FunctionType", getFunctionType());
		x.writeNamedFloatArray("/Domain", domain);
		x.writeNamedFloatArray("/Range", range);
		// The base entries are written after these three.
		super.beforeWrite(x);
	}

	protected abstract int getFunctionType();

	float[] getDomain() {
		return domain;
	}

	float[] getRange() {
		return range;
	}

	int getInputCount() {
		return inputCount;
	}

	int getOutputCount() {
		return outputCount;
	}
}
