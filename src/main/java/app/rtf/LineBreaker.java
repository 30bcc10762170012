/*
 * Breaks a paragraph's boxes into lines. layout sets the paragraph and tab limit and calls
 * fillLine, which walks boxes with a RunCursor and adds widths until a break, a paragraph-or-later
 * box or an overflow. finishLine then picks the break point and moves the boxes after it out of
 * the line. The state field links two passes: in state 0, markBreakRange checks the line's
 * fill-styled boxes, and if it adjusts them, state 2 lays the same line out again and
 * markTrailingBorders fixes the fills at the line end. beginLine resets the per-line scratch
 * fields.
 */
package app.rtf;

class LineBreaker
{
    private LineNode paragraph;
    /**
     * 0 for a fresh line, 1 when no fill adjustment was needed, 2 during the repeated layout of
     * the same line.
     */
    private int state;
    private TabStopLayout tracker;
    /**
     * Hanging indent that computeHangingIndent takes from the line's x offset and applyIndent
     * gives back.
     */
    private int indent;
    private ParagraphProps layoutInfo;
    /**
     * Width used so far on the current line.
     */
    private int width;
    /**
     * Limit handed to TabStopLayout.layoutTab when tabs are measured.
     */
    private int limit;
    /**
     * Cleared once a pending tab reaches the paragraph width; after that, overflow is no longer
     * checked for this line.
     */
    private boolean fits;
    /**
     * False when the line overflowed and finishLine must search back for a break with placeBreak.
     */
    private boolean keepGoing;
    private RunCursor cursor;

    private LayoutBox2 currentNode()
    {
        return cursor.getCurrent();
    }

    /**
     * Settles line membership at the cursor. A reset cursor first splits its box after the cursor
     * index and moves to the second half. When the cursor box lies in another line, the boxes
     * after this line's last token, up to and including the cursor box, are pulled into this line.
     * Otherwise, the boxes from the last token back to, but not including, the cursor box go into
     * the following line, which is created when missing. A cursor on this line's last child moves
     * nothing.
     */
    private static void alignCursor(LineNode paragraph, RunCursor cursor)
    {
        if (!cursor.isReset())
        {
            if (cursor.getCurrent().isLastChild()
                    && cursor.getCurrent().getParentPart() == paragraph)
            {
                return;
            }
        }
        else
        {
            cursor.getCurrent();
            cursor.getCurrent().split(cursor.getIndex() + 1, null);
            cursor.moveTo(cursor.getCurrent().getNextSibling2(), true);
        }

        if (paragraph != cursor.getCurrent().getParentPart())
        {
            LayoutBox2 previous = paragraph.findPrevToken();
            for (;;)
            {
                previous = previous.getNextSibling2();
                if (previous == null)
                {
                    break;
                }

                moveToLine(previous, paragraph);
                if (previous == cursor.getCurrent())
                {
                    break;
                }
            }
            return;
        }

        if (paragraph.getNextPart() == null)
        {
            paragraph.getRunStyle().insertItem(paragraph, null, new LineNode(), true);
        }

        // Walks back from the last token (nextPart holds a box's preceding box) to the cursor.
        LayoutBox2 current = paragraph.findPrevToken();
        while (current != cursor.getCurrent())
        {
            moveToLine(current, paragraph.getNextPart());
            current = current.getNextPart();
        }
    }

    /**
     * Moves box out of the line that holds it into line, which adopts it at its place in the part
     * chain; a line left without elements leaves its column and its run (detachToken).
     */
    private static void moveToLine(LayoutBox2 box, LineNode line)
    {
        if (box.getParentPart() != null)
        {
            box.getParentLayout().detachToken(box, true);
        }
        line.insertBefore(box);
    }

    /**
     * Joins each box with the boxes after it that may merge into it (mergeWithNext), then moves on.
     */
    private static void skipUnflagged(LayoutBox2 box)
    {
        while (box != null)
        {
            if (!box.mergeWithNext())
            {
                box = box.getNextSibling2();
            }
        }
    }

