/*
 * Ordered list of SectionColumn entries with index access, appending and removal. hasNext always
 * returns false, and next returns a clone whose list is new and holds each entry's copy() result,
 * so the two lists never share an ArrayList.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ColorModels;
import pdf.ListUtils;

class ItemList6 implements Sequence, Cloneable {

	private ArrayList items = new ArrayList();

	SectionColumn get(int index) {
		return ColorModels.tryCast(items
				.get(index), SectionColumn.class);
	}

	void add(SectionColumn item) {
		ListUtils.append(items, item);
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public Sequence next() {
		ItemList6 copy = (ItemList6) cloneObject();
		copy.items = new ArrayList();

		SectionColumn ref;
		for (Iterator it = items.iterator(); it.hasNext();) {
			ref = ((SectionColumn) it.next()).copy();
			ListUtils.append(copy.items, ref);
		}

		return copy;
	}

	void removeAt(int index) {
		items.remove(index);
	}

	int size() {
		return items.size();
	}

	/**
	 * Shallow Object.clone; next replaces the cloned list right after this call.
	 */
	protected Object cloneObject() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
