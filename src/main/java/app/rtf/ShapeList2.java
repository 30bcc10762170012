package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;
import pdf.StringUtil;

/**
	Represents a list of MergeFields.
*/
public class ShapeList2 implements  Iterable<LocaleSettings>
{
	private ArrayList shapes = new ArrayList();

	/**
	Adds a shape to the list.
	*/
	public int indexOf(LocaleSettings s)
	{
		StringUtil.requireNonNull(s, "value");
	
		return ListUtils.append(shapes, s);
	}

	/**
	Adds a shape to the end of the list and returns its index.
	/**
	Rebuilds the list with 30 slots, filling missing ones with empty shapes.
	*/
	void normalize()
	{
		// An empty list stays empty instead of being padded to 30 default entries.
		if (size() == 0)
			return;

		LocaleSettings[] ordered = new LocaleSettings[30];

		//collects shapes to their predefined locations
		for (LocaleSettings s : this)
		{
			// Revision 1 entries and names with no code (-1) are dropped; a later entry with the
			// same code replaces an earlier one.
			if (s.getRevision() != 1)
			{
				int index = MailMergeNames.lookupCode(s.getFontName());
				if (index != -1)
					ordered[index] = s;
			}
		}

		// Adds all shapes that are "missing".
		for (int i = 0; i < ordered.length; i++)
		{
			if (null == ordered[i])
			{
				ordered[i] = new LocaleSettings();
			}
		}

		// Puts all the shapes in the ordered array into the list.
		clear();
		// The list is cleared only after ordered is built, because the collecting loop iterates
		// this same list.
		for (LocaleSettings s : ordered)
		{
			indexOf(s);
		}
	}

	/**
	Gets the number of elements contained in the collection.
	*/
	
	public int size()
	{
		return shapes.size();
	}

	/**
	Removes all items from the collection.
	*/
	public void clear()
	{
		shapes.clear();
	}

	@Override
	public Iterator iterator()
	{
		return shapes.iterator();
	}
}
