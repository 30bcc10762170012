/*
 * Evaluates a field's test condition, where the prefix holds the operator and the namespace URI
 * and local name hold the two operands. Unquoted operands are parsed as formulas, and when neither
 * side comes out boolean they are compared as numbers. Otherwise the texts are compared by
 * collation, with wildcards for = and <>. A missing part or an unknown operator gives an error
 * string instead of a boolean. The static evaluate builds a fresh instance per call, because the
 * condition is kept in a field while it is evaluated.
 */
package app.rtf;

import pdf.TextUtils;

class ConditionEvaluator {
	/**
	 * Index order matters: compareNumbers maps indices 0 to 5 to =, <>, >, <, >= and <=.
	 */
	private static final pdf.StringIndexMap operators = new pdf.StringIndexMap("=", "<>", ">", "<", ">=", "<=");
	private Field context;
	private NamespaceInfo condition;

	private boolean isKnownOperator() {
		int op = operators.indexOf(this.condition.getPrefix());
		return op == 0 || (op == 1 || (op == 2 || (op == 3 || (op == 4 || op == 5))));
	}

	private boolean compareNumbers(double left, double right) {
		switch(operators.indexOf(this.condition.getPrefix())) {
			case 0:
				return left == right;
			case 1:
				return left != right;
			case 2:
				return left > right;
			case 3:
				return left < right;
			case 4:
				return left >= right;
			case 5:
				return left <= right;
			default:
				throw new IllegalArgumentException();
		}
	}

	// '?' matches any single character, '*' matches the rest; only for = and <>
	private boolean matchWildcard(String param1, String param2) {
		String param1Unescaped = FieldEscaper.unescape(param1);
		String param2Unescaped = FieldEscaper.unescape(param2);
		boolean useWildcard = this.isEqualOp() || this.isNotEqualOp();
		// 63 and 42 are the chars '?' and '*'.
		boolean containsWildcard = param2Unescaped.indexOf(63) != -1 || param2Unescaped.indexOf(42) != -1;
		if(useWildcard && containsWildcard) {
			if("*".equals(param2Unescaped)) {
				return this.isEqualOp();
			} else {
				// Walks both strings up to the shorter length. With =, 'abc' against 'a?c' passes
				// every step, and the equal lengths then give true.
				for(int i = 0; i < Math.min(param1Unescaped.length(), param2Unescaped.length()); ++i) {
					char param1Char = param1Unescaped.charAt(i);
					char param2Char = param2Unescaped.charAt(i);
					if('?' == param2Char) {
						if(!this.isEqualOp()) {
							return false;
						}
					} else if('*' == param2Char) {
						if(i == param1Unescaped.length() - 1) {
							return this.isEqualOp();
						}

						int remaining = param2Unescaped.length() - i - 1;
						if(remaining == 0) {
							return this.isEqualOp();
						}

						// Matches the pattern tail after '*' against the same number of trailing
						// chars of param1. For example, 'hello' against 'h*lo' recurses on 'lo'
						// against 'lo'.
						return this.matchWildcard(param1Unescaped.substring(Math.max(param1Unescaped.length() - remaining, i)), param2Unescaped.substring(i + 1));
					} else if(!this.compareNumbers(TextUtils.compareCollated(Character.toString(param1Char), Character.toString(param2Char)), 0.0D)) {
						return this.isNotEqualOp();
					}
				}

				boolean lengthsDiffer = param1Unescaped.length() != param2Unescaped.length();
				// Reached with no early exit. For =, the result is whether the lengths are equal,
				// so 'ab' against 'a?c' gives false.
				return this.isEqualOp() ^ lengthsDiffer;
			}
		} else {
			return this.compareNumbers(TextUtils.compareCollated(param1Unescaped, param2Unescaped), 0.0D);
		}
	}

	static Expression evaluate(Field context, NamespaceInfo condition) throws Exception {
		ConditionEvaluator evaluator = new ConditionEvaluator();
		return evaluator.evaluateCondition(context, condition);
	}

	private boolean isEqualOp() {
		return "=".equals(this.condition.getPrefix());
	}

	private boolean isNotEqualOp() {
		return "<>".equals(this.condition.getPrefix());
	}

	Expression evaluateCondition(Field context, NamespaceInfo condition) throws Exception {
		Expression condValue;
		Expression leftValue;
		Expression rightValue;
		this.context = context;
		this.condition = condition;
		// The checks run in order: missing first operand, then missing operator (which counts as
		// true), then unknown operator, then missing second operand.
		if(condition.getNamespaceUri() == null) {
			condValue = new StringToken("Error! Missing test condition.");
		} else if(condition.getPrefix() == null) {
			condValue = new BooleanValue(true);
		} else if(!this.isKnownOperator()) {
			condValue = new StringToken("Error! Unknown op code for conditional.");
		} else if(condition.getLocalName() == null) {
			condValue = new StringToken("Error! Missing second part of test condition.");
		} else if(!FieldEscaper.isQuoted(condition.getNamespaceUri())) {
			leftValue = FormulaParser2.parseText(this.context, FieldEscaper.unescape(condition.getNamespaceUri()));
			rightValue = FormulaParser2.parseText(this.context, FieldEscaper.unescape(condition.getLocalName()));
			// Numbers are compared only when neither parsed side is boolean. Otherwise the raw
			// condition texts go to matchWildcard, which unescapes them itself.
			if(!leftValue.isBoolean() && !rightValue.isBoolean()) {
				double leftNumber = leftValue.asDouble();
				double rightNumber = rightValue.asDouble();
				condValue = new BooleanValue(this.compareNumbers(leftNumber, rightNumber));
			} else {
				condValue = new BooleanValue(this.matchWildcard(condition.getNamespaceUri(), condition.getLocalName()));
			}
		} else {
			// A quoted first operand is always compared as text and never parsed as a formula.
			condValue = new BooleanValue(this.matchWildcard(condition.getNamespaceUri(), condition.getLocalName()));
		}

		return condValue;
	}
}
