package app.rtf;

import pdf.ArgbColor;
import pdf.BorderStyle;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlWriter;

/**
 * Writes XML elements and attributes, skipping any whose value is null or has no text. Several
 * methods here only throw UnsupportedOperationException or do nothing, so subclasses must override
 * them before they are used.
 */
class ElementWriter extends XmlWriter
{
	/**
	 * When true, booleans are written as "on"/"off"; otherwise as "true"/"false".
	 */
	private boolean onOffMode; 

	public ElementWriter(ByteStream stream, Encoding encoding, boolean indent, boolean onOffMode)
	{
		super(stream, encoding, indent);
		this.onOffMode = onOffMode;
	}

	/**
	 * Maps false to null so the null-skipping writers leave the attribute out. Only true ever
	 * reaches the output.
	 */
	protected static Object BooleanOrNull(boolean value)
	{
		return value ? (Object)value : (Object)null;
	}

	/**
	 * Keeps the namespace prefix together with its colon, e.g. "w:sz" gives "w:" and "sz" gives
	 * "". A leading colon, as in ":x", also gives "".
	 */
	private static String PrefixBeforeColon(String name)
	{
		int i = name.indexOf(':');
		if (i > 0)	// Returns -1 is not found, must be > 0
			return name.substring(0, i + 1);

		return "";
	}

	void WriteSection(CellProperties cells, int currentColumnWidth)
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void WriteFlag(ShadingSpec shading)
	{
		// Do nothing.
	}

	void WriteRowProperty(TypedValue item, int rowIndex)
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void WriteCellProperty(TrackedRevision strike, String elementName, int columnIndex) 
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void WriteDecimalAttribute(String name, double value) 
	{
		WriteAttribute(name, ValueFormats.formatDoubleGrouped(value));
	}

	void WriteIntAttributeIfChanged(String name, int value, int defaultValue) 
	{
		if (value != defaultValue)
			WriteIntValue(name, value);
	}

	/**
	 * Writes the color string as the element's val attribute. An empty color string writes
	 * nothing.
	 */
	void WriteDateAttribute(String name, ArgbColor color)
	{
		WriteStringElement(name, FormatUtils.colorString(color));
	}

	void WriteEmptyElement(String name, LineStyle border) 
	{
		// Does nothing here. Should be overwritten by subclass.
	}

	/**
	 * A null measure writes nothing. The unit is turned into a type name through EnumMapper.
	 */
	void WriteMeasureAttribute(String name, MeasureValue measure)
	{
		if (measure == null)
			return;

		WriteTypedElement(name, ValueFormats.formatInt(measure.getValue()), EnumMapper.tableWidthTypeName(measure.getUnit()));
	}

	/**
	 * Null writes nothing. Types not listed here throw, so new value types need a branch added.
	 */
	void WriteValue(String name, Object value)
	{
		if (value == null)
			return;
		else if (value instanceof Boolean)
			WriteBooleanValue(name, (boolean)(Boolean)value);
		else if (value instanceof String)
			WriteStringElement(name, (String)value);
		else if (value instanceof Integer)
			WriteIntValue(name, (int)(Integer)value);
		else if (value instanceof ArgbColor)
			WriteDateAttribute(name, (ArgbColor)value);
		else
			throw new IllegalStateException("Unknown object type in the WriteVal method.");
	}

	/**
	 * A null value is never written, even when the default is not null. The comparison uses
	 * equals, so an Integer never matches a Long default.
	 */
	void WriteValueIfChanged(String name, Object value, Object defaultValue)
	{
		if (value == null)
			return;

		if (!value.equals(defaultValue))
			WriteTypedValue(name, value);
	}

	void WriteStringIfChanged(String name, String value, String defaultValue) 
	{
		if (!MessageFormatter.sameValue(value, defaultValue))
			WriteNonEmptyString(name, value);
	}

	void WriteTwoPartAttribute(String name, String defaultValue, String firstValue, String secondValue) 
	{
		String value = MessageFormatter.format("{0},{1},{2}", defaultValue, firstValue, secondValue);
		WriteNonEmptyString(name, MessageFormatter.join(value, ','));
	}

	void WriteBorderMargins(String name, String top, String left, String bottom, String right)
	{
		// The element is written only if at least one side has text. Sides without text are left
		// out by WriteDxaAttribute.
		if (!StringUtil.hasText(top) && !StringUtil.hasText(left) && !StringUtil.hasText(bottom) && !StringUtil.hasText(right))
			return;

		startElement(name);
		WriteDxaAttribute("w:top", top);
		WriteDxaAttribute("w:left", left);
		WriteDxaAttribute("w:bottom", bottom);
		WriteDxaAttribute("w:right", right);
		endElement();
	}

