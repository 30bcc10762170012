/*
 * Tracks toggling group and value flags and reports a state code. The mark methods clear every
 * flag and give codes 1 to 3; an unmarked tracker gives 4 or 0 from isReady.
 */
package app.rtf;

class ParityTracker {
	private boolean pendingA;
	private boolean parityB;
	private boolean valueC;
	private boolean parityD;
	private int state;

	void closeGroup() {
		this.state = 0;
		this.parityB = !this.parityB;
		this.pendingA = false;
	}

	void setValue(boolean value) {
		this.state = 0;
		this.parityD = !this.parityD;
		this.valueC = value;
	}

	void openGroup() {
		this.state = 0;
		this.parityB = !this.parityB;
		this.pendingA = true;
	}

	void markFirst() {
		this.reset();
		this.state = 1;
	}

	void markSecond() {
		this.reset();
		this.state = 2;
	}

	void markThird() {
		this.reset();
		this.state = 3;
	}

	boolean isReady() {
		// Ready means unmarked, with an open group or a true value, unless both parities are odd
		// and the two flags differ. openGroup alone gives true; openGroup then setValue(false)
		// gives false.
		return this.state != 0?false:((this.pendingA || this.valueC) && (!this.parityB || !this.parityD || this.pendingA == this.valueC));
	}

	int resolveState() {
		int currentState = this.state;
		switch(currentState) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		default:
			return this.isReady()?4:0;
		}
	}

	void reset() {
		this.pendingA = false;
		this.parityB = false;
		this.valueC = false;
		this.parityD = false;
		this.state = 0;
	}
}
