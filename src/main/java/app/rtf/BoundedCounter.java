package app.rtf;

import app.rtf.Span;

/**
	Counter with a minimum of 0 and a maximum of Integer.MAX_VALUE.
*/
public class BoundedCounter extends FileFormat implements ResultSupplier
{
	private int count;
	private int minimum = 0;
	private int maximum = Integer.MAX_VALUE;

	/**
	 * Returns the span from the count to the maximum.
	 */
	@Override
	public Span getPageRange()
	{
		// The span starts at count rather than minimum; untouched, it runs from 0 to
		// Integer.MAX_VALUE.
		return new Span(count, maximum);
	}
	
	@Override
	boolean isReadable ( )
	{
		return false;
	}
	
	@Override
	public int getFormatId(){ return 0x29; }

	int getMinimum()
	{
		return minimum;
	}
}
