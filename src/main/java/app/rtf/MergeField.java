/*
 * Evaluates a merge field. setBoundaries parses the field code's options when the field type is
 * 59, setting the name prefix, the name and the \b and \f texts. createEvaluator then reads the
 * value from the current MailMergeRegion as text or as an image, or without a region shows the
 * field name as a placeholder. lookupIndex tells the switch parser how the four known switches
 * behave.
 */
package app.rtf;

import java.io.IOException;

import pdf.EnumEncoder;
import pdf.BitmapImage;
import pdf.ValueFormats;
import pdf.ByteBuffer2;
import pdf.StreamFactory;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.MessageFormatter;

/**
 * {@link MergeField} inserts text or images from the MailMerge source.
 */
class MergeField
	extends Field
	implements NameIndex
{
	private static String[] KEYWORDS = { "tablestart", "tableend", "image" };
	private static char[] SEPARATORS = { ':', '_' };

	/**
	 * Switch order fixes the indexes used by lookupIndex: \b is 0, \f is 1, \m is 2 and \v is 3.
	 */
	private static final StringIndexMap SWITCHES = new StringIndexMap("\\b", "\\f", "\\m", "\\v");

	private String prefix;

	private String text;

	
	
	static MergeField create(PropertySource source)
	{
		MergeField field = new MergeField();
		field.setBoundaries(source.getFieldStart(), source.getFieldSeparator(), source.getFieldEnd());
		// Set after setBoundaries, so the source name replaces any name taken from the field code
		// by splitPrefix.
		field.text = source.getName();
		return(field);
	}
	
    private ExportTask readImage(MailMergeRegion region)
            throws IOException
    {
		ImageFieldValue[] values = new ImageFieldValue[1];
		ByteBuffer2 stream = null;
		values[0] = null;
		// matchImageField fills values[0] and reports whether the field matched a data column.
		boolean matched = region.matchImageField(this, values);
		ImageFieldValue value = values[0];
		Object o = value.getValue();
		if (isIncomplete()) { return(null); }

		// Sources are tried in a fixed order: file name, then stream, then bitmap image, then the
		// raw field value.
		if (StringUtil.hasText(value.getFileName()))
		{
			stream = StreamFactory.open(value.getFileName());
		}
		else if (value.hasStream())
		{
			stream = value.getStream();
		}
		else if (value.getImage() != null)
		{
			stream = new ByteBuffer2();
			BitmapImage.writeTo(value.getImage(), stream);
		}
		else
		{
			// An unmatched field with no file, stream or image gives no task. A matched field with
			// a null value gets an ImageResultTask with a null stream.
			if (!matched) { return(null); }
			if (o != null && !EnumEncoder.isNull(o))
			{
				try
				{
					// A byte array is wrapped as the image data, and a string is opened as a
					// stream location.
					if (o instanceof byte[]) { stream = new ByteBuffer2((byte[])o); }
					else
					{
						if (!(o instanceof String))
						{
							throw new IllegalStateException(MessageFormatter.format("The data field {0} is expected to be byte[] or string, but it was {1}.",
								new Object[] { value.getFieldName(), o.getClass() }));
						}
						stream = StreamFactory.open(o.toString());
					}
				}
				catch (Exception e)
				{
					// Every failure in this block, including the type check above, is rethrown
					// with the field name and the original message.
					throw new IllegalStateException(MessageFormatter.format("Cannot load image from field '{0}'. The field contains data in unsupported format. {1}",
						new Object[] { value.getFieldName(), e.getMessage() }));
				}
			}
		}
		return(new ImageResultTask(this, stream));
    }    
    	
	private ExportTask readText(MailMergeRegion region)
	{
		FieldValue[] values = { null };
		boolean matched = region.matchField(this, values);
		FieldValue value = values[0];
		Object o = value.getValue();
		if (isIncomplete()) { return(null); }

		String s;
		// Text supplied by the region is used as is, and setApplyFormat(false) stops format
		// switches being applied to it.
		if (value.getText() != null)
		{
			s = value.getText();
			getContext().setApplyFormat(false);
		}
		else if (!matched) { return(null); }
		else if (o == null || EnumEncoder.isNull(o)) { s = ""; }
		else
		{
			s = toText(o);
			// The \b and \f texts are added only around non-empty values: with \b "Dear ", value
			// "Ann" and \f ",", the result is "Dear Ann,".
			if (StringUtil.hasText(s))
			{
				s = MessageFormatter.format("{0}{1}{2}", getTextBefore(), s, getTextAfter());
			}
		}
		return(new HyperlinkField2(this, s, true));
	}

	private static String toText(Object o)
	{
		// Bytes are masked to unsigned, so a byte of -1 prints as 255.
		if (o instanceof Byte) { return(ValueFormats.formatInt(((Byte)o).byteValue() & 0xFF)); }
		if (o instanceof Short) { return(ValueFormats.formatInt(((Short)o).shortValue())); }
		if (o instanceof Integer) { return(ValueFormats.formatInt(((Integer)o).intValue())); }
		if (o instanceof Long) { return(ValueFormats.formatLong(((Long)o).longValue())); }
		if (o instanceof Float) { return(IntegerConverter.floatToString(((Float)o).floatValue(), false, false)); }
		if (o instanceof Double) { return(IntegerConverter.doubleToString(((Double)o).doubleValue(), false, false)); }
		return(o.toString());
	}
	
	private String before;
	
	private String after;
	
	private void applyOptions(ExpressionParser options)
	{
		// Item 0 is the field name. Switches \b and \f supply the texts placed before and after a
		// non-empty value.
		splitPrefix(options.getItemText(0));
		before = options.getLabelText("\\b");
		after = options.getLabelText("\\f");
	}

	/**
	 * Splits a leading "tablestart", "tableend" or "image" keyword, followed by ':' or '_', off the field name.
	 */
	private void splitPrefix(String name)
	{
		// A null name leaves prefix and text unchanged, and a name with no keyword gets an empty
		// prefix and keeps the whole name as text.
		if (name == null) { return; }

		prefix = "";
		text = name;
		String lower = name.toLowerCase();
		for (int i = 0; i < KEYWORDS.length; i++)
		{
			for (int j = 0; j < SEPARATORS.length; j++)
			{
				String start = KEYWORDS[i] + SEPARATORS[j];
				if (lower.startsWith(start))
				{
					// The prefix keeps the caller's casing without the separator, so
					// "TableStart:Orders" gives prefix "TableStart" and text "Orders".
					prefix = name.substring(0, start.length() - 1);
					text = name.substring(start.length());
					return;
				}
			}
		}
	}

	boolean isTableStart()
	{
		return(StringUtil.equalsIgnoreCase(prefix, "tablestart"));
	}

	boolean isTableEnd()
	{
		return(StringUtil.equalsIgnoreCase(prefix, "tableend"));
	}

	String getTextBefore()
	{
		String before = this.before;
		return(before == null ? "" : before);
	}

	String getTextAfter()
	{
		String after = this.after;
		return(after == null ? "" : after);
	}

	String getText()
	{
		return(text);
	}

	@Override
	public int lookupIndex(String name)
	{
		// \b and \f give 2, \m and \v give 1, and any other name, including one not in the list,
		// gives 0.
		int index = SWITCHES.indexOf(name);
		if (index != 0 && index != 1)
		{
			if (index != 2 && index != 3) { return(0); }
			return(1);
		}
		return(2);
	}

	@Override
	void setBoundaries(FieldBeginChar start, WrapperNode separator, ToggleElement end)
	{
		super.setBoundaries(start, separator, end);
		if (getFieldType() == 59)
		{
			applyOptions(new ExpressionParser(this));
		}
	}

	@Override
	ExportTask createEvaluator()
		throws IOException
	{
		if (getFieldType() == 59 && !isIncomplete())
		{
			// Options are read again from the field's current context before evaluating, but only
			// for a complete field of type 59.
			applyOptions(getFieldContext());
		}
		MailMergeRegion region = (MailMergeRegion)getContext().getRegion();
		if (region != null)
		{
			// The prefix is compared ignoring case, so any casing of "image" selects the image
			// path.
			if (StringUtil.equalsIgnoreCase(prefix, "Image")) { return(readImage(region)); }
			return(readText(region));
		}
		// Without a merge source the field shows its name in guillemets
		String s = MessageFormatter.format("{0}\u00ab{1}\u00bb{2}", getTextBefore(), getFieldContext().getItemText(0), getTextAfter());
		// The false flag marks this placeholder result, where readText passes true.
		return(new HyperlinkField2(this, s, false));
	}
}
