/*
 * One-argument function that yields true when its argument is not a boolean value; exactly one
 * argument is accepted.
 */
package app.rtf;

class DefinedFunction extends ExpressionNode {
	@Override
	protected Expression buildResult(EntryList2 arguments) {
	  return new BooleanValue(!arguments.get(0).isBoolean());
	}

	@Override
	protected int minArgs() {
	  return 1;
	}

	@Override
	protected int maxArgs() {
	  return 1;
	}
}