	void WriteBooleanValue(String name, boolean value) 
	{
		// False is written explicitly as val="off" rather than being omitted.
		if (value)
			writeEmptyTag(name);
		else
			WriteStringElement(name, "off");
	}

	void WriteBooleanIfChanged(String name, boolean value, boolean defaultValue) 
	{
		// Written as "t"/"f", and only when the value differs from the default.
		if (value != defaultValue)
			WriteAttribute(name, value ? "t" : "f");
	}

	void WriteBinaryValue(String name, byte[] value)
	{
		if (value == null || value.length == 0)
			return;

		WriteStringElement(name, FormatUtils.encodeBytes(value));
	}

	void WriteElementIfNotEmpty(String elementName, Object... nameValuePairs)
	{
		if (WriteAttributesIfAny(elementName, nameValuePairs))
			endElement();
	}

	void WriteRowCount(TypedValue item, int totalRows)
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void WriteIntValue(String name, int value) 
	{
		WriteStringElement(name, ValueFormats.formatInt(value));
	}

	void WriteNestedElement(String elementName, LineStyle border)
	{
		// Borders that have a parent are skipped. Style 0 writes w:val="nil", and other styles go
		// to WriteEmptyElement, which does nothing in this class.
		if (border == null || border.hasParent())
			return;

		if (border.getStyle() == 0)
			WriteElementIfNotEmpty(elementName, "w:val", "nil");
		else 
			WriteEmptyElement(elementName, border);
	}

	void WriteTypedValue(String name, Object value)
	{
		String typedValue;

		// Booleans become "t"/"f" and colors go through ColorCodec. Every other type goes through
		// WriteAttribute's own type switch.
		if (value instanceof Boolean)
			typedValue = (boolean)(Boolean)value ? "t" : "f";
		else if (value instanceof ArgbColor)
			typedValue = ColorCodec.toWordMl((ArgbColor)value);
		else
		{
			WriteAttribute(name, value);
			return;
		}

		WriteNonEmptyString(name, typedValue);
	}

	void WriteValueOrDefault(String name, Object value, Object defaultValue) 
	{
		WriteAttribute(name, value == null ? defaultValue : value);
	}

	protected void WriteTypedElement(String elementName, String width, String type)
	{
		WriteElementIfNotEmpty(elementName, "w:w", width, "w:type", type);
	}

	void WriteOnOffAttribute(String name, boolean value) 
	{
		// For example, true gives "on" in on/off mode and "true" otherwise.
		WriteAttribute(name, onOffMode ? (value ? "on" : "off") : (value ? "true" : "false"));
	}

	void WriteBinaryAttribute(String name, byte[] value)
	{
		WriteAttribute(name, FormatUtils.encodeBytes(value));
	}

	/**
	 * Returns true only when the element was started, and the caller must then call endElement.
	 */
	boolean WriteAttributesIfAny(String elementName, Object... nameValuePairs)
	{
		// Arguments come in pairs of attribute name and value. The element is started only
		// when at least one value is neither null nor an empty string.

		boolean shouldWriteElement = false;

		for (int i = 0; true; i++)
		{
			// Integer division drops a trailing unpaired item: 5 arguments give 2 pairs.
			int pairCount = (nameValuePairs.length / 2);
			if (i >= pairCount)
				break;

			Object parameter = nameValuePairs[(i * 2) + 1];

			if (parameter != null && (!(parameter instanceof String) || !"".equals((String)parameter)))
			{
				shouldWriteElement = true;
				break;
			}
		}

		if (!shouldWriteElement)
			return false;

		startElement(elementName);
		for (int i = 0; true; i++)
		{
			int pairCount = (nameValuePairs.length / 2);
			if (i >= pairCount)
				break;

			// Names must be Strings or the cast throws. Null and empty values still in the list
			// are skipped by WriteAttribute.
			String name = (String)nameValuePairs[i * 2];

			Object parameter = nameValuePairs[(i * 2) + 1];
			WriteAttribute(name, parameter);
		}

		return true;
	}

