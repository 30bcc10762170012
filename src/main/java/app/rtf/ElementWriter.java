package app.rtf;

import pdf.ArgbColor;
import pdf.DateTime;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.EnumEncoder;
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
	protected static Object booleanOrNull(boolean value)
	{
		return value ? (Object)value : (Object)null;
	}

	/**
	 * Keeps the namespace prefix together with its colon, e.g. "w:sz" gives "w:" and "sz" gives
	 * "". A leading colon, as in ":x", also gives "".
	 */
	private static String prefixBeforeColon(String name)
	{
		int i = name.indexOf(':');
		if (i > 0)	// Returns -1 is not found, must be > 0
			return name.substring(0, i + 1);

		return "";
	}

	void writeSection(CellProperties cells, int currentColumnWidth)
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void writeFlag(ShadingSpec shading)
	{
		// Do nothing.
	}

	void writeRowProperty(TypedValue item, int rowIndex)
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void writeCellProperty(TrackedRevision strike, String elementName, int columnIndex) 
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void writeDecimalAttribute(String name, double value) 
	{
		addAttribute(name, ValueFormats.formatNumber(value, false, false));
	}

	void writeIntAttributeIfChanged(String name, int value, int defaultValue) 
	{
		if (value != defaultValue)
			writeIntValue(name, value);
	}

	/**
	 * Writes the color string as the element's val attribute. An empty color string writes
	 * nothing.
	 */
	void writeDateAttribute(String name, ArgbColor color)
	{
		writeStringElement(name, FormatUtils.formatColor(color));
	}

	void writeEmptyElement(String name, LineStyle border) 
	{
		// Does nothing here. Should be overwritten by subclass.
	}

	/**
	 * A null measure writes nothing. The unit is turned into a type name through TableStyleMaps.
	 */
	void writeMeasureAttribute(String name, MeasureValue measure)
	{
		if (measure == null)
			return;

		writeTypedElement(name, ValueFormats.formatInt(measure.getAmount()), TableStyleMaps.tableWidthTypeName(measure.getUnit()));
	}

	/**
	 * Null writes nothing. Types not listed here throw, so new value types need a branch added.
	 */
	void writeValue(String name, Object value)
	{
		if (value == null)
			return;
		else if (value instanceof Boolean)
			writeBooleanValue(name, (boolean)(Boolean)value);
		else if (value instanceof String)
			writeStringElement(name, (String)value);
		else if (value instanceof Integer)
			writeIntValue(name, (int)(Integer)value);
		else if (value instanceof ArgbColor)
			writeDateAttribute(name, (ArgbColor)value);
		else
			throw new IllegalStateException("Unknown object type in the writeVal method.");
	}

	void writeStringIfChanged(String name, String value, String defaultValue) 
	{
		if (!MessageFormatter.areEqual(value, defaultValue))
			writeNonEmptyString(name, value);
	}

	void writeTwoPartAttribute(String name, String defaultValue, String firstValue, String secondValue) 
	{
		String value = MessageFormatter.format("{0},{1},{2}", defaultValue, firstValue, secondValue);
		writeNonEmptyString(name, MessageFormatter.trimEnd(value, ','));
	}

	void writeBorderMargins(String name, String top, String left, String bottom, String right)
	{
		// The element is written only if at least one side has text. Sides without text are left
		// out by writeDxaAttribute.
		if (!StringUtil.hasText(top) && !StringUtil.hasText(left) && !StringUtil.hasText(bottom) && !StringUtil.hasText(right))
			return;

		startElement(name);
		writeDxaAttribute("w:top", top);
		writeDxaAttribute("w:left", left);
		writeDxaAttribute("w:bottom", bottom);
		writeDxaAttribute("w:right", right);
		endElement();
	}

	void writeBooleanValue(String name, boolean value) 
	{
		// False is written explicitly as val="off" rather than being omitted.
		if (value)
			writeEmptyTag(name);
		else
			writeStringElement(name, "off");
	}

	void writeBooleanIfChanged(String name, boolean value, boolean defaultValue) 
	{
		// Written as "t"/"f", and only when the value differs from the default.
		if (value != defaultValue)
			addAttribute(name, value ? "t" : "f");
	}

	void writeElementIfNotEmpty(String elementName, Object... nameValuePairs)
	{
		if (writeAttributesIfAny(elementName, nameValuePairs))
			endElement();
	}

	void writeRowCount(TypedValue item, int totalRows)
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

	void writeIntValue(String name, int value) 
	{
		writeStringElement(name, ValueFormats.formatInt(value));
	}

	void writeNestedElement(String elementName, LineStyle border)
	{
		// Borders that have a parent are skipped. Style 0 writes w:val="nil", and other styles go
		// to writeEmptyElement, which does nothing in this class.
		if (border == null || border.hasParent())
			return;

		if (border.getStyle() == 0)
			writeElementIfNotEmpty(elementName, "w:val", "nil");
		else 
			writeEmptyElement(elementName, border);
	}

	void writeTypedValue(String name, Object value)
	{
		String typedValue;

		// Booleans become "t"/"f" and colors go through ColorCodec. Every other type goes through
		// writeAttribute's own type switch.
		if (value instanceof Boolean)
			typedValue = (boolean)(Boolean)value ? "t" : "f";
		else if (value instanceof ArgbColor)
			typedValue = ColorCodec.toWordMl((ArgbColor)value);
		else
		{
			writeAttribute(name, value);
			return;
		}

		writeNonEmptyString(name, typedValue);
	}

	void writeValueOrDefault(String name, Object value, Object defaultValue) 
	{
		writeAttribute(name, value == null ? defaultValue : value);
	}

	protected void writeTypedElement(String elementName, String width, String type)
	{
		writeElementIfNotEmpty(elementName, "w:w", width, "w:type", type);
	}

	void writeOnOffAttribute(String name, boolean value) 
	{
		// For example, true gives "on" in on/off mode and "true" otherwise.
		addAttribute(name, onOffMode ? (value ? "on" : "off") : (value ? "true" : "false"));
	}

	void writeBinaryAttribute(String name, byte[] value)
	{
		addAttribute(name, EnumEncoder.encode(value));
	}

	/**
	 * Returns true only when the element was started, and the caller must then call endElement.
	 */
	boolean writeAttributesIfAny(String elementName, Object... nameValuePairs)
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
			// are skipped by writeAttribute.
			String name = (String)nameValuePairs[i * 2];

			Object parameter = nameValuePairs[(i * 2) + 1];
			writeAttribute(name, parameter);
		}

		return true;
	}

	void writePositiveInt(String name, int value) 
	{
		// Zero and negative values are not written.
		if (value > 0)
			writeStringElement(name, ValueFormats.formatInt(value));
	}

