/*
 * Holds a ListLevelInfo owner and an index, both fixed by the constructor.
 */
package app.rtf;

class OwnerIndex {

	private ListLevelInfo owner;
	private int index;

	OwnerIndex(ListLevelInfo owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	int getIndex() {
		return this.index;
	}

	ListLevelInfo getOwner() {
		return this.owner;
	}

}