	void WritePositiveInt(String name, int value) 
	{
		// Zero and negative values are not written.
		if (value > 0)
			WriteStringElement(name, ValueFormats.formatInt(value));
	}

/// <summary>
/// Writes an attribute, formatting the value according to its type.
/// </summary>
	void WriteAttribute(String name, Object value)
	{
		String stringValue;

		// Null writes nothing, and unlisted types throw.
		if (value == null)
			return;
		else if (value instanceof String)
			stringValue = (String)value;
		else if (value instanceof Integer)
		{
			WriteIntElement(name, (int)(Integer)value);
			return;
		}
		else if (value instanceof Double)
		{
			WriteDecimalAttribute(name, (double)(Double)value);
			return;
		}
		else if (value instanceof Boolean)
		{
			WriteOnOffAttribute(name, (boolean)(Boolean)value);
			return;
		}
		else if (value instanceof ArgbColor)
			stringValue = FormatUtils.colorString((ArgbColor)value);
		else if (value instanceof BorderStyle)
			stringValue = ValueFormats.formatIsoDateTime((BorderStyle)value);
		else
			throw new IllegalStateException("Unknown object type in WriteAttribute method.");

		WriteNonEmptyString(name, stringValue);
	}

	void WriteTwoPartValue(String name, String firstValue, String secondValue)
	{
		String value = MessageFormatter.format("{0},{1}", firstValue, secondValue);
		WriteNonEmptyString(name, MessageFormatter.join(value, ','));
	}

	void WriteTrueAttribute(String name, boolean value)
	{
		if (value)
			WriteAttribute(name, onOffMode ? "on" : "true");
	}

	void WriteChildElements(String elementName, Object... nameValuePairs)
	{
		// Every value must be a LineStyle or the cast throws. The container is written only if at
		// least one border is non-null and has no parent.
		boolean shouldWriteElement = false;

		for (int i = 0; true; i++)
		{
			int pairCount = (nameValuePairs.length / 2);
			if (i >= pairCount)
				break;

			LineStyle parameter = (LineStyle)nameValuePairs[(i * 2) + 1];

			if (parameter != null && !parameter.hasParent())
			{
				shouldWriteElement = true;
				break;
			}
		}

		if (!shouldWriteElement)
			return;

		startElement(elementName);
		for (int i = 0; true; i++)
		{
			int pairCount = (nameValuePairs.length / 2);
			if (i >= pairCount)
				break;

			String name = (String)nameValuePairs[i * 2];
			LineStyle border = (LineStyle)nameValuePairs[(i * 2) + 1];
			WriteNestedElement(name, border);
		}
		endElement();
	}

	void WriteIntElement(String name, int value)
	{
		WriteAttribute(name, ValueFormats.formatInt(value));
	}

/// <summary>
/// Writes element with single w:val attribute as a simple type.
/// </summary>
	void WriteStringElement(String name, String value)
	{
		// The attribute takes the element's prefix, e.g. "w:sz" is written with "w:val".
		if (!StringUtil.hasText(value))
			return;

		startElement(name);
		WriteAttribute(PrefixBeforeColon(name) + "val", value);
		endElement();
	}

/// <summary>
/// Writes an empty element when value is true, otherwise it does not write the element.
/// </summary>
	void WriteTrueElement(String name, boolean value)
	{
		if (value)
			writeEmptyTag(name);
	}

	void WriteContent()
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

/// <summary>
/// Writes element with single w:val attribute if value is not null.
/// </summary>
	void WriteStringValueElement(String name, String value)
	{
		// Unlike WriteStringElement, an empty string still writes the element here; only null is
		// skipped.
		if (value == null)
			return;

		startElement(name);
		WriteAttribute(PrefixBeforeColon(name) + "val", value);
		endElement();
	}

/// <summary>
/// Writes required w:val element if value is not null or empty, otherwise throws an exception.
/// </summary>
	void WriteRequiredString(String name, String value)
	{
		// Throws instead of skipping, because the element is required.
		if (!StringUtil.hasText(value))
			throw new IllegalStateException("Attempted to write a null or empty value, but it is required according to the schema.");

		WriteStringElement(name, value);
	}

	boolean isEmpty()
	{
		return false;
	}

/// <summary>
/// Writes an attribute only if value is not null or empty.
/// </summary>
	void WriteNonEmptyString(String name, String value)
	{
		if (!StringUtil.hasText(value))
			return;

		WriteAttribute(name, value);
	}

/// <summary>
/// Writes element with a DXA width.
/// </summary>
	void WriteDxaAttribute(String elementName, String width)
	{
		if (!StringUtil.hasText(width))
			return;

		// For example, "1440" gives w:w="1440" w:type="dxa".
		WriteTypedElement(elementName, width, "dxa");
	}
}
