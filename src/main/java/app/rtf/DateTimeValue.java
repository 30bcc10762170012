/*
 * Wraps a DateTime as an expression value: plain text comes from its toString, and format-keyed
 * text from FieldEscaper.
 */
package app.rtf;

import pdf.DateTime;

class DateTimeValue extends Expression {

	private DateTime value;

	DateTimeValue(DateTime value) {
		this.value = value;
	}

	@Override
	String asText() {
		return this.value.toString();
	}

	@Override
	String asKey(String format) {
		return FieldEscaper.format(this.value, format);
	}

	@Override
	int kind() {
		return 3;
	}
}
