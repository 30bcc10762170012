package app.rtf;

/**
 * A run of matching text items found inside one paragraph: the paragraph, the index of the first
 * and the last matching item (in the order of the scan, so first is greater than last after a
 * backward scan) and the direction of the scan that found it (0 backward, 1 forward).
 */
class MatchRange {

	private final ParagraphElement range;

	private final int first;

	private final int last;

	private final int position;

	MatchRange(ParagraphElement range, int first, int last, int position) {
		this.range = range;
		this.first = first;
		this.last = last;
		this.position = position;
	}

	/** The paragraph that holds the matching items. */
	ParagraphElement getRange() {
		return this.range;
	}

	/** Index of the first matching item met by the scan. */
	int getFirst() {
		return this.first;
	}

	/** Index of the last matching item met by the scan. */
	int getLast() {
		return this.last;
	}

	/**
	 * Where the match lies from the place the search began: 0 above it (found scanning backward),
	 * 1 below it (found scanning forward).
	 */
	int getPosition() {
		return this.position;
	}
}