/// <summary>
/// Writes an attribute, formatting the value according to its type.
/// </summary>
	void writeAttribute(String name, Object value)
	{
		String stringValue;

		// Null writes nothing, and unlisted types throw.
		if (value == null)
			return;
		else if (value instanceof String)
			stringValue = (String)value;
		else if (value instanceof Integer)
		{
			writeIntElement(name, (int)(Integer)value);
			return;
		}
		else if (value instanceof Double)
		{
			writeDecimalAttribute(name, (double)(Double)value);
			return;
		}
		else if (value instanceof Boolean)
		{
			writeOnOffAttribute(name, (boolean)(Boolean)value);
			return;
		}
		else if (value instanceof ArgbColor)
			stringValue = FormatUtils.formatColor((ArgbColor)value);
		else if (value instanceof DateTime)
			stringValue = ValueFormats.formatIsoDateTime((DateTime)value);
		else
			throw new IllegalStateException("Unknown object type in writeAttribute method.");

		writeNonEmptyString(name, stringValue);
	}

	void writeTwoPartValue(String name, String firstValue, String secondValue)
	{
		String value = MessageFormatter.format("{0},{1}", firstValue, secondValue);
		writeNonEmptyString(name, MessageFormatter.trimEnd(value, ','));
	}

	void writeTrueAttribute(String name, boolean value)
	{
		if (value)
			addAttribute(name, onOffMode ? "on" : "true");
	}

	void writeChildElements(String elementName, Object... nameValuePairs)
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
			writeNestedElement(name, border);
		}
		endElement();
	}

	void writeIntElement(String name, int value)
	{
		addAttribute(name, ValueFormats.formatInt(value));
	}

/// <summary>
/// Writes element with single w:val attribute as a simple type.
/// </summary>
	void writeStringElement(String name, String value)
	{
		// The attribute takes the element's prefix, e.g. "w:sz" is written with "w:val".
		if (!StringUtil.hasText(value))
			return;

		startElement(name);
		addAttribute(prefixBeforeColon(name) + "val", value);
		endElement();
	}

