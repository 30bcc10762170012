/*
 * Spreads a value over four slots. A single value fills all four, and a list follows shorthand
 * order: (a, b) gives start and end a, head and middle b; (a, b, c) gives start a, head and middle
 * b, end c; four or more values fill start, middle, end and head.
 */
package app.rtf;

final class OperandSlots {
	private CssValue head;
	private CssValue end;
	private CssValue middle;
	private CssValue start;

	// a list of one to four values is spread over the four slots
	OperandSlots(CssValue value) {
		if(value.getType() == 1) {
			ParagraphList list = value.asList();
			switch(list.size()) {
				case 0:
					// An empty list leaves all four slots null.
					value = null;
					break;
				case 1:
					value = list.getParagraph(0);
					break;
				case 2:
					value = list.getParagraph(0);
					this.head = list.getParagraph(1);
					this.end = value;
					this.middle = this.head;
					this.start = value;
					return;
				case 3:
					this.start = list.getParagraph(0);
					this.head = list.getParagraph(1);
					this.middle = this.head;
					this.end = list.getParagraph(2);
					return;
				default:
					this.start = list.getParagraph(0);
					this.middle = list.getParagraph(1);
					this.end = list.getParagraph(2);
					this.head = list.getParagraph(3);
					return;
			}
		}

		this.head = value;
		this.end = value;
		this.middle = value;
		this.start = value;
	}

	CssValue getHead() {
		return this.head;
	}

	CssValue getMiddle() {
		return this.middle;
	}

	CssValue getStart() {
		return this.start;
	}

	CssValue getEnd() {
		return this.end;
	}
}
