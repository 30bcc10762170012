/*
 * Holds a paragraph's tab stops and takes part in style merging. merge builds a result from the
 * parent's deep copy, or an empty list, and adds this list's stops over it; apply toggles stops
 * against another list; next returns a clone with its own copy of every stop. Positions given as
 * doubles are converted with Angles.toTwentiethPoints before lookup.
 */
package app.rtf;

import pdf.CharMap;
import pdf.Angles;

/**
 * Tab stops kept in a CharMap keyed by position in the units Angles.toTwentiethPoints
 * returns, so index order follows key order; cleared is a separate flag that counts as content
 * even with no stops.
 */
public class TabStopList implements Mergeable, Mergeable2, Cloneable
{
	// Fields
	private CharMap stops = new CharMap();
	/**
	 * Read only by sameAs and hasContent; clear does not reset it.
	 */
	private boolean cleared;
	
	TabStopList()
	{
	}
	
	// Finds the tab stop that occurs after a specific location.
	public LengthValue findTabStopAfter(double position)
	{
		// Scans in key order and returns the first stop strictly after the converted position
		// whose alignment is not 4; from 500 with stops at 720 (alignment 4) and 1440 it returns
		// 1440, and null when none qualify.
		int pos = Angles.toTwentiethPoints(position);
		for (int i = 0; i < size(); i++)
			if (this.getPositionAt(i) > pos)
			{
				LengthValue stop = this.getTabStop(i);
				if (stop.getAlignment() != 4)
					return stop;
			}
			
		return null;
	}
	
	public LengthValue getTabStop(int index)
	{
		return (LengthValue)stops.getValueAt(index);
	}

	@Override
	public Mergeable merge(Mergeable parent)
	{	
		TabStopList result;
		
		if (parent != null)
			result = (TabStopList)parent.next();
		else
			result = new TabStopList();
		
		for (int i = 0; i < size(); i++)
			result.addTabStop(getTabStop(i).copy());
		
		return result;
	}
	
	public void addTabStop(double position, int alignment, int code)
	{
		this.addTabStop(new LengthValue(position, alignment, code));
	}
	
	public void addTabStop(LengthValue tabStop)
	{
		if (tabStop == null)
			throw new IllegalArgumentException("tabStop");
		
		// Stops are keyed by getKey, so adding one with an existing key replaces it.
		stops.set(tabStop.getKey(), tabStop);
	}
	
	void setCleared(boolean cleared)
	{
		this.cleared = cleared;
	}
	
	@Override
	public boolean hasNext()
	{
		return false;
	}
	
	boolean sameAs(TabStopList other)
	{
		if (cleared != other.cleared)
			return false; 
		
		if (size() != other.size())
			return false;
		
		// Comparing index by index works because both maps are ordered by key.
		for (int i = 0; i < size(); i++)
			if (!getTabStop(i).isEqual(other.getTabStop(i)))
				return false;
		
		return true;
	}
	
	@Override
	public boolean canMerge(Mergeable2 other)
	{
		return this.sameAs((TabStopList)other);
	}

	public int indexOfPosition(double position)
	{		
		return indexOfPos(Angles.toTwentiethPoints(position));
	}
	
	@Override
	public Sequence next()
	{
		// The clone shares the stops map until it is replaced here with fresh copies, so edits to
		// the result leave this list alone.
		TabStopList result = (TabStopList)copyObject();
		result.stops = new CharMap();
		
		for (int i = 0; i < size(); i++)
			result.stops.put(getPositionAt(i), getTabStop(i).copy());
		
		return result;
	}
	
	public void removeTabStop(int index)
	{
		stops.removeEntryAt(index);
	}
	
	@Override
	public void apply(Mergeable parent)
	{
		TabStopList stopList = (TabStopList)parent;
		
		// Toggles each stop of the other list: an equal stop at the same position is removed, a
		// different stop there is kept, and a missing position gets a new stop with alignment 7
		// and code 0.
		for (int i = 0; i < stopList.size(); i++)
		{
			LengthValue tabStop = stopList.getTabStop(i);
			int index = indexOfPosition(tabStop.getPosition());
			
			if (index >= 0)
			{
				if (getTabStop(index).isEqual(tabStop))
					removeTabStop(index);
			}
			else
				addTabStop(tabStop.getPosition(), 7, 0);
		}
	}
	
	LengthValue getStopByIndex(int index)
	{
		return (LengthValue)stops.getValueAt(index);
	}
	
	void removeClearedStops()
	{
		// Walks backwards so removals do not shift stops not yet visited.
		for (int i = size() - 1; i >= 0; i--)
		{
			LengthValue tabStop = getTabStop(i);
			if (tabStop.isClear())
				removeTabStop(i);
		}
	}
	
	int getPositionAt(int index)
	{
		return stops.keyAt(index);
	}
	
	boolean hasContent()
	{
		// A cleared list counts as content even with no stops; otherwise any stop with a nonzero
		// code does.
		if (cleared)
			return true;
		
		for (int i = 0; i < size(); i++)
			if (getTabStop(i).getCode() != 0)
				return true;
		
		return false;
	}
	
	int indexOfPos(int position)
	{
		return stops.indexOfKey(position);
	}
	
	float[] getClearPositions()
	{
		// Counts first to size the array, then fills it with the positions of alignment-4 stops in
		// key order.
		int count = 0;
		for (int i = 0; i < size(); i++)
		{
			if (getTabStop(i).getAlignment() == 4)
			{
				count++;
			}
		}
		
		float[] result = new float[count];
		int pos = 0;
		
		for (int i = 0; i < size(); i++)
		{
			if (getTabStop(i).getAlignment() == 4)
			{
				result[pos] = (float)getTabStop(i).getPosition();
				pos++;
			}
		}
		
		return result;
	}

	public void clear()
	{
		// Empties the map but leaves the cleared flag as it was.
		stops.clear();
	}
	
	protected Object copyObject()
	{
		try
     	{
     		return this.clone();
     	}
     	catch (CloneNotSupportedException ex)
     	{
     		throw new IllegalStateException(ex);
     	}
	}


	public int size()
	{
		return stops.size();
	}	
}
