/*
 * Turns an evaluated field expression into display text in stages, each writing a one-element
 * String array. The stages are a \# switch, then a number format chosen from the field's case
 * switch or its section's page-number style (its text replaces earlier text), then a \@ switch or
 * context label, and finally every format switch in order. formatField returns true when any stage
 * changed the text.
 */
package app.rtf;

import pdf.MathUtils;
import pdf.StringUtil;
import pdf.ValueFormats;

class FieldFormatter {
	/**
	 * Maps page-number style codes 0 to 8 onto the format codes of formatNumber, for example 5 to
	 * 8 (toOrdinalSuffix). Any other code gives 0, which leaves the number unformatted. Code 7 is
	 * never produced here.
	 */
	private static int mapFormat(int colorCode) {
		switch(colorCode) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		case 5:
			return 8;
		case 6:
			return 6;
		case 7:
			return 9;
		case 8:
			return 10;
		default:
			return 0;
		}
	}

	private static int formatOf(Field field) {
		FieldSwitchParser parser = new FieldSwitchParser(field);
		// An explicit case switch wins. Only field type 33 falls back to the page format of the
		// section whose page it is on (EvalFrame.pageNumberStyle).
		if (parser.getCaseMode() != 0) {
			return parser.getCaseMode();
		} else {
			if (field.getFieldType() == 33) {
				SectionNode section = (SectionNode)field.getStart().getAncestorOfType(2);
				if (section != null) {
					return mapFormat(field.getContext().pageNumberStyle(section));
				}
			}

			return 0;
		}
	}

	static boolean formatField(Expression expression, Field field, String[] formatted) {
		boolean changed = formatByAlias(expression, field, formatted);
		String[] digits = new String[]{null};
		boolean changedNumber = formatNumber(expression, field, digits);
		String number = digits[0];
		if (changedNumber) {
			formatted[0] = number;
			changed = true;
		}

		// The short circuit runs formatByName only when nothing has changed yet, because it first
		// resets formatted[0] to the plain text and would discard earlier results.
		if (changed || formatByName(expression, field, formatted)) {
			changed = true;
		}

		// Runs even when nothing changed, on whatever text the earlier stages left.
		boolean processed = applyFormats(formatted[0], field, formatted);
		if (changed || processed) {
			changed = true;
		}

		return changed;
	}

	private static boolean applyFormats(String text, Field field, String[] formatted) {
		formatted[0] = text;
		boolean changed = false;

		for (Integer format : (Iterable<Integer>) (new FieldSwitchParser(field)).getFormats()) {
			formatted[0] = FieldEscaper.applySwitch(formatted[0], format);
			changed = true;
		}

		return changed;
	}

	private static boolean formatByName(Expression expression, Field field, String[] formatted) {
		formatted[0] = expression.asText();
		String alias = field.getFieldContext().getLabelText("\\@");
		if (!StringUtil.hasText(alias)) {
			alias = field.getContext().getLabel();
		}

		if (!StringUtil.hasText(alias)) {
			return false;
		} else {
			String transformed = expression.asKey(alias);
			if (transformed != null) {
				formatted[0] = transformed;
				return true;
			} else {
				return false;
			}
		}
	}

	private static boolean formatByAlias(Expression expression, Field field, String[] formatted) {
		formatted[0] = expression.asText();
		String caseSwitch = field.getFieldContext().getLabelText("\\#");
		if (!StringUtil.hasText(caseSwitch)) {
			return false;
		} else {
			String transformed = expression.applyString(caseSwitch);
			if (transformed != null) {
				formatted[0] = transformed;
				return true;
			} else {
				return false;
			}
		}
	}

	private static boolean formatNumber(Expression expression, Field field, String[] formatted) {
		formatted[0] = null;
		double[] valueHolder = new double[]{0.0};
		// toNumber returns false when the expression has no numeric value, and then no number text
		// is produced.
		boolean resolved = !expression.toNumber(valueHolder);
		double value = valueHolder[0];
		if (resolved) {
			return false;
		} else {
			// The value is truncated toward zero and only 0 to 32767 is formatted. For example,
			// -0.5 gives 0 and is formatted, while -1.2 gives -1 and returns false.
			int intValue = (int)value;
			if (intValue >= 0 && intValue <= 32767) {
				FormatCatalog writer = new FormatCatalog(intValue);
				switch(formatOf(field)) {
				case 0:
					return false;
				case 1:
					formatted[0] = writer.toDecimal();
					break;
				case 2:
					formatted[0] = writer.toUpperRoman();
					break;
				case 3:
					formatted[0] = writer.toLowerRoman();
					break;
				case 4:
					formatted[0] = writer.toUpperLetters();
					break;
				case 5:
					formatted[0] = writer.toLowerLetters();
					break;
				case 6:
					formatted[0] = writer.toPlainForm().toLowerCase();
					break;
				case 7:
					// For example, 12.5 gives the plain form of 12, then fraction 0.5, so the text
					// ends in " and 50/100".
					StringBuilder builder = new StringBuilder(writer.toPlainForm().toLowerCase());
					double fraction = MathUtils.roundToPlaces(value - (double)intValue, 2);
					builder.append(" and ").append(ValueFormats.formatIntGrouped((int)(fraction * 100.0))).append("/100");
					formatted[0] = builder.toString();
					break;
				case 8:
					formatted[0] = writer.toOrdinalSuffix();
					break;
				case 9:
					formatted[0] = writer.toAltForm().toLowerCase();
					break;
				case 10:
					formatted[0] = writer.toTextNumber();
					break;
				// Any other case mode from the parser throws here.
				default:
					throw new IllegalArgumentException();
				}

				return true;
			} else {
				return false;
			}
		}
	}
}