/// <summary>
/// Writes an empty element when value is true, otherwise it does not write the element.
/// </summary>
	void writeTrueElement(String name, boolean value)
	{
		if (value)
			writeEmptyTag(name);
	}

	void writeContent()
	{
		throw new UnsupportedOperationException("Concrete classes should implement.");
	}

/// <summary>
/// Writes element with single w:val attribute if value is not null.
/// </summary>
	void writeStringValueElement(String name, String value)
	{
		// Unlike writeStringElement, an empty string still writes the element here; only null is
		// skipped.
		if (value == null)
			return;

		startElement(name);
		addAttribute(prefixBeforeColon(name) + "val", value);
		endElement();
	}

/// <summary>
/// Writes required w:val element if value is not null or empty, otherwise throws an exception.
/// </summary>
	void writeRequiredString(String name, String value)
	{
		// Throws instead of skipping, because the element is required.
		if (!StringUtil.hasText(value))
			throw new IllegalStateException("Attempted to write a null or empty value, but it is required according to the schema.");

		writeStringElement(name, value);
	}

	boolean isEmpty()
	{
		return false;
	}

/// <summary>
/// Writes an attribute only if value is not null or empty.
/// </summary>
	void writeNonEmptyString(String name, String value)
	{
		if (!StringUtil.hasText(value))
			return;

		addAttribute(name, value);
	}

/// <summary>
/// Writes element with a DXA width.
/// </summary>
	void writeDxaAttribute(String elementName, String width)
	{
		if (!StringUtil.hasText(width))
			return;

		// For example, "1440" gives w:w="1440" w:type="dxa".
		writeTypedElement(elementName, width, "dxa");
	}

	/**
	 * Adds an attribute to the element started last, through the base writer. The helpers of
	 * this class write their String attributes here, so a subclass that gives writeAttribute a
	 * meaning of its own (OdfDocumentWriter writes it as raw text after writeStartTag) does not
	 * change them.
	 */
	void addAttribute(String name, String value)
	{
		super.writeAttribute(name, value);
	}

	/**
	 * Writes an element with no attributes and no content, as name/&gt;.
	 */
	void writeEmptyTag(String name)
	{
		startElement(name);
		endElement();
	}

	/**
	 * Writes count bytes from offset as base-64 text content of the element started last, as
	 * w:binData holds them.
	 */
	void writeBinaryRange(byte[] data, int offset, int count)
	{
		writeText(EnumEncoder.encode(data, offset, count));
	}

	void writeBinary(pdf.ByteBuffer2 data)
	{
		byte[] bytes = data.toByteArray();
		writeBinaryRange(bytes, 0, bytes.length);
	}

	/**
	 * Writes a DOM node (a document: its root element) as markup inside the element started
	 * last, ending that element's start tag first.
	 */
	void writeNode(org.w3c.dom.Node node) throws javax.xml.transform.TransformerException
	{
		String markup = pdf.DomUtils.toXml(node);
		finishStartTag();
		writeRaw(markup);
	}

	/**
	* Writes the document type declaration, after the XML declaration: the public and system ids
	* when given, and an internal subset when given.
	*/
	void writeDocType(String name, String publicId, String systemId, String subset)
	{
		startDocument();
		StringBuilder text = new StringBuilder("<!DOCTYPE ").append(name);
		if (publicId != null) {
			text.append(" PUBLIC \"").append(publicId).append('"');
		}
		if (systemId != null) {
			text.append(publicId == null ? " SYSTEM \"" : " \"").append(systemId).append('"');
		}
		if (subset != null) {
			text.append(" [").append(subset).append(']');
		}
		text.append('>');
		write(text.toString());
	}

	/**
	 * 1 when elements start on new, indented lines, else 0.
	 */
	int getMode()
	{
		return isIndenting() ? 1 : 0;
	}

	/**
	 * The character of one indentation step; the writer indents with spaces.
	 */
	char getIndentChar()
	{
		return ' ';
	}

	/**
	 * How many indentation characters each nesting level adds: the writer indents two spaces a
	 * level.
	 */
	int getIndentation()
	{
		return 2;
	}

	/**
	 * Writes text as an XML comment after the start tag still open, if any, is ended.
	 */
	void writeComment(String text)
	{
		finishStartTag();
		writeRaw("<!--" + text + "-->");
	}
}
