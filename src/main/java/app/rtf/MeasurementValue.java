/*
 * Parses a length such as "12pt" into a number and a trailing unit, then reports which kinds of
 * value it may be and converts it. Conversions to points, EMUs and values scaled by 65536 choose
 * their formula by the unit's index in UNIT_NAMES. Units without a case there convert to 0.
 */
package app.rtf;

import pdf.MathUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;

class MeasurementValue {
	private static final StringIndexMap UNIT_NAMES = new StringIndexMap(new String[] {
	        "", "pt", "in", "mm", "cm", "fd"});
	private String unit;
	private double value;
	private boolean numeric;

	MeasurementValue(String input) {
		unit = "";
		if (!MessageFormatter.areEqual(input, "")) {
			// The unit starts after the last digit, found by scanning back over non-digits.
			// Example: "12pt" stops at '2', giving number text "12" and unit "pt"; "50%" gives 50
			// and "%". An empty input leaves value 0, unit "" and numeric false.
			int unitStart = input.length() - 1;
			while (unitStart >= 0 && 
					(input.charAt(unitStart) < '0' || input.charAt(unitStart) > '9')) {
				unitStart--;
			}
			++unitStart;
			String numberText = 
				input.substring(0, 0 + unitStart);
			value = ValueFormats.parseDouble(numberText);
			numeric = !Double.isNaN(value);
			unit = 
				input.substring(unitStart, input.length() - (unitStart - 1) - 1 + unitStart);
		}
	}

	private boolean hasEmptyUnit() {
		return MessageFormatter.areEqual(unit, "");
	}

	private boolean isZeroWithEmptyUnit() {
		return (value == 0 ? 1 : 0) != 0 && hasEmptyUnit();
	}
	
	boolean isFixed() {
		return numeric && 
			("f".equals(unit) || hasEmptyUnit());
	}
	
	boolean isPercent() {
		return numeric && 
			("%".equals(unit) || isZeroWithEmptyUnit());
	}

	boolean isPlainNumber() {
		return numeric && hasEmptyUnit();
	}
	
	boolean isFontUnit() {
		return numeric && 
			("fd".equals(unit) || hasEmptyUnit());
	}

	boolean isAbsolute() {
		return numeric && 
			("in".equals(unit) || "pt".equals(unit) || "mm".equals(unit) || "cm".equals(unit) || hasEmptyUnit() || isZeroWithEmptyUnit());
	}

	/**
	 * There are 12700 EMUs per point, so "2pt" gives 25400.
	 */
	int toEmu() {
		return (StringUtil.round(toPoints() * 12700L));
	}

	double toPoints() {
		double result;
		switch (UNIT_NAMES.indexOf(unit)) {
		case 0:
			result = value;
			break;
		case 1:
			result = value;
			break;
		case 2:
			result = Angles.toPoints(value);
			break;
		case 3:
			result = Angles.cmToPoints(value);
			break;
		case 4:
			result = Angles.mmToPoints(value);
			break;
		default:
			result = 0;
		}
		return result;
	}
	
	LevelFlag toLength() {
		return new LevelFlag((int)MathUtils.round(toPoints()), false);
	}
	
	/**
	 * Only a bare number and "fd" convert: "1.5" is scaled to 98304, while "3fd" stays 3.
	 */
	int toFixedPoints() {
		double scaled;
		switch (UNIT_NAMES.indexOf(unit)) {
		case 0:
			scaled = value * 65536L;
			break;
		case 5:
			scaled = value;
			break;
		default:
			return 0;
		}
		return (StringUtil.round(scaled));
	}
	
	int toPercentValue() {
		int result;
		if (isPercent()) {
			result = StringUtil.round(value);
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * A value with unit "f" is used as it is; a bare number is scaled by 65536, as in
	 * toFixedPoints.
	 */
	int toFixedValue() {
		int result;
		if (isFixed()) {
			result = (StringUtil.round(isPlainNumber() ? 
					value * 65536L :
						value));
		} else {
			result = 0;
		}
		return result;
	}
}
