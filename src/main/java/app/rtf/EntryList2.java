/*
 * Ordered list of Expression items whose iterator flattens nesting. An item of kind 6 is a
 * ColumnLayoutNode, and iteration walks the entries of its frame in place of the item itself. This
 * works to any depth, since the inner iterator is of the same type. Removal through the iterator
 * is rejected.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

@SuppressWarnings({
	"rawtypes",
    "unchecked"
})
class EntryList2 implements Iterable {
	private ArrayList items;
	
	EntryList2() {
		this.items = new ArrayList();
	}
	
	int size() {
		return items.size();
	}
	
	void add(Expression key) {
		ListUtils.append(items, key);
	}
	
	Expression get(int index) {
		return (Expression)items.get(index);
	}
	
	@Override
	public Iterator iterator() {
		return new NestedIterator(this);
	}
	
	private class NestedIterator implements Iterator {
		private NestedIterator current;
		private int index;
		
		private EntryList2 owner;
		
		NestedIterator(EntryList2 parent) {
			index = -1;
			owner = parent;
		}
		
		private boolean hasCurrent() {
			return current != null;
		}

		private Expression nextItem() {
			return (Expression)next();
		}
		
		@Override
		public boolean hasNext() {
			if (hasCurrent()) {
				if (current.hasNext()) {
					return true;
				}
				current = null;
			}
			// Each pass moves index on and stops at the end. An item of another kind ends the
			// search, and next then returns owner.get(index). A kind-6 item that has entries hands
			// over to its inner iterator.
			while (true) {
				++index;
				if (index == owner.size()) {
					return false;
				}
				if (nextItem().kind() != 6) {
					break;
				}
				// a nested column layout is walked through its own entries
				current = 
					(NestedIterator)((ColumnLayoutNode)nextItem()).getFrame().iterator();
				if (current.hasNext()) {
					return true;
				}
			}
			current = null;
			return true;
		}
		
		@Override
		public Object next() {
			return hasCurrent() ? current.next() : 
				owner.get(index);
		}
		
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
