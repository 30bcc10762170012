/*
 * Ordered list of ListLevel objects, one per level index. List type 1 or 2 has 9 levels, type 0
 * has 1, and any other type throws. copyWith builds a new list of levels for another document.
 * setLevelCount trims or extends the list to match a new type. getClamped maps a too-high level to
 * the last one.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

import pdf.ListUtils;

public class ListLevels implements Cloneable, Iterable<ListLevel>
{
	private ArrayList items;

	ListLevels()
	{
		items = new ArrayList();
	}

	ListLevels(DocumentBase document, int listType)
	{
		// The list is filled with levels numbered 0 to count-1.
		int count = listLevelCount(listType);
		items = new ArrayList(count);

		for (int i = 0; i < count; i++)
			ListUtils.append(items, new ListLevel(document, i));
	}

	private static int listLevelCount(int listType)
	{
		switch (listType)
		{
			case 1:
			case 2:
				return 9;
			case 0:
				return 1;
			default:
				throw new IllegalStateException("Unknown list type.");
		}
	}

	public int size()
	{
		return items.size();
	}

	ListLevels copyWith(DocumentBase document)
	{
		// clone() would share the item list, so the copy gets its own list of copied levels.
		ListLevels copy = (ListLevels) cloneSafely();
		copy.items = new ArrayList(items.size());
		for (ListLevel listLevel : (ArrayList<ListLevel>) items)
			ListUtils.append(copy.items, listLevel.copyWith(document));
		return copy;
	}

	/**
	 * Removes levels from the end, or appends new ones numbered by their position. For example,
	 * going from type 1 to type 0 drops 8 of the 9 levels.
	 */
	void setLevelCount(int listType, DocumentBase document)
	{
		int count = listLevelCount(listType);
		while (items.size() > count)
			items.remove(items.size() - 1);

		while (items.size() < count)
			addItem(new ListLevel(document, items.size()));
	}

	void addItem(ListLevel listLevel)
	{
		ListUtils.append(items, listLevel);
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

	ListLevel getClamped(int level)
	{
		return get(clampIndex(level));
	}

	/**
	 * Caps only from above: with 9 levels, level 12 gives 8. A negative level or an empty list
	 * gives an index that get() rejects.
	 */
	int clampIndex(int level)
	{
		return Math.min(level, size() - 1);
	}

	public ListLevel get(int index)
	{
		return(ListLevel) items.get(index);
	}

	@Override
	public Iterator<ListLevel> iterator()
	{
		return items.iterator();
	}
}
