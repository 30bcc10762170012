package pdf;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Fixed set of StyleKey values built once. Lookup goes by hash into a power-of-two table, with
 * shared collision chains.
 */
public final class ObjectHashSet extends TextRenderer {

	// Element of a hash-collision chain: one value and the next element
	private static final class Bucket {

		final StyleKey value;
		final Bucket next;

		public Bucket(StyleKey value0, Bucket next0) {
			this.value = value0;
			this.next = next0;
		}

		public StyleKey getValue() {
			return this.value;
		}

		public Bucket getNext() {
			return this.next;
		}
	}

	final StyleKey[] table;
	// Collision chains; each chain is shared by four neighbouring table slots
	final Bucket[] overflow;

	public ObjectHashSet(boolean dummy, StyleKey[] values) {
		final int N = values.length;
		// The table is the smallest power of two, at least 8, that is no smaller than N plus one
		// eighth of N. For example, N 20 gives 23, so the size is 32.
		int s0 = N + (N + 7 >> 3);
		int size;
		for (size = 8; size < s0; size = size << 1) {
			;
		}
		this.table = new StyleKey[size];
		final int mask = size - 1;

		Bucket[] ringers = null;

		for (int i = 0; i < N; i++) {
			final StyleKey value = values[i];
			// The mask needs a power-of-two size. It also keeps negative hash codes in range.
			int hash = value.hashCode() & mask;
			if (this.table[hash] == null) {
				this.table[hash] = value;
				continue;
			}

			// hash-collision:

			int idx = hash >> 2;

			if (ringers == null) {
				// Chains are allocated on the first collision only, so overflow stays null when
				// there is none.
				ringers = new Bucket[size >> 2];
			}

			// Create a bucket-element for the new value:
			Bucket newRinger = new Bucket(value, ringers[idx]);
			ringers[idx] = newRinger;
		}

		this.overflow = ringers;
	}

	@Override
	public void appendTo(StringBuffer buffer, String separator) {
		// Collects all values in sorted order and joins them with the separator

		TreeSet sorted = new TreeSet();

		// TreeSet needs comparable values, and it prints a duplicate that was added twice only
		// once.
		for (int i = 0; i < this.table.length; i++) {
			StyleKey v = this.table[i];
			if (v != null) {
				sorted.add(v);
			}
		}
		if (this.overflow != null) {
			for (int i = 0; i < (this.table.length >> 2); i++) {
				for (Bucket r = this.overflow[i]; r != null; r = r.next) {
					sorted.add(r.value);
				}
			}
		}

		Iterator it = sorted.iterator();
		boolean first = true;
		while (it.hasNext()) {
			if (first) {
				first = false;
			} else {
				buffer.append(separator);
			}
			StyleKey next = (StyleKey) it.next();
			buffer.append(next.toString());
		}
	}

	@Override
	public boolean isEmpty() {
		for (int i = 0; i < this.table.length; i++) {
			if (this.table[i] != null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean matches(StyleKey value) {
		int pos = value.hashCode() & (this.table.length - 1);
		if (this.table[pos] != null) {

			// First a fast check for direct table value
			if (this.table[pos].equals(value)) {
				return true;
			}
		}

		// Then, if necessary, walk the hash-collision chain
		if (this.overflow != null) {
			// The chain index must match the hash >> 2 used when building.
			Bucket r = this.overflow[pos >> 2];
			while (r != null) {
				if (r.getValue().equals(value)) {
					return true;
				}
				r = r.getNext();
			}
		}
		return false;
	}
}
