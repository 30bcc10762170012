/*
 * Walks results in the span with findNext. A composite item passing ShapeUtil.isSameOrContains
 * against the span's end node triggers onSecond and restarts with a new group. Other composites
 * trigger onFirst, and non-composites trigger onThird.
 */
package app.rtf;

class RetryLoop extends ResultIterator {
	RetryLoop(PositionRange span) {
		super(span);
	}

	protected void onFirst() {
		throw null;
	}

	protected void onSecond() {
		throw null;
	}

	protected void onThird() {
		throw null;
	}

	protected void process() {
		outer:
		while(true) {
			for (boolean newGroup = true; this.findNext(newGroup); newGroup = false) {
				if (this.getCurrent().isComposite()) {
					if (ShapeUtil.isSameOrContains(this.getSource().getEnd().getNode(), this.getCurrent())) {
						this.onSecond();
						continue outer;
					}

					this.onFirst();
				} else {
					this.onThird();
				}
			}

			return;
		}
	}
}
