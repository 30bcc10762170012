package app.rtf;

import java.util.Iterator;

abstract class ExpressionNode implements FormulaEvaluator {
	private EvaluatorList children = new EvaluatorList();

	/**
	 * A wrong argument count yields an error token instead of an exception. The first boolean
	 * child result is returned at once, except in DefinedFunction, which collects every result.
	 */
	@Override
	public Expression evaluate(NodeStack stack) throws Exception {
		if (children.count() < minArgs() || children.count() > maxArgs()) {
			return new StringToken("!Syntax Error");
		} else {
			Expression expr;
			EntryList2 list = new EntryList2();
			Iterator iterator = children.iterator();

			while (iterator.hasNext()) {
				FormulaEvaluator node = (FormulaEvaluator) iterator.next();
				if ((expr = node.evaluate((NodeStack) null)).isBoolean() && !(this instanceof DefinedFunction)) {
					return expr;
				}

				list.add(expr);
			}

			return buildResult(list);
		}
	}

	protected abstract Expression buildResult(EntryList2 args);

	protected abstract int minArgs();

	protected abstract int maxArgs();

	EvaluatorList getChildren() {
		return children;
	}

	boolean isMultiValued() {
		return false;
	}

}
