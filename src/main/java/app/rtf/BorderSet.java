/*
 * Groups the border line styles of one object, addressed by border id. The sorted key map turns
 * each id into a slot of the shared indexed store, and getBorderAt fills an empty slot with a new
 * LineStyle so that later calls reuse the same instance. The bulk width, colour and style setters
 * skip ids 6 and 7, while reset, iteration and isVisible cover every id in the map.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ArgbColor;
import pdf.SortedKeyMap;

public class BorderSet implements Iterable<LineStyle> {
	private IndexedStore4 cache;
	private SortedKeyMap indices;

	BorderSet(IndexedStore4 cache, SortedKeyMap indices) {
		this.cache = cache;
		this.indices = indices;
	}

	/**
	 * Ids 6 and 7 are left out of every bulk width, colour and style change, but they still count,
	 * iterate and reset.
	 */
	private static boolean isVisibleBorder(int borderId) {
		return borderId != 6 && borderId != 7;
	}

	public void resetAll() {
		Iterator iterator = this.iterator();

		while (iterator.hasNext()) {
			LineStyle border = (LineStyle) iterator.next();
			border.reset();
		}

	}

	public void setAllWidths(double width) {
		Iterator iterator = indices.keys().iterator();

		while (iterator.hasNext()) {
			int borderId = (Integer) iterator.next();
			if (isVisibleBorder(borderId)) {
				getBorderAt(borderId).setLineWidthStrict(width);
			}
		}

	}

	void setAllColors(ArgbColor color) {
		Iterator iterator = indices.keys().iterator();

		while (iterator.hasNext()) {
			int borderId = (Integer) iterator.next();
			if (isVisibleBorder(borderId)) {
				getBorderAt(borderId).setLineCap(color);
			}
		}

	}

	public LineStyle getLeft() {
		return getBorderAt(1);
	}

	public int count() {
		return indices.size();
	}

	public LineStyle getTop() {
		return getBorderAt(3);
	}

	public LineStyle getRight() {
		return getBorderAt(2);
	}

	public LineStyle getBottom() {
		return getBorderAt(0);
	}

	/**
	 * An id missing from the map throws IllegalStateException. An id that is present but whose
	 * store slot is empty gets a new LineStyle, which is written back into the store.
	 */
	public LineStyle getBorderAt(int borderId) {
		Object ref = this.indices.lookup(borderId);
		if (ref == null) {
			throw new IllegalStateException("The requested border is not available for this object.");
		} else {
			int index = (Integer) ref;
			LineStyle b = (LineStyle) this.cache.getLabel(index);
			if (b == null) {
				b = new LineStyle(this.cache, index);
				this.cache.setValue(index, b);
			}

			return b;
		}
	}

	public void setAllStyles(int style) {
		Iterator iterator = indices.keys().iterator();

		while (iterator.hasNext()) {
			int borderId = (Integer) iterator.next();
			if (isVisibleBorder(borderId)) {
				getBorderAt(borderId).setStyle(style);
			}
		}

	}

	/**
	 * Stops and returns true at the first styled border. An empty set, or one with no styled
	 * border, gives false.
	 */
	boolean isVisible() {
		Iterator iterator = this.iterator();

		LineStyle b;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			b = (LineStyle) iterator.next();
		} while (!b.isStyled());

		return true;
	}

	/**
	 * Takes a position in the key map, not a border id, and resolves the key found there through
	 * getBorderAt.
	 */
	public LineStyle get(int index) {
		return this.getBorderAt((Integer) this.indices.keyAt(index));
	}

	@Override
	public Iterator iterator() {
		return new BorderSet.BorderIterator(this);
	}

	private class BorderIterator implements Iterator {
		private BorderSet owner;
		private int index;

		BorderIterator(BorderSet owner) {
			this.owner = owner;
			this.index = -1;
		}

		@Override
		public boolean hasNext() {
			// hasNext itself advances the position, so each next call must follow exactly one
			// hasNext call. With count 3, the positions run 0, 1, 2, and the fourth hasNext
			// returns false.
			if (this.index >= this.owner.count() - 1) {
				return false;
			} else {
				++this.index;
				return true;
			}
		}

		@Override
		public Object next() {
			return this.owner.get(this.index);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

}
