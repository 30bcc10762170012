/*
 * Wraps a text value that is read as a number or a date only on demand, and each conversion parses
 * the name again.
 */
package app.rtf;

import pdf.DateTime;
import pdf.ValueFormats;

class RtfNamedValue extends Expression {

	private String name;

	RtfNamedValue(String name) {
		this.name = name;
	}

	@Override
	String asText() {
		return this.name;
	}

	@Override
	String applyString(String value) {
		// Returns null when the name does not parse as a number.
		NumberValue numberValue = NumberValue.parse(this.name);
		return numberValue != null ? numberValue.applyString(value) : null;
	}

	@Override
	boolean toNumber(double[] valRef) {
		NumberValue numberValue = NumberValue.parse(this.name);
		if (numberValue != null) {
			valRef[0] = numberValue.asDouble();
			return true;
		}
		valRef[0] = 0.0;
		return false;
	}

	@Override
	String asKey(String key) {
		DateTime dt = ValueFormats.parseDateTimeAny(this.name);
		// A name that parses to DateTime.EMPTY gives null instead of a formatted date.
		return !DateTime.areEqual(dt, DateTime.EMPTY) ? FieldEscaper.format(dt, key) : null;
	}

	@Override
	int kind() {
		return 5;
	}
}
