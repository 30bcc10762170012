/*
 * A field that finds text in a named style near the field and builds the field result from it.
 * createEvaluator searches from the field's start paragraph and then checks the switches in order:
 * \n, \r, \w, \p. With none of these switches it copies the matched text into the field itself and
 * returns no task. lookupIndex returns 1 for any of the seven known switches and 0 for anything
 * else.
 */
package app.rtf;

import pdf.StringIndexMap;

class StyleRefField extends Field implements NameIndex {
    private static final StringIndexMap switches = new StringIndexMap("\\l", "\\n", "\\m", "\\p", "\\r", "\\t", "\\w");

    boolean hasNumberSwitch() {
        return getFieldContext().hasSpan("\\n");
    }

    boolean hasPositionSwitch() {
        return getFieldContext().hasSpan("\\p");
    }

    boolean hasRelativeSwitch() {
        return getFieldContext().hasSpan("\\r");
    }

    boolean hasFullContextSwitch() {
        return getFieldContext().hasSpan("\\w");
    }

    String getStyleName() {
        // The style name is the field's first argument item.
        return getFieldContext().getItemText(0);
    }

    @Override
    // app.rtf.NameIndex
    public int lookupIndex(String str) {
        switch (switches.indexOf(str)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    // app.rtf.FieldContext
    ExportTask createEvaluator() throws Exception {
        resetSeparator();
        getContext().getRunner().handleAt(new CallableAction(getDocument2()), 2);
        // A null result means no text in that style was found, and the field shows the error text
        // instead.
        MatchRange result = TextFinder.find(getStart().getParagraphElement(), getStyleName());
        if (result == null) {
            return new FieldUpdateTask(this, "Error! No text of specified style in document.");
        }
        // The order of these checks decides precedence, so \n wins when several switches are
        // present.
        if (hasNumberSwitch()) {
            return new HyperlinkField2(this, CrossReferenceField.getNumberText(result.getRange()), false);
        }
        if (hasRelativeSwitch()) {
            return new HyperlinkField2(this, CrossReferenceField.getRelativeText(result.getRange(), getStart().getParagraphElement()), false);
        }
        if (hasFullContextSwitch()) {
            return new HyperlinkField2(this, CrossReferenceField.getFullText(result.getRange()), false);
        }
        if (hasPositionSwitch()) {
            // Position 0 means the match lies above the field and 1 below it; any other value
            // throws.
            switch (result.getPosition()) {
                case 0:
                    return new HyperlinkField2(this, "above", false);
                case 1:
                    return new HyperlinkField2(this, "below", false);
                default:
                    throw new IllegalArgumentException();
            }
        } else {
            // The result text is inserted straight before the field end, so there is no evaluator
            // to return.
            applyTextLimit(result);
            return null;
        }
    }

    /**
     * Copies the matched runs, from the lower to the higher index, in front of the field end with
     * their formatting cleared, stopping at 256 characters in total. For example, runs of 200 and
     * 100 characters: the first is copied whole (i2 becomes 200), then i3 = 300 - 256 = 44, so
     * only the first 56 characters of the second run are kept.
     */
    private void applyTextLimit(MatchRange result) {
        int i = Math.min(result.getFirst(), result.getLast());
        int last = Math.max(result.getFirst(), result.getLast());
        int i2 = 0;
        while (i <= last) {
            TextNode t = result.getRange().getFieldCache().get(i);
            int i3 = (t.getText().length() + i2) - 256;
            if (i3 > 0) {
                TextNode tr = t.extractRange(0, t.getText().length() - i3, true);
                tr.getRunProps().clear();
                // A cut that leaves no text inserts nothing, and copying still ends here.
                if (tr.getText().length() > 0) {
                    getEnd().getParentNode().insertBefore(tr, getEnd());
                    return;
                }
                return;
            }
            // A clone is inserted, so the matched run itself stays where it is.
            TextNode t2 = (TextNode)t.deepClone(false);
            t2.getRunProps().clear();
            getEnd().getParentNode().insertBefore(t2, getEnd());
            i2 += t.getText().length();
            i++;
        }
    }
}
