/*
 * Lays text out in columns across a stack of string builders: the stack depth picks the row, and
 * each builder's length gives the column. A nested writer shares its parent's stack through
 * getCounter. Its start column is the parent's end position plus its own indent. beginLine rewinds
 * to the start row, writeSegment writes or wraps text, and endLine moves the start column right by
 * the line width. markLineStart makes later lines begin below the deepest row reached so far.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringBuilderUtil;
import pdf.TextUtil;

/**
 * Writes text segments, wrapping them to the available line width.
 *
 *
 */

class LineWriter {

	private StringBuilderStack counter;

	private ElementNode line;
	private int indentWidth;
	private LineWriter parent;
	private ExportOptions2 options;
	private int lineStart;
	private int lineMark;

	LineWriter(LineWriter parent, ExportOptions2 options) {
		this.parent = parent;
		this.options = options;
		if (parent != null) {
			// Calling getCounter here binds this writer to the parent's stack, and both markers
			// start at the parent's current row.
			this.lineStart = this.getCounter().getDepth();
			this.lineMark = this.getCounter().getDepth();
		}
	}

	private static int pointsToTwips(double points) {
		// Divides by 8 and truncates, so 100.0 gives 12 and anything below 8 gives 0; getLineWidth
		// raises 0 to 1.
		return (int) (points / 8.0D);
	}

	private int findBreakIndex(String text, int start) {
		// Example: for "ab cd" at start 0 with width 5, the space at 2 follows text, so 2 is
		// returned. With no such space, the whole window is returned. The result is at least 1 for
		// non-empty input, so writeWrapped always advances.
		int maxLength = Math.min(text.length() - start, Math.max(this.getAvailableWidth(), 1));
		boolean isTextNext = !TextUtil.isWhitespace(text.charAt(start));
		int lastSpaceIndex = 0;

		for (int index = 0; index < maxLength; ++index) {
			int currentIndex = start + index;
			char currentChar = text.charAt(currentIndex);
			if (TextUtil.isWhitespace(currentChar)) {
				if (isTextNext) {
					lastSpaceIndex = currentIndex;
					isTextNext = false;
				}
			} else
				isTextNext = true;
		}
		return lastSpaceIndex != 0 ? lastSpaceIndex - start : maxLength;
	}

	private void writeWrapped(String text) {
		int breakIndex;
		for (int position = 0; position < text.length(); position += breakIndex) {
			breakIndex = this.findBreakIndex(text, position);
			String segment = text.substring(position, position + breakIndex);
			this.appendText(segment);
			this.getCounter().setDepth(this.getCounter().getDepth() + 1);
		}
	}

	private void appendText(String segment) {
		int remaining = this.getRemaining();
		// A negative remainder means the builder is shorter than this writer's start column, so it
		// is padded with spaces up to it. getRemaining has already created the counter, so the
		// field is set by now.
		if (remaining < 0)
			StringBuilderUtil.appendRepeated(this.counter.currentBuilder(), ' ', -remaining);
		this.getCounter().currentBuilder().append(segment);
	}

	private int getIndentWidth() {
		// How far the builder already runs past the start column; getAvailableWidth subtracts this
		// from the line width.
		return Math.max(this.getRemaining(), 0);
	}

	private int getAvailableWidth() {
		return this.getLineWidth() - this.getIndentWidth();
	}

	private int getEndPosition() {
		return this.getParentEnd() + this.indentWidth;
	}

	private int getParentEnd() {
		return this.parent != null ? this.parent.getEndPosition() : 0;
	}

	private boolean isFixedLine() {
		return this.line.getCache().getMode() == 2 || this.line.getCache().getStyle() == 2;
	}

	private int getLineWidth() {
		if (this.line == null)
			return 0;
		double currentWidth = this.computeWidth();
		return Math.max(pointsToTwips(currentWidth), 1);
	}

	private double computeWidth() {
		MathProps mathProps = this.line.getCache();
		if (mathProps.getMode() == 0)
			return mathProps.getSize();

		double width = mathProps.getSize();

		// Adds the sizes of the enclosing nodes that are in mode 2.
		ElementNode node = this.line;
		while (true) {
			node = node.getNextCell();
			if (node == null || node.getCache().getMode() != 2)
				return width;
			width += node.getCache().getSize();
		}
	}

	private int getRemaining() {
		int currentLength = this.getCounter().currentBuilder().length();
		int endPosition = this.getEndPosition();
		return currentLength - endPosition;
	}

	void endLine() {
		if (this.isFixedLine())
			return;
		this.indentWidth += this.getLineWidth();
		this.lineMark = Math.max(this.lineMark, this.getCounter().getDepth());
	}

	void beginSection(ContentNode section) {
		this.line = null;
		this.indentWidth = pointsToTwips(Math.max(section.getLayoutHelper().getIndent(), 0.0D));
	}

	void beginLine(ElementNode line) {
		this.line = line;
		if (this.isFixedLine())
			return;
		// Each column starts at the same row, lineStart, rather than where the previous column
		// ended.
		this.getCounter().setDepth(this.lineStart);
	}

	void writeSegment(String text) {
		// Text equal to the options' default name writes nothing and only moves to the next row.
		if (MessageFormatter.areEqual(text, this.options.getDefaultName())) {
			this.getCounter().setDepth(this.getCounter().getDepth() + 1);
		} else if (text.length() <= this.getAvailableWidth())
			this.appendText(text);
		else
			this.writeWrapped(text);

	}

	void markLineStart() {
		this.lineStart = this.lineMark;
	}

	StringBuilderStack getCounter() {
		if (this.counter == null)
			this.counter = this.parent != null ? this.parent.getCounter() : new StringBuilderStack();

		return this.counter;
	}

}