    /**
     * Moves the cursor to the break position. A 5121 node leaves it where it is. A 2048 node
     * becomes the break. A 4096 node breaks after itself. A hyphen run breaks at the hyphen,
     * because the cursor steps probe.getIndex() times forward from that run's start. The probe
     * walks back from the cursor towards start.
     */
    private static void placeBreak(LayoutBox2 start, RunCursor cursor)
    {
        int offset = 0;
        RunCursor probe = new RunCursor(cursor);
        LayoutBox2 limit = cursor.getCurrent().getNextSibling2();
        LayoutBox2 stop = RunCursor.seek(start, start, limit, true, false);

        for (;;)
        {
            if (probe.getCurrent().getType() == 5121)
            {
                return;
            }

            LayoutBox2 next;
            if (probe.getCurrent().getType() == 2048)
            {
                next = probe.getCurrent();
            }
            else
            {
                if (probe.getCurrent().getType() != 4096)
                {
                    if (11799 == probe.getCurrent().getBoxType() || 9217 == probe.getCurrent()
                            .getBoxType() && '-' == probe.getCurrent().getText().charAt(probe.getIndex()))
                    {
                        cursor.moveTo(probe.getCurrent(), false);
                        while (offset < probe.getIndex())
                        {
                            cursor.moveNext();
                            offset++;
                        }
                        return;
                    }

                    // Reaching the first position of stop without finding a break point leaves the
                    // cursor where fillLine put it.
                    if (probe.getIndex() == 0 && probe.getCurrent() == stop)
                    {
                        return;
                    }

                    probe.movePrevious();
                    continue;
                }

                if (probe.getCurrent() == stop)
                {
                    return;
                }

                next = probe.getCurrent().getNextSibling2();
            }

            cursor.moveTo(next, true);
            return;
        }
    }

    /**
     * Returns false, leaving fills untouched, when scanRange finds no blocker. Otherwise, from
     * start, each run of boxes with the same set fill style (found by findRangeStart) gets leading
     * space on its first box and trailing space on its last, with both flags cleared in between.
     * The walk ends at limit, the blocker, a box with leading space or a paragraph-or-later box. A
     * true result makes finishLine lay the line out again in state 2.
     */
    private static boolean markBreakRange(LayoutBox2 start, LayoutBox2 limit)
    {
        // A one-element array lets scanRange hand back the blocker alongside its result.
        LayoutBox2[] blocker = new LayoutBox2[] { null };
        boolean result = scanRange(start, limit, blocker);
        LayoutBox2 barrier = blocker[0];

        if (result)
        {
            return false;
        }

        while (start != null && !start.hasLeadingSpaceFlag() && !CharClasses.isParagraphOrLater(start.getBoxType()))
        {
            LayoutBox2 boundary;
            if (RunCursor.isValid(start) && start.getMetrics() != null
                    && start.getMetrics().getFillStyle().isSet())
            {
                boundary = findRangeStart(start, barrier);
                start.setTrailingSpace(false);
                boundary.setLeadingSpace(false);
                start.setLeadingSpace(true);
                boundary.setTrailingSpace(true);

                while (start != boundary)
                {
                    start = start.getNextSibling2();
                    if (start != boundary)
                    {
                        start.setLeadingSpace(false);
                        start.setTrailingSpace(false);
                    }
                }
            }

            if (start == limit || start == barrier)
            {
                return true;
            }

            start = start.getNextSibling2();
        }

        return true;
    }

    /**
     * Walks forward from limit, or from the box after it when limit is paragraph-or-later and is
     * not start, until it reaches start or runs out. The paragraph flag starts set: neutral boxes
     * met while it is set are suppressed, and the first non-neutral box clears it. A box with a
     * set fill style seen once the flag is clear becomes the blocker and yields false. Reaching
     * start or the end yields true.
     */
    private static boolean scanRange(LayoutBox2 start, LayoutBox2 limit, LayoutBox2[] blocker)
    {
        LineNode paragraph = start.getParentLayout();
        paragraph.setFlag(true);
        blocker[0] = null;

        LayoutBox2 current = limit;
        if (CharClasses.isParagraphOrLater(limit.getBoxType()))
        {
            if (start == limit)
            {
                return true;
            }

            current = limit.getNextSibling2();
        }

        while (current != null)
        {
            if (paragraph.hasFlagSet())
            {
                if (isNeutral(current))
                {
                    current.setSuppressed(true);
                }
                else
                {
                    paragraph.setFlag(false);
                }
            }

            if (current.getMetrics() != null && current.getMetrics().getFillStyle().isSet()
                    && !paragraph.hasFlagSet())
            {
                blocker[0] = current;
                return false;
            }

            if (current == start)
            {
                return true;
            }

            current = current.getNextSibling2();
        }

        return true;
    }

    /**
     * Returns the last box of layout type 0 before the fill style changes (compared by reference),
     * not going past barrier; boxes of other layout types are passed over. When no change is
     * found, it returns the last layout-type-0 box reached, or start itself.
     */
    private static LayoutBox2 findRangeStart(LayoutBox2 start, LayoutBox2 barrier)
    {
        LayoutBox2 last = start;

        while (start != null)
        {
            if (start.getLayoutType() == 0)
            {
                if (start.getMetrics().getFillStyle() != last.getMetrics().getFillStyle())
                {
                    return last;
                }
                last = start;
            }

            if (start == barrier)
            {
                break;
            }

            start = start.getNextSibling2();
        }

        return last;
    }

