/*
 * Base for character writers that end lines with CR LF. Subclasses supply writeRawText and
 * writeRawChars; newLine, writeLine, writeChars and writeCharRange all send their output through
 * writeRawChars, while writeFormatted goes through writeRawText. The nested NullTextWriter
 * discards all output.
 */
package pdf;

import java.text.MessageFormat;

public abstract class TextWriter
{
	private static final String lineSeparator;
	protected static char[] lineSeparatorChars;

	static
	{
		new NullTextWriter();
		// CR LF on every platform: the MIME text written through it requires that line end.
		lineSeparator = "\r\n";
		lineSeparatorChars = lineSeparator.toCharArray();
	}

	protected TextWriter()
	{
	}

	public void newLine()
	{
		this.writeChars(lineSeparatorChars);
	}

	public void writeLine(String text)
	{
		// A null line still ends the line, writing only the separator.
		if (text == null)
		{
			this.newLine();
		}
		else
		{
			int textLength = text.length();
			int lineSepLength = lineSeparatorChars.length;
			int totalLength = textLength + lineSepLength;
			// Text and separator go into one array, so each line reaches writeRawChars in a single
			// call; e.g. "ab" becomes a, b, CR, LF with a count of 4.
			char[] combinedChars = new char[totalLength];

			// Copy main text
			MessageFormatter.getChars(text, 0, combinedChars, 0, textLength);

			// Add line separator
			if (lineSepLength == 2)
			{
				// Windows CRLF
				combinedChars[textLength] = lineSeparatorChars[0];
				combinedChars[textLength + 1] = lineSeparatorChars[1];
			}
			else if (lineSepLength == 1)
			{
				// Unix LF or old Mac CR
				combinedChars[textLength] = lineSeparatorChars[0];
			}
			else
			{
				// Other separator lengths
				System.arraycopy(lineSeparatorChars, 0,
						combinedChars, textLength * 2,
						lineSepLength * 2);
			}

			this.writeRawChars(combinedChars, 0, totalLength);
		}
	}

	public void writeFormatted(String format, Object... args)
	{
		// java.text.MessageFormat rules apply: {0}-style placeholders are filled from args, and
		// single quotes in the format act as quote marks.
		this.writeRawText(MessageFormat.format(format, args));
	}

	public abstract void writeRawText(String text);

	/**
	 * Does nothing by default; subclasses may override it.
	 */
	protected void setAutoFlush(boolean value)
	{
	}

	public void writeChars(char[] buffer)
	{
		// A null buffer writes nothing.
		if (buffer != null)
		{
			this.writeRawChars(buffer, 0, buffer.length);
		}
	}

	public void writeCharRange(char[] buffer, int index, int count)
	{
		// The range is written first and the line separator after it.
		this.writeRawChars(buffer, index, count);
		this.newLine();
	}

	public abstract void writeRawChars(char[] buffer, int index, int count);

	private static final class NullTextWriter extends TextWriter
	{
		NullTextWriter()
		{
		}

		@Override
		public void newLine()
		{
		}

		@Override
		public void writeRawText(String text)
		{
		}

		@Override
		public void writeRawChars(char[] buffer, int index, int count)
		{
		}
	}
}
