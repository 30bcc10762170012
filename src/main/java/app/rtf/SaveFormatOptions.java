/*
 * Save options that accept only format ids 20 through 24, defaulting to 20, and carry the flags
 * for indented XML output and the generator comment.
 */
package app.rtf;

public class SaveFormatOptions extends BaseElement
{
	public SaveFormatOptions()
	{
		this(20);
	}
	
	public SaveFormatOptions(final int value)
	{
		this.setSaveFormat(value);
	}
	
	private void setSaveFormat(final int value)
	{
		// Any other value throws, so a constructed instance always holds one of these five ids.
		switch (value)
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				this.saveFormat = value;
				break;
			default:
				throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}
	
	private int saveFormat;
	
	@Override
	public int getFormatId()
	{
		return this.saveFormat;
	}
	
	boolean isCompliant()
	{
		return this.compliant;
	}
	
	private boolean compliant;
	
	public int getMode()
	{
		return this.mode;
	}
	
	private int mode = 0;

	/**
	 * Indents the written XML parts.
	 */
	private boolean prettyFormat;

	/**
	 * Writes a comment naming the generator at the start of the main document part.
	 */
	private boolean generatorTagEnabled = true;

	boolean isPrettyFormat()
	{
		return this.prettyFormat;
	}

	public void setPrettyFormat(boolean prettyFormat)
	{
		this.prettyFormat = prettyFormat;
	}

	boolean isGeneratorTagEnabled()
	{
		return this.generatorTagEnabled;
	}

	public void setGeneratorTagEnabled(boolean generatorTagEnabled)
	{
		this.generatorTagEnabled = generatorTagEnabled;
	}
}
