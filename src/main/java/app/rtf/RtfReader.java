/*
 * XML cursor with attribute parsing helpers for unit lengths, on/off flags, percentages, border
 * line styles, shading and measures. Most readers loop over hasMoreAttributes and switch on the
 * attribute's index in KEYWORDS, so table positions must match the case numbers. It also carries
 * state shared with field conversion: a stack of open field nodes, field data bytes, pending
 * form-field settings, a depth counter and a StringBuilder.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Stack;

class RtfReader extends pdf.XmlCursor
{
	/**
	 * Order is significant; the trailing empty string at index 28 matches a length with no unit
	 * suffix.
	 */
	private static final pdf.StringIndexMap KEYWORDS = new pdf.StringIndexMap(
		"true", "t", "false", "f", "font", "char", "val", "sz", "space", "color", "shadow", "frame",
		"themeColor", "themeShade", "themeTint", "bdrwidth", "fill", "themeFill", "themeFillShade", "themeFillTint",
		"w", "type", "in", "pt", "mm", "cm", "pc", "pi", ""
	);
	/**
	 * Package-visible; field conversion writes decoded fldData here.
	 */
	byte data[];
	private int depth;
	private DocumentSettings2 settings;
	private StringBuilder buffer;
	private Stack stack;

	RtfReader(pdf.ByteStream stream)
	{
		super(stream);
		buffer = new StringBuilder();
		stack = new Stack();
	}

	RtfReader(String text, HashMap map)
	{
		super(text, map);
		buffer = new StringBuilder();
		stack = new Stack();
	}

	/**
	 * Multiplier from points to the target unit: 12 points become 24 in unit 6 and 240 in unit 7,
	 * and stay 12 for any other unit.
	 */
	private static float unitFactor(int unit)
	{
		switch(unit)
		{
		case 6: // half-points

			return 2.0F;

		case 7: // twips

			return 20F;
		}
		return 1.0F;
	}

	/**
	 * When the units are equal, the value is returned unchanged and unitFrom is not checked.
	 * Otherwise it is converted to points and scaled by unitFactor. Example: 2 picas into unit 7
	 * gives 2*12 = 24 points, then 24*20 = 480. Units 6 and 7 are not valid sources and throw.
	 */
	private static double convertMeasure(double value, int unitFrom, int unitTo)
	{
		if(unitFrom != unitTo)
		{
			switch(unitFrom)
			{
			default:
				throw new IllegalStateException("Unknown universal measure.");

			case 1: // picas

				value *= 12D;
				break;

			case 2: // points
				break;

			case 3: // inches

				value = pdf.Angles.toPoints(value);
				break;

			case 4: // millimeters

				value = pdf.Angles.mmToPoints(value);
				break;

			case 5: // centimeters

				value = pdf.Angles.cmToPoints(value);
				break;
			}
			value *= unitFactor(unitTo);
		}
		return value;
	}

	private static boolean isPercent(String value)
	{
		// True only for a trailing '%'; an empty string gives false.
		return value.length() >= 1 && value.charAt(-1 + value.length()) == '%';
	}

	private static int unitOf(String unit, int defaultUnit)
	{
		int unitType;
		// Suffix codes: 1 picas (pc or pi), 2 points, 3 inches, 4 millimetres, 5 centimetres. An
		// empty suffix takes the default, and any other suffix throws IllegalArgumentException.
		switch(KEYWORDS.indexOf(unit))
		{
		case 22: // 'in'

			unitType = 3;
			break;

		case 23: // 'pt'

			unitType = 2;
			break;

		case 24: // 'mm'

			unitType = 4;
			break;

		case 25: // 'cm'

			unitType = 5;
			break;

		case 28: // no unit

			unitType = defaultUnit;
			break;

		case 26: // 'pc'

		case 27: // 'pi'
		{
			unitType = 1;
			break;
		}

		default:
			throw new IllegalArgumentException("Parameter name: "
				+ pdf.MessageFormatter.format("Unknown universal measure {0}", new Object[] {unit}));
		}
		return unitType;
	}

	int getRoundedValueUnit6()
	{
		return (int)pdf.MathUtils.round(parseLength(getValAttribute(), 6));
	}

	int getRoundedValueUnit7()
	{
		return (int)pdf.MathUtils.round(parseLength(getValAttribute(), 7));
	}

	StringBuilder getBuffer()
	{
		return buffer;
	}

	Stack getStack()
	{
		return stack;
	}

	int getDepth()
	{
		return depth;
	}

	int getRoundedTextUnit7()
	{
		return (int)pdf.MathUtils.round(parseLength(getText(), 7));
	}

	/**
	 * Reads the symbol font and character attributes and applies the font to the given formatting.
	 *
	 * @param gfc FormatProperties to be updated with the font of the symbol.
	 *
	 * @return the symbol character.
	 */
	char applySymbol(FormatProperties gfc)
	{
		// These defaults apply when the font or char attribute is absent.
		char symbol = '\uf0ff';
		String fontName = "Symbol";
		while(hasMoreAttributes()) switch(KEYWORDS.indexOf(getLocalName()))
		{
		case 4: // 'font'

			fontName = getText();
			break;

		case 5: // 'char'

			symbol = (char)FormatUtils.parseHex(getText());
			break;
		}
		// The same font name is set as both the regular and the complex-script font.
		gfc.setFontName(fontName);
		gfc.setComplexFont(fontName);
		return symbol;
	}

	float parseLength(String value, int defaultUnitType)
	{
		if(pdf.StringUtil.hasText(value))
		{
			int ld;
			// Scans back from the end to the last digit; everything after it is the unit suffix.
			// Example: "1.5in" has its last digit at index 2, so the number is "1.5" and the
			// suffix is "in".
			for(ld = value.length() - 1; ld >= 0 && (value.charAt(ld) < '0' || value.charAt(ld) > '9'); ld--);
			double d = pdf.ValueFormats.parseDouble(value.substring(0, 0 + (ld + 1)));
			// With default unit 7, "240" has an empty suffix, takes unit 7, and passes through
			// convertMeasure unchanged.
			int unitType = unitOf(value.substring(ld + 1, value.length() - ld - 1 + (ld + 1)), defaultUnitType);
			// A null or empty value, or a number that parses to NaN, gives 0.
			if(!Double.isNaN(d))
				return (float)convertMeasure(d, unitType, defaultUnitType);
		}
		return 0.0F;
	}

	int parseIntOrPercent(String value)
	{
		// "50%" strips the sign and rounds to 50; values without '%' are parsed leniently as
		// integers.
		if(isPercent(value))
			return (int)pdf.MathUtils.round(pdf.ValueFormats.parseDoubleOrZero(value.substring(0, 0 + (value.length() - 1))));
		else
			return pdf.ValueFormats.parseIntLenient(value);
	}

	void setDepth(int value)
	{
		depth = value;
	}

	void setSettings(DocumentSettings2 value)
	{
		settings = value;
	}

	boolean resolveFlag(boolean defaultValue)
	{
		// The comparison is exact: "true" and "t" give true, "false" and "f" give false, and any
		// other text returns defaultValue.
		switch(KEYWORDS.indexOf(getRawText()))
		{
		case 0: // true

		case 1: // t
			return true;

		case 2: // false

		case 3: // f
			return false;
		}
		return defaultValue;
	}

	boolean parseOnOff(String value)
	{
		// The match is case-sensitive; any text other than the six listed spellings throws
		// IllegalStateException.
		if("on".equals(value) || "1".equals(value) || "true".equals(value))
			return true;
		if("off".equals(value) || "0".equals(value) || "false".equals(value))
			return false;
		else
			throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
	}

	boolean isOn()
	{
		return parseOnOff(getText());
	}

	int defaultValue()
	{
		return 0;
	}

	DocumentSettings2 getSettings()
	{
		return settings;
	}

	boolean isKnownNamespace()
	{
		// Calling this on RtfReader itself always throws IllegalStateException.
		throw new IllegalStateException("Abstract implementation is called.");
	}

	String getIdAttribute()
	{
		return getAttribute("id", null);
	}

	String getValAttribute()
	{
		return getAttribute("val", null);
	}

	char getValueChar()
	{
		// A missing or empty val attribute makes this throw.
		return getValAttribute().charAt(0);
	}

	int getValInt()
	{
		String value = getValAttribute();
		if(pdf.StringUtil.hasText(value))
			return pdf.ValueFormats.parseIntLenient(value);
		else
			return 0;
	}

	boolean getValBoolean()
	{
		String value = getValAttribute();
		// A missing or empty val counts as on, whereas getValExpression below gives FALSE_VALUE in
		// the same case.
		if(pdf.StringUtil.hasText(value))
			return parseOnOff(value);
		else
			return true;
	}

	BoolExpression getValExpression()
	{
		String value = getValAttribute();
		if(pdf.StringUtil.hasText(value))
			return BoolExpression.of(parseOnOff(value));
		else
			return BoolExpression.FALSE_VALUE;
	}

	/**
	 * Reads border attributes into a new LineStyle. It returns null only when create is false, val
	 * was "none" and no bdrwidth of 0 was seen. readRequiredLineStyle passes false, so it is the
	 * variant that can return null.
	 */
	private LineStyle readLineStyle(boolean create)
	{
		LineStyle defn = new LineStyle();
		boolean none = false;
		boolean eos = false;
		while(hasMoreAttributes()) switch(KEYWORDS.indexOf(getLocalName()))
		{
		case 6: // 'val'

			// defaultValue is 0, so the style is set to 0 whatever the val text; only the "none"
			// check uses the text.
			defn.setStyle(defaultValue());
			none = "none".equals(getText());
			break;

		case 7: // 'sz'

			defn.setRawLineWidth(getIntValue());
			break;

		case 8: // 'space'

			defn.setRawDistance(getIntValue());
			break;

		case 9: // 'color'

			defn.setLineCap(FormatUtils.parseColor(getText()));
			break;

		case 10: // 'shadow'

			defn.setOutlined(isOn());
			break;

		case 11: // 'frame'

			defn.setScaled(isOn());
			break;

		case 12: // 'themeColor'

			defn.setFontFamily(getText());
			break;

		case 13: // 'themeShade'

			defn.setColorSpec(getText());
			break;

		case 14: // 'themeTint'

			defn.setShadowColor(getText());
			break;

		case 15: // 'bdrwidth'

			// A bdrwidth of 0 keeps the LineStyle even when val is "none".
			eos = getIntValue() == 0;
			break;
		}
		if(create || !none || eos)
			return defn;
		else
			return null;
	}

	LineStyle readRequiredLineStyle()
	{
		return readLineStyle(false);
	}

	LineStyle readOptionalLineStyle()
	{
		return readLineStyle(true);
	}

	ShadingSpec readShadingSpec()
	{
		ShadingSpec spec = new ShadingSpec();
		// ShadingSpec keeps the pattern in styleFlags, the pattern color as primary, the fill as
		// secondary and the six theme values in title, subtitle, summary, comment, remark, alias.
		while(hasMoreAttributes()) switch(KEYWORDS.indexOf(getLocalName()))
		{
		case 6: // 'val'

			spec.setStyleFlags(TableStyleMaps.parseStyleCode(getText()));
			break;

		case 9: // 'color'

			spec.setPrimaryColor(FormatUtils.parseColor(getText()));
			break;

		case 16: // 'fill'

			spec.setSecondaryColor(FormatUtils.parseColor(getText()));
			break;

		case 12: // 'themeColor'

			spec.setTitle(getText());
			break;

		case 13: // 'themeShade'

			spec.setSubtitle(getText());
			break;

		case 14: // 'themeTint'

			spec.setSummary(getText());
			break;

		case 17: // 'themeFill'

			spec.setComment(getText());
			break;

		case 18: // 'themeFillShade'

			spec.setRemark(getText());
			break;

		case 19: // 'themeFillTint'

			spec.setAlias(getText());
			break;
		}
		return spec;
	}

	int getMeasureInt()
	{
		return readMeasure().intValue();
	}

	/**
	 * Reads the w and type attributes in any order and ignores all others. The unit type defaults
	 * to 1, and type is parsed by parseCnfBand. With unit type 2 and a percent w, the value is
	 * multiplied by 50, so "25%" gives 1250.
	 */
	MeasureValue readMeasure()
	{
		boolean unitless = false;
		int unitType = 1;
		int value = 0;
		while(hasMoreAttributes())
		{
			int i = KEYWORDS.indexOf(getLocalName());
			if(i != 20)
			{
				if(i == 21)
					unitType = TableStyleMaps.parseCnfBand(getText());
				continue;
			}
			unitless = isPercent(getText());
			value = parseIntOrPercent(getText());
		}

		if(unitType == 2 && unitless)
			value *= 50;
		return MeasureValue.create(value, unitType);
	}
}
