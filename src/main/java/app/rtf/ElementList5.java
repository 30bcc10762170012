/*
 * Raw ArrayList holding ListLevelState entries, with a label, a level that starts at 1 and a
 * StyleProperties built with the list.
 */
package app.rtf;

import java.util.ArrayList;

class ElementList5 extends ArrayList {

	public void setElement(int index, ListLevelState value) {
		super.set(index, value);
	}

	void setLabel(String value) {
		this.label = value;
	}
	private String label;

	public ListLevelState getElement(int index) {
		return (ListLevelState)super.get(index);
	}

	StyleProperties getAttributes() {
		return attributes;
	}

	void setLevel(int value) {
		this.level = value;
	}

	String getLabel() {
		return this.label;
	}
	private StyleProperties attributes = new StyleProperties();

	int getLevel() {
		return this.level;
	}
	private int level = 1;

	/**
	 * get goes through getElement's cast, so a stored entry that is not a ListLevelState makes get
	 * throw ClassCastException.
	 */
	@Override
	public Object get(int index) {
		return this.getElement(index);
	}
}
