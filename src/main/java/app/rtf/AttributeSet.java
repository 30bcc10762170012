/*
 * Keeps named PropertyItem entries in a NameKeyedMap and offers lookup by name, iteration over the
 * items, and a copy. copy() clones the object and then gives the clone its own map, filled with
 * cloneProperty() of each item, so the two sets do not share the map or its items.
 */
package app.rtf;

import java.util.Iterator;

import pdf.NameKeyedMap;
import pdf.StringUtil;

public abstract class AttributeSet implements Cloneable, Iterable<PropertyItem>
{
	private NameKeyedMap attributes;

	protected AttributeSet()
	{
		attributes = new NameKeyedMap(false);
	}

	/**
	 * Both the name and the value are checked for null before the item is built; the new item is
	 * stored under its name and returned to the caller.
	 */
	PropertyItem addAttribute(String name, Object value)
	{
		StringUtil.requireNonNull(name, "name");
		StringUtil.requireNonNull(value, "value");

		PropertyItem item = new PropertyItem(name, value);
		attributes.put(name, item);
		return item;
	}

	AttributeSet copy()
	{
		// clone() gives a shallow copy that shares the map, so the copy needs a fresh map before
		// the entries are cloned into it.
		AttributeSet copy = (AttributeSet) cloneSafely();
		copy.attributes = new NameKeyedMap(false);
		for (int i = 0; i < attributes.size(); i++)
		{
			// Entries are read by position, and each key from keyAt is used twice: once to fetch
			// the item and once to store its clone.
			PropertyItem item = (PropertyItem) attributes.get(attributes.keyAt(i));

			copy.attributes.put(attributes.keyAt(i), item.cloneProperty());
		}

		return copy;
	}

	public boolean hasAttribute(String name)
	{
		return attributes.contains(name);
	}

	public PropertyItem getAttribute(String name)
	{
		StringUtil.requireNonNull(name, "name");
		
		return(PropertyItem) attributes.get(name);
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

	@Override
	public Iterator<PropertyItem> iterator()
	{
		return (Iterator<PropertyItem>) attributes.values().iterator();
	}
}
