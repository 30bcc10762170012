/*
 * Holds FieldNode properties keyed by integer index, and can copy itself with every property
 * deep-cloned and attached to another document.
 */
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

	PropertyMap2 deepCopy(DocumentBase context)
	{
		PropertyMap2 clone = (PropertyMap2)this.cloneObject();
		// clone() copies fields shallowly, so without a fresh map the copy would share, and
		// overwrite, the original's entries.
		clone.entries = new HashMap();
		for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet())
		{
			Attribute2 property = (FieldNode)((FieldNode)entry.getValue()).deepClone(true);
			property.attachTo(context);
			clone.entries.put(entry.getKey(), property);
		}
		return clone;
	}

	private HashMap entries = new HashMap();

	void put(int index, FieldNode property)
	{
		entries.put(index, property);
	}

	FieldNode get(int index)
	{
		return (FieldNode)entries.get(index);
	}

	@Override
	public Iterator iterator()
	{
		// Iteration follows HashMap order, which is not the index order.
		return entries.values().iterator();
	}
}
