/*
 * Measures a paragraph's run of layout nodes from its first to its last node. It produces the
 * widest single segment (width) and the summed advance (offset), both padded by the paragraph's
 * indents. measure walks the nodes with a RunCursor and lets measureRun consume one group of nodes
 * at a time and report its box type. getLargestChild separately caches the widest child line.
 */
package app.rtf;

class TextRunMeasurer
{
	private int width;
	/**
	 * MIN_VALUE marks the cache as not yet filled; measure does not reset it.
	 */
	private int cachedMax = Integer.MIN_VALUE;
	private RunStyle container;
	private int offset;

    TextRunMeasurer( RunStyle container )
	{
		this.container = container;
	}

    void measure()
	{
		width = 0;
        offset = 0;

		width = 0;
		offset = 0;
		// The cursor is bounded by the node after the last one, so measureRun's group loops stop
		// there.
		RunCursor cursor = new RunCursor( container.getFirst(), container.getLast().getNextSibling2() );
		cursor.moveTo( container.getFirst(), false );
		restart:
		while( true )
		{
            int pending = 0;
			while( !cursor.isReset() && cursor.getCurrent() != container.getLast() )
			{
                int[] refWidth = new int[] { 0 };
                int ic = measureRun( cursor, offset, refWidth );
                int delta = refWidth[0];
				offset += delta;

				if( ic != 9217 )
				{
					if( ic == 10754 )
					{
						// Restarting resets pending to 0 but keeps the cursor position and the
						// offset already accumulated.
						continue restart;
					}
					if( ic == 12803 )
					{
						// A 12803 result is held and added to the next 9217 result: 30 then 40
						// counts as 70 toward width.
						pending = delta;
					}
				}
				else
				{
					delta += pending;
					pending = 0;
				}
				width = Math.max( width, delta );
            }
			// Left and right indents and a non-negative first-line indent are added once to both width and offset.
			int extra = container.getParams().getLeftIndent() + container.getParams().getRightIndent() + Math.max( 0, container.getParams().getFirstLineIndent() );
			width += extra;
			offset += extra;
			return;
		}
	}

	private static int measureRun( RunCursor cursor, int offset, int[] runWidth )
	{
		runWidth[0] = 0;
		int value = cursor.getCurrent().getBoxType();
		// Consecutive 10754 nodes are summed. Each adds its width plus span * 50.
		if( 10754 == value )
		{
			// consecutive shapes are measured together
			while( cursor.end != cursor.getCurrent() && 10754 == cursor.getCurrent().getBoxType() )
			{
				runWidth[0] += cursor.getCurrent().getWidth();
				runWidth[0] += cursor.getCurrent().getSpan()*50;
				cursor.moveTo( cursor.getCurrent().getNextSibling2(), false );
			}
		}
		else
		{
			// Each character adds its code value plus 50. The inner loop stops at a run end, or at
			// once when allDash is set, which returns; otherwise the next run's type decides
			// whether the group goes on.
			if( CharClasses.extractCharType( value ) == 3072
				|| CharClasses.extractCharType( value ) == 1024 )
			{
				for( ; cursor.end != cursor.getCurrent() &&
					(CharClasses.extractCharType( value ) == 3072
					 || CharClasses.extractCharType( value ) == 1024);
					value = cursor.getCurrent().getBoxType() )
				{
					boolean allDash = CharClasses.extractCharType( value ) == 3072;
					boolean atEnd;
					do
					{
						runWidth[0] += cursor.getCodeAt();
						runWidth[0] += 50;
						allDash |= 9217 == cursor.getCurrent().getBoxType() && cursor.currentChar() == '-';
						atEnd = cursor.isAtRunEnd();
						cursor.moveNext();
					}
					while( !allDash && !atEnd );
					if( allDash )
					{
						return 9217;
					}
				}
				return 9217;
			}
			if( !CharClasses.isSpecialChar( value ) && !CharClasses.isSpaceLike( value ) )
			{
				// Other ordinary nodes take their width from FramePosition at the parent's x minus
				// the grandparent's x, plus the offset so far.
				runWidth[0] = FramePosition.computePosition( cursor.getCurrent().getParentLayout(),
					cursor.getCurrent(),
					cursor.getCurrent().getParentLayout().getXOffset() - cursor.getCurrent().getParentLayout().getParentPart().getXOffset()
						+ offset ).offset;
			}
			else
			{
				runWidth[0] = cursor.getCurrent().getWidth();
				// Special and space-like nodes report 10754, which makes measure restart its inner
				// loop.
				value = 10754;
			}
			cursor.moveTo( cursor.getCurrent().getNextSibling2(), false );
		}
		return value;
	}

	int getLargestChild()
	{
		if( cachedMax == Integer.MIN_VALUE )
		{
			// Filled once from the container's head line onward and reused on later calls.
			cachedMax = 0;
			for( LineNode child = container.getHead(); child != null; child = child.getNextPart() )
			{
				cachedMax = Math.max( cachedMax, child.getWidth() );
			}
		}
		return cachedMax;
	}

	int getOffset()
	{
		return offset;
	}

	int getWidth()
	{
		return width;
	}
}
