/*
 * Growable list of CompatSettingEntry values in insertion order. add rejects null through
 * requireNonNull and returns what ListUtils.append gives back, and iteration uses the backing
 * list's own iterator.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;
import pdf.StringUtil;

@SuppressWarnings({
	"rawtypes",
    "unchecked"
})
class IndexedList implements Iterable {
	private ArrayList items;

	IndexedList() {
		items = new ArrayList();
	}

	int size() {
		return items.size();
	}

	int add(CompatSettingEntry value) {
		StringUtil.requireNonNull(value, "value");
		return ListUtils.append(items, value);
	}

	CompatSettingEntry get(int number) {
		return (CompatSettingEntry)items.get(number);
	}
	
	@Override
	public Iterator iterator() {
		return items.iterator();
	}
}
