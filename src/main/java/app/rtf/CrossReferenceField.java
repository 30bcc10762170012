/*
 * Evaluates a field that refers to a bookmark found by the field's first argument. createEvaluator
 * picks the result by switch in a fixed order: \n, then \r, then \w, then \p. The three number
 * variants read the bookmarked paragraph's list label or list trail, drop one trailing dot, and
 * append "above" or "below" when \p is also present. When none of these switches is set, the
 * bookmarked range is adjusted against the field end and a StyleFinalizer is returned. A missing
 * bookmark yields an error-text result.
 */
package app.rtf;

import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

class CrossReferenceField extends Field implements NameIndex {
    /**
     * lookupIndex uses the positions in this table: the seven switches before \d return 1, \d
     * returns 2, and any unlisted name returns 0.
     */
    private static final StringIndexMap SWITCHES = new StringIndexMap(new String[]{"\\f", "\\h", "\\n", "\\p", "\\r", "\\t", "\\w", "\\d"});

    // Finds the last list state up to the given paragraph that starts with the same list level.
    private static CharPositionTracker findSharedList(CharPositionTracker tracker, ParagraphElement paragraph) {
        ListLevel level = tracker.itemAt(0);
        Iterator iterator = paragraph.getDocument().nodesOfType(8, true, false).iterator();
        CharPositionTracker result = null;

        while (iterator.hasNext()) {
            ParagraphElement candidate = (ParagraphElement) iterator.next();
            ParagraphAttributes state = candidate.getBorderCache();
            CharPositionTracker candidateTracker = state.getList();
            boolean isSameLevel = candidateTracker != null && candidateTracker.itemAt(0) == level;
            if (isSameLevel) {
                result = candidateTracker;
            }

            // Stopping here means lists after the paragraph are never considered, while the
            // paragraph's own list still counts because it is checked before the break.
            if (candidate == paragraph) {
                break;
            }
        }

        return result;
    }

    private HyperlinkField2 buildLabel(Bookmark bookmark, String text) {
        // The capacity fits the text, one space and the five letters of above or below, giving for
        // example "2.1 above".
        String label = this.hasPositionSwitch()
                ? (new StringBuilder(text.length() + 5 + 1)).append(text).append(' ').append(this.getPosition(bookmark)).toString()
                : text;
        return new HyperlinkField2(this, label, false);
    }

    private String getPosition(Bookmark bookmark) {
        // Returns "above" when the bookmark start precedes the field start and "below" otherwise;
        // with no bookmark the result is empty.
        return bookmark != null ? (Attribute2.isPrecedingOf(bookmark.getBookmarkStart(), this.getStart()) ? "above" : "below") : "";
    }

    static String getNumberText(ParagraphElement paragraph) {
        ParagraphAttributes state = paragraph.getBorderCache();
        String label = state.getLabel();
        return trimTrailingDot(label);
    }

    static String getRelativeText(ParagraphElement paragraph, ParagraphElement sourceParagraph) {
        ParagraphAttributes sharedState = paragraph.getBorderCache();
        CharPositionTracker tracker = sharedState.getList();
        String text;
        // Without a list trail, the paragraph's stored label is used as it is.
        if (tracker == null) {
            text = sharedState.getLabel();
        } else {
            CharPositionTracker sharedLevel = findSharedList(tracker, sourceParagraph);
            // Counts the leading levels on which the target and the shared list agree in both
            // level and offset, and rendering starts after them. Example: if levels 0 and 1 match
            // and level 2 differs, compareFrom is 2. The loop never counts the index returned by
            // getLastIndex itself.
            int compareFrom = 0;
            if (sharedLevel != null) {
                for (int j = 0; j < tracker.getLastIndex(); ++j) {
                    ListLevel level2 = sharedLevel.itemAt(j);
                    ListLevel level3 = tracker.itemAt(j);
                    int offset2 = sharedLevel.getOffset(j);
                    int offset3 = tracker.getOffset(j);
                    if (level2 != level3 || offset2 != offset3) {
                        break;
                    }

                    ++compareFrom;
                }
            }

            text = TextRunResolver.renderTextFrom(tracker, compareFrom);
        }

        return trimTrailingDot(text);
    }

    static String getFullText(ParagraphElement paragraph) {
        ParagraphAttributes state = paragraph.getBorderCache();
        CharPositionTracker trail = state.getList();
        String text = trail != null ? TextRunResolver.renderAllText(trail) : state.getLabel();
        return trimTrailingDot(text);
    }

    private static String trimTrailingDot(String s) {
        // Removes only one dot, so "3." becomes "3" and "3.." becomes "3.", and text without
        // content passes through unchanged.
        return StringUtil.hasText(s) && s.charAt(s.length() - 1) == '.' ? MessageFormatter.remove(s, s.length() - 1, 1) : s;
    }

    String getBookmarkName() {
        return this.getFieldContext().getItemText(0);
    }

    boolean hasNumberSwitch() {
        return this.getFieldContext().hasSpan("\\n");
    }

    boolean hasRelativeSwitch() {
        return this.getFieldContext().hasSpan("\\r");
    }

    boolean hasFullContextSwitch() {
        return this.getFieldContext().hasSpan("\\w");
    }

    boolean hasPositionSwitch() {
        return this.getFieldContext().hasSpan("\\p");
    }

    @Override
    public int lookupIndex(String switchName) {
        switch (SWITCHES.indexOf(switchName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 1;
            case 7:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    ExportTask createEvaluator() throws Exception {
        String arg = this.getFieldContext().getItemText(0);
        Bookmark bookmark = this.getDocument2().createIterator().getHeaders().findBookmark(arg);
        if (bookmark == null) {
            return new FieldUpdateTask(this, "Error! Reference source not found.");
        } else {
            ParagraphElement paragraph = (ParagraphElement) bookmark.getBookmarkStart().getAncestor(ParagraphElement.class);
            // restoreHandlers is called only in the final branch, after the range has been
            // adjusted.
            StateRestorer restorer = new StateRestorer(this);
            this.resetSeparator();
            this.getContext().getRunner().handleAt(new CallableAction(this.getDocument2()), 2);
            // Because the switches are tested in this order, a field with both \n and \r uses only
            // \n.
            if (this.hasNumberSwitch()) {
                String numberText = getNumberText(paragraph);
                return this.buildLabel(bookmark, numberText);
            } else if (this.hasRelativeSwitch()) {
                String relText = getRelativeText(paragraph, this.getStart().getParagraphElement());
                return this.buildLabel(bookmark, relText);
            } else if (this.hasFullContextSwitch()) {
                String fullText = getFullText(paragraph);
                return this.buildLabel(bookmark, fullText);
            } else if (this.hasPositionSwitch()) {
                String position = this.getPosition(bookmark);
                return new HyperlinkField2(this, position, false);
            } else {
                ParagraphAdjuster.adjust(bookmark.getRangeFromFieldSeparator(), this.getEnd(), null);
                restorer.restoreHandlers();
                // This applies when the bookmark starts and ends in different paragraphs. The
                // field's source paragraph then takes a copy of the paragraph properties of the
                // paragraph where the bookmark starts.
                if (bookmark.getBookmarkStart().getAncestor(ParagraphElement.class) != bookmark.getBookmarkEnd().getAncestor(ParagraphElement.class)) {
                    this.getStart().getParagraphElement().setParaProps((SectionProperties2) paragraph.getParaProps().cloneAttrs());
                }

                return new StyleFinalizer(this);
            }
        }
    }
}