    /**
     * Walks the boxes of one line from its first token, adding widths. The walk ends on a break
     * box, a paragraph-or-later box, a 10754 box (taken as the line's last item), an overflow or
     * the end of the run; finishLine then settles the break.
     */
    private void fillLine()
    {
        beginLine();

        boolean boundary = false;
        while (true)
        {
            if (state == 0)
            {
                // Only the first pass clears box flags; the state 2 pass keeps the space flags
                // that markBreakRange set.
                currentNode().resetFlags();
            }

            // Nodes of type 5121 (except kind 12803), and break characters that still fit, are
            // taken whole without measuring (a mark that closes the paragraph ends the line below).
            // Nodes of type 2048 are taken the same way until a trailing break has been seen.
            boolean stop = 5121 == currentNode().getType() && 12803 != currentNode().getBoxType()
                    || CharClasses.isBreakChar(currentNode().getBoxType())
                            && !CharClasses.isParagraphOrLater(currentNode().getBoxType())
                            && width + currentNode().getWidth() <= paragraph.getWidth();

            // Once a box with a trailing space flag has been seen, later 2048 boxes are measured
            // like any other box.
            if (currentNode().hasTrailingSpaceFlag())
            {
                boundary = true;
            }

            if (stop || !boundary && currentNode().getType() == 2048)
            {
                width += currentNode().getWidth();
                // A line, page, column or section break is the last item of its line: the walk
                // ends on it (paragraph marks do not stop here and end the line below).
                if (stop && CharClasses.isBreakChar(currentNode().getBoxType()))
                {
                    break;
                }
                cursor.moveTo(currentNode().getNextSibling2(), false);
                continue;
            }

            // A pending tab resolved here restarts the walk after the tab's owner.
            if (tryRewind())
            {
                continue;
            }

            if (CharClasses.isParagraphOrLater(currentNode().getBoxType()))
            {
                break;
            }

            if (currentNode().getBoxType() == 10754)
            {
                cursor.moveNext();
                break;
            }

            int measure = measureNode();
            width += measure;
            // A tab whose stop is still pending.
            boolean pending = currentNode().getBoxType() == 12803 && tracker.isPending();

            if (fits && 5121 != currentNode().getType())
            {
                if (pending
                        && width + (measure == 0 ? tracker.position() : 0) >= paragraph.getWidth())
                {
                    fits = false;
                }
                else if (width > paragraph.getWidth())
                {
                    keepGoing = false;
                    if (!cursor.isAtRunStart())
                    {
                        cursor.movePrevious();
                        if (CharClasses.isParagraphOrLater(currentNode().getBoxType()))
                        {
                            keepGoing = true;
                            break;
                        }
                    }
                    else if (12803 == currentNode().getBoxType())
                    {
                        keepGoing = true;
                    }

                    // The cursor ends after the overflowing position; if that lands on a 5121 tab,
                    // it steps back off it.
                    cursor.moveNext();
                    if (5121 == currentNode().getType() && 12803 == currentNode().getBoxType())
                    {
                        cursor.movePrevious();
                    }
                    break;
                }
            }

            // The node is measured whole, so the walk goes on at the start of the next one.
            if (cursor.isAtEndOfRun() == false)
            {
                cursor.moveTo(currentNode().getNextSibling2(), false);
                continue;
            }

            break;
        }

        finishLine();
    }
    
    private static boolean isNeutral(LayoutBox2 box)
    {
        return box.getType() == 2048 || box.getBoxType() == 0
                || CharClasses.isParagraphOrLater(box.getBoxType());
    }

    /**
     * Per-line reset. The cursor starts at the paragraph's first token, and the hanging indent is
     * applied before any width is measured.
     */
    private void beginLine()
    {
        width = 0;
        fits = true;
        keepGoing = true;
        tracker = new TabStopLayout();
        cursor = new RunCursor(paragraph.findNextToken(), null);
        cursor.moveToStart();
        computeHangingIndent();
    }

