/*
 * Numeric expression value, reporting kind 2, that carries a double and two flags steering its
 * text form. parse sets the flags from the source text, and the fromSingle, fromPair and
 * fromEntries factories give a result whose flags are the OR of the flags of any NumberValue
 * operands, so formatting follows the inputs. asText formats with no pattern; applyString uses the
 * flag-driven default format for a blank pattern and the given pattern otherwise.
 */
package app.rtf;

import java.util.Iterator;

import pdf.StringUtil;
import pdf.ValueFormats;

class NumberValue extends Expression {
	private double number;
	private boolean hasPercent;
	private boolean hasDecimal;

	NumberValue(double number) {
	  this.number = number;
	}

	private NumberValue(double number, boolean hasPercent, boolean hasDecimal) {
	  this.number = number;
	  this.hasPercent = hasPercent;
	  this.hasDecimal = hasDecimal;
	}

	static NumberValue fromSingle(Expression source, double number) {
	  NumberValue result = new NumberValue(number);
	  result.mergeFlags(source);
	  return result;
	}

	static NumberValue fromPair(Expression first, Expression second, double number) {
	  NumberValue result = new NumberValue(number);
	  result.mergeFlags(first);
	  result.mergeFlags(second);
	  return result;
	}

	/**
	 * Entries that are not numbers also go through mergeFlags, which leaves the flags unchanged
	 * for them.
	 */
	static NumberValue fromEntries(EntryList2 entries, double number) {
	  NumberValue result = new NumberValue(number);
	  Iterator iterator = entries.iterator();

	  while(iterator.hasNext()) {
	    result.mergeFlags((Expression)iterator.next());
	  }

	  return result;
	}

	/**
	 * Returns null when strict parsing gives NaN. For parseable text, the presence of the currency
	 * symbol becomes the first flag (hasPercent) and the presence of the grouping separator the
	 * second (hasDecimal).
	 */
	static NumberValue parse(String text) {
	  double value = ValueFormats.parseDoubleStrict(text);
	  if (!Double.isNaN(value)) {
	    boolean hasGrouping = text.indexOf(ValueFormats.groupingSeparator()) != -1;
	    boolean hasCurrency = text.indexOf(ValueFormats.currencySymbol()) != -1;
	    return new NumberValue(value, hasCurrency, hasGrouping);
	  } else {
	    return null;
	  }
	}

	@Override
	String asText() {
	  return this.applyString((String)null);
	}

	@Override
	String applyString(String pattern) {
	  boolean blank = StringUtil.isBlank(pattern);
	  double value = this.number;
	  String text;
	  if (blank) {
	    text = ValueFormats.formatNumber(value, this.hasPercent, this.hasDecimal);
	  } else {
	    text = ValueFormats.formatDoubleWithPattern(value, pattern, false);
	  }

	  // drop grouping separators that the source text did not use
	  if (this.hasPercent && !this.hasDecimal) {
	    // This runs only when hasPercent is set and hasDecimal is not; for example, with a comma
	    // as grouping separator, "1,234" becomes "1234".
	    char separator = ValueFormats.groupingSeparator();
	    StringBuilder builder = new StringBuilder();

	    for(int i = 0; i < text.length(); ++i) {
	      char c = text.charAt(i);
	      if (c != separator) {
	        builder.append(c);
	      }
	    }

	    text = builder.toString();
	  }

	  return text;
	}

	void mergeFlags(Expression other) {
	  // Only kind-2 values are cast; flags are only ever switched on here, never cleared.
	  if (other.kind() == 2) {
	    NumberValue number = (NumberValue)other;
	    if (number.isPercent()) {
	      this.hasPercent = true;
	    }

	    if (number.isDecimal()) {
	      this.hasDecimal = true;
	    }
	  }

	}

	@Override
	boolean toNumber(double[] result) {
	  result[0] = this.number;
	  return true;
	}

	@Override
	int kind() {
	  return 2;
	}

	@Override
	double asDouble() {
	  return this.number;
	}

	@Override
	boolean asBoolean() {
	  // Any nonzero value, NaN included, counts as true.
	  return this.number != 0.0D;
	}

	boolean isPercent() {
	  return this.hasPercent;
	}

	boolean isDecimal() {
	  return this.hasDecimal;
	}
}
