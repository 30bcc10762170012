/*
 * Builds a BooleanValue that is true only when both arguments read as true; the second argument is
 * not read when the first is false.
 */
package app.rtf;

class AndFunction extends ExpressionNode {

	@Override
	protected Expression buildResult(EntryList2 arguments) {
		return new BooleanValue(arguments.get(0).asBoolean() && arguments.get(1).asBoolean());
	}

	@Override
	protected int minArgs() {
		return 2;
	}

	@Override
	protected int maxArgs() {
		return 2;
	}
}
