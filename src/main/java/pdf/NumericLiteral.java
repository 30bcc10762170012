/*
 * Holds numeric text, using "0" when StringUtil.hasText rejects it, and parses it with a
 * ValueLookup.
 */
package pdf;

class NumericLiteral {
    private String text;

	NumericLiteral(String text) {
		if (!StringUtil.hasText(text)) {
			text = "0";
		}
		this.text = text;
	}

	double evaluate(ValueLookup v) {
		return NumericValueParser.parseNumber(text, v);
	}

	double evaluateRounded(ValueLookup v) {
		// The parsed number goes through rotationToRadians.
		return Angles.rotationToRadians(evaluate(v));
	}
}
