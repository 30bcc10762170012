/*
 * Pairs start and end elements by name, compared without regard to case. Elements that cannot be
 * paired are removed. The first start element for a name is kept, and later starts with that name
 * are removed. An end element is kept only if it closes an open entry with the same key.
 * finishEntries removes starts still left open. Each registering method returns 0 when it kept the
 * element and 1 when it removed it.
 */
package app.rtf;

import java.util.Iterator;
import java.util.Map;
import pdf.CaseInsensitiveMaps;

class ObjectCache
{
	private Map entries;

	int reuseEntry(NamedObject element, int key)
	{
		PendingRef queue = (PendingRef) this.entries.get(element.getName());
		// An end element is removed if there is no entry for its name, if the entry is already
		// closed, or if the entry's position differs from key.
		if (queue == null || !queue.isOpen() || queue.position != key)
		{
			element.remove();
			return 1;
		}
		else
		{
			queue.end = element;
			return 0;
		}
	}

	int addEntry(StartElement element, int key)
	{
		PendingRef queue = (PendingRef) this.entries.get(element.getName());
		if (queue == null)
		{
			entries.put(element.getName(), new PendingRef(element, null, key));
			return 0;
		}
		else
		{
			element.remove();
			return 1;
		}
	}

	void finishEntries()
	{
		Iterator itr = entries.values().iterator();
		while (itr.hasNext())
		{
			PendingRef queue = (PendingRef) itr.next();
			if (queue.isOpen())
			{
				queue.start.remove();
			}
		}
	}

	Map getEntries()
	{
		return entries;
	}

	ObjectCache()
	{
		entries = CaseInsensitiveMaps.caseInsensitiveMap();
	}
}
