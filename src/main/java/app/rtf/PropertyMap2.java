package app.rtf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class PropertyMap2 implements Cloneable, Iterable 
{
	protected Object cloneObject()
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

	/**
	 * A fresh map stops the copy sharing entries with this one. Each property is deep-copied and
	 * attached to the given document.
	 */
	PropertyMap2 deepCopy(DocumentModel context)
	{
		PropertyMap2 clone = (PropertyMap2)this.cloneObject();
		clone.entries = new HashMap();
		for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet())
		{
			DocNode property = (PropertyNode)((PropertyNode)entry.getValue()).copy(true);
			property.setDocument(context);
			clone.entries.put(entry.getKey(), property);
		}
		return clone;
	}

	private HashMap entries = new HashMap();

	void put(int index, PropertyNode property)
	{
		// An existing entry at the same index is replaced.
		entries.put(index, property);
	}

	PropertyNode get(int index)
	{
		return (PropertyNode)entries.get(index);
	}

	@Override
	public Iterator iterator()
	{
		// HashMap order, so the iteration order is not defined.
		return entries.values().iterator();
	}
}
