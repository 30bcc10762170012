package app.rtf;

import pdf.MessageFormatter;

/**
 * An element holding a run of text.
 */
class TextRun extends LayoutBox2 {
    /**
     * The text of this run.
     */
    private String text = "";

    /**
     * Create a new {@link TextRun} that contains the given text.
     *
     * @param text Text contents
     */
    TextRun(String text) {
        this.text = text;
    }

    /**
     * @return the number of characters in this run
     */
    @Override
    int getSpan() {
        return text.length();
    }

    /**
     * Gets the text of this run, upper-cased when the metrics ask for it.
     */
    @Override
    String getText() {
        // Only the returned text is upper-cased. The stored text is unchanged, and getLength
        // counts the stored characters.
        if ((getMetrics() != null) && getMetrics().getCaps() != 0) {
            return text.toUpperCase();
        } else {
            return text;
        }
    }

    /**
     * When flag 1024 is set, appends the text of the next sibling to this run.
     */
    @Override
    boolean mergeWithNext() {

        // Is flag 1024 set?
        if (!canMergeWith(1024)) {
            return false;
        }

        // Join the texts
        text = MessageFormatter.concat(text, getNextSibling2().getText());

        replaceWith();

        return true;
    }

    /**
     * Splits off the first characters into a new {@link TextRun}.
     */
    @Override
    LayoutBox2 split(int charsCount, NodeCursor cursor) {
        // The new run takes the first charsCount characters and this run keeps the rest. For
        // example, "Hello" split at 2 gives "He" and leaves "llo". charsCount must lie between 0
        // and the length.
        TextRun leftPart = new TextRun(text.substring(0, 0 + charsCount));
        text = text.substring(charsCount, getSpan() - charsCount + charsCount);

        insertBox(leftPart, cursor);
        return leftPart;
    }

    /**
     * Copies this {@link TextRun} into {@code output}, or into a new run when it is {@code null}.
     */
    @Override
    LayoutBox2 copyInto(LayoutBox2 output) {
        // The new run is built from getText, so with caps mode on, the clone stores the
        // upper-cased text.
        return super.copyInto((output != null) ? output : new TextRun(W0orText()));
    }

    private String W0orText() {
        return getText();
    }

    /**
     * @return {@code 8192 | 1024 | 1 = 9217}
     */
    @Override
    int getBoxType() {
        return 9217;
    }

    /**
     * Returns the width of the character at the given index plus its edge spacing.
     *
     * @param start  Character index
     */
    @Override
    int getOffsetAt(int start) {
        // This adds the metric width of the glyph for the character at start to that character's
        // edge spacing. For example, a spacing of 100 plus a width of 12 gives 112.
        return getMetrics().scaledOffset(getMetrics().getFont2().shape.charWidthRounded(getText().charAt(start)), 1) +
                getEdgeSpacing(start);
    }
}
