/*
 * Holds a percentage both as its text, such as "12.5%", and as a fraction, 0.125; text that does
 * not fit the pattern becomes empty, with value 0.
 */
package pdf;

final class Percentage {
	private static PatternReplacer PERCENT_PATTERN = new PatternReplacer(
			"-?[0-9]+(\\.[0-9]+)?%", 0);

	private double value;

	private String text;

	public Percentage() {
	}

	public Percentage(double factor) {
		text = ValueFormats.formatDoubleFixed(100 * factor) + "%";
		value = factor;
	}

	public Percentage(String number) {
		if (number == null)
			number = "";
		text = PERCENT_PATTERN.matches(number) ? number : "";
		value = 0;
		parseValue();
	}

	// Strips the trailing '%' and scales to a fraction
	private void parseValue() {
		// Drops the last character, the '%', and divides by 100: "-40%" gives -40, then -0.4.
		value = getText().length() == 0 ? 0 : ValueFormats.parseDoubleOrZero(getText().substring(0, getText().length() - (
						1 + 0))) / 100;
	}

	public double getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	/**
	 * Only the text is passed on, so the copy reparses its value from it.
	 */
	public Percentage copy() {
		return new Percentage(text);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Percentage && Equality.isEqual(this, (Percentage)obj);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
}