    /**
     * Walks forward from end (or from the box past it, when end is paragraph-or-later and differs
     * from start) over neutral boxes up to start, suppressing each. A neutral box with a set fill
     * loses both space flags and hands the trailing flag to the next box when that box shares its
     * fill style. The first non-neutral box met gets the trailing flag if it is filled. Returns
     * true when any flags were cleared, so finishLine re-applies widths and lays the cell out
     * again.
     */
    private static boolean markTrailingBorders(LayoutBox2 start, LayoutBox2 end)
    {
        LayoutBox2 current;
        if (start != end && CharClasses.isParagraphOrLater(end.getBoxType()))
        {
            current = end.getNextSibling2();
        }
        else
        {
            current = end;
        }

        boolean result = false;

        while (isNeutral(current))
        {
            if (current.getMetrics() != null && current.getMetrics().getFillStyle().isSet())
            {
                if (current != start
                        && current.getNextSibling2().getMetrics().getFillStyle() == current
                                .getMetrics().getFillStyle())
                {
                    current.getNextSibling2().setTrailingSpace(true);
                }

                current.setTrailingSpace(false);
                current.setLeadingSpace(false);
                result = true;
            }

            current.setSuppressed(true);
            if (current == start)
            {
                return result;
            }

            current = current.getNextSibling2();
        }

        if (current.getMetrics() != null && current.getMetrics().getFillStyle().isSet())
        {
            current.setTrailingSpace(true);
        }

        return result;
    }

    /**
     * A line that overflowed first moves the cursor back to a break. In state 0 the fill check
     * runs. In state 2, fillLine runs again on the same line and settles the boxes through its own
     * finishLine, after which state returns to 0. State 1 goes straight on to move boxes, merge
     * them and apply the indent.
     */
    private void finishLine()
    {
        if (keepGoing == false)
        {
            placeBreak(paragraph.findNextToken(), cursor);
        }

        if (state == 0)
        {
            state = markBreakRange(paragraph.findNextToken(), cursor.getCurrent()) ? 2 : 1;
            if (state == 2)
            {
                fillLine();
                if (markTrailingBorders(paragraph.findNextToken(), paragraph.findPrevToken()))
                {
                    tracker.applyWidths(paragraph);
                    LayoutUtil.layoutCell(paragraph);
                }
                state = 0;
                return;
            }
        }

        alignCursor(paragraph, cursor);
        skipUnflagged(paragraph.findNextToken());
        paragraph.setDirty(true);
        applyIndent();
    }

    /**
     * The tab tracker's widths are applied first; the hanging indent is given back only when the
     * paragraph starts a block, and then the cell is laid out.
     */
    private void applyIndent()
    {
        tracker.applyWidths(paragraph);
        if (indent != 0 && paragraph.startsBlock())
        {
            paragraph.setXOffset(paragraph.getXOffset() + indent);
            paragraph.setWidth(paragraph.getWidth() - indent);
        }
        LayoutUtil.layoutCell(paragraph);
    }

    /**
     * Example: a first box 40 wide at table depth 1 gives indent 20, so x offset 100 and width 300
     * become 80 and 320. Depth 2 uses the full 40, and other depths use none. Only state 0
     * computes it, so the state 2 pass keeps the first pass's indent.
     */
    private void computeHangingIndent()
    {
        if (state != 0)
        {
            return;
        }

        indent = 0;
        if (paragraph.isLeadingAfterEmpty() == false)
        {
            return;
        }

        int depth = layoutInfo.getTableDepth();
        if (depth != 1)
        {
            if (depth != 2)
            {
                return;
            }

            indent = cursor.getCurrent().getWidth();
        }
        else
        {
            indent = cursor.getCurrent().getWidth() / 2;
        }

        paragraph.setXOffset(paragraph.getXOffset() - indent);
        paragraph.setWidth(paragraph.getWidth() + indent);
    }

    /**
     * Tabs are measured by the tracker from the running width and the limit; every other box is
     * measured by its own width.
     */
    private int measureNode()
    {
        return currentNode().getBoxType() == 12803 ? tracker.layoutTab(paragraph, limit,
                currentNode(), width) : currentNode().getWidth();
    }

    /**
     * When a tab is waiting for its stop and a tab or paragraph-or-later box arrives, positionTab
     * recomputes the width. The walk then resumes after the owner box, so the boxes following it
     * are measured again.
     */
    private boolean tryRewind()
    {
        if (tracker.owner() != null && (currentNode().getBoxType() == 12803
                || CharClasses.isParagraphOrLater(currentNode().getBoxType())))
        {
            width = tracker.positionTab(currentNode(), width);
            cursor.moveTo(tracker.owner().getNextSibling2(), false);
            tracker.reset();
            return true;
        }

        return false;
    }

    /**
     * A limit of Integer.MIN_VALUE means the row is laid out first and the parent's left inset is
     * used as the limit.
     */
    void layout(LineNode paragraph, int limit)
    {
        this.paragraph = paragraph;
        layoutInfo = this.paragraph.getRunStyle().getParams();
        if (limit != Integer.MIN_VALUE)
        {
            this.limit = limit;
        }
        else
        {
            LayoutUtil.layoutRow(paragraph);
            this.limit = paragraph.getParentPart().leftInset();
        }

        state = 0;
        fillLine();
    }
}
