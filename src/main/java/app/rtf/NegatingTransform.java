/*
 * Maps each expression to a number of the opposite sign, built through NumberValue.fromSingle.
 */
package app.rtf;

class NegatingTransform extends ElementFilter {
	@Override
	protected Expression transform(Expression value) {
		return NumberValue.fromSingle(value, -value.asDouble());
	}
	
	@Override
	int kind() {
		return 1;
	}
}
