package app.rtf;

/**
 * Row and column start at 0. Both are primitives, so a copy is independent of the original.
 */
public class CellPosition implements Cloneable
{
	private int row;
	private int column;

	CellPosition()
	{
	}

	CellPosition copy()
	{
		return(CellPosition) cloneSafely();
	}

	void setRow(int row)
	{
		this.row = row;
	}

	int getRow()
	{
		return row;
	}

	void setColumn(int column)
	{
		this.column = column;
	}

	int getColumn()
	{
		return column;
	}

	/** A section column keeps its width as the row (see SectionWriter6.writeColumns). */
	int getWidth()
	{
		return row;
	}

	/** A section column keeps its space after as the column. */
	int getSpaceAfter()
	{
		return column;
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
