package app.rtf;

/**
 * One text column of a section: its width and the space after it. Both are primitives, so a copy
 * is independent of the original.
 */
public class SectionColumn implements Cloneable
{
	private int width;
	private int spaceAfter;

	SectionColumn()
	{
	}

	SectionColumn copy()
	{
		return(SectionColumn) cloneSafely();
	}

	void setWidth(int width)
	{
		this.width = width;
	}

	int getWidth()
	{
		return width;
	}

	void setSpaceAfter(int spaceAfter)
	{
		this.spaceAfter = spaceAfter;
	}

	int getSpaceAfter()
	{
		return spaceAfter;
	}

	protected Object cloneSafely()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Should never happen if we implement Cloneable.
			throw new IllegalStateException(ex);
		}
	}
}
