/*
 * Node carrying one boolean flag, with a fixed reported length of 12.
 */
package app.rtf;

class FlagStyle extends CloneableNode {
	private boolean flag;

	void setFlag(boolean value) {
		flag = value;
	}
	
	@Override
	int getLength() {
		return 12;
	}

	boolean getFlag() {
		return flag;
	}
}
