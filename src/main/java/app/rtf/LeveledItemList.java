/*
 * An ArrayList whose get casts each element to LeveledItem, so any other element type fails with a
 * ClassCastException.
 */
package app.rtf;

import java.util.ArrayList;

class LeveledItemList extends ArrayList {
	public LeveledItem getItem(int i) {
		return (LeveledItem) super.get(i);
	}

	@Override
	public Object get(int i) {
		return getItem(i);
	}
}
