/*
 * Walks character positions across a chain of layout boxes from start to end, skipping boxes that
 * isValid rejects. current is the box and index the position in it; index -1 is the reset state,
 * from which moveNext enters at the first position and movePrevious at the last. Type 25604,
 * break-character, non-breaking-space, type 5121 and IndentedBase boxes count as one position;
 * other boxes count their text length. Every seek also sets non-zero indents to 1.
 */
package app.rtf;

class RunCursor {
    LayoutBox2 start;
    LayoutBox2 end;
    private LayoutBox2 current;
    /**
     * -1 marks reset; otherwise the value runs from 0 up to the run length minus one.
     */
    private int index = -1;

    /**
     * Copies the position; the box references are shared.
     */
    RunCursor(RunCursor l) {
        start = l.start;
        end = l.end;
        this.index = l.getIndex();
        this.current = l.getCurrent();

    }


    RunCursor(LayoutBox2 startRun, LayoutBox2 endRun) {
        this.start = startRun;
        this.end = endRun;
        this.reset();
    }

    /**
     * Walks the box chain (across lines; nextPart holds the preceding box) until a valid box is
     * found. Going forward, it returns null on reaching e. Going backward, it returns null after s
     * fails the test. With z, every visited box with
     * non-zero indent, including the one returned, gets indent 1.
     */
    static LayoutBox2 seek(LayoutBox2 r, LayoutBox2 s, LayoutBox2 e, boolean useNext, boolean z) {

        while (r != null) {
            if (z && r.getIndent() != 0)
                r.setIndent(1);

            if (isValid(r))
                break;


            if (useNext) {
                r = r.getNextSibling2();
                // A walk that starts at e still tests e; only a box reached by stepping ends it.
                if (e == r) {
                    return null;
                }
            } else {
                if (s == r) {
                    return null;
                }
                r = r.getNextPart();

            }
        }
        return r;
    }

    /**
     * Type code 0 is never valid. 25604 is valid only when its shape has a layout (not isNone).
     */
    static boolean isValid(LayoutBox2 r) {
        return r != null && r.getBoxType() != 0 &&
                (r.getBoxType() != 25604 || !((ShapeElement) r).getShapeAdapter().isNone());
    }


    private void setCurrent(LayoutBox2 r, boolean next) {
        current = seek(r, start, end, next, true);


    }

    private int getRunLength() {
        if (25604 == getCurrent().getBoxType())
            return 1;
        if (CharClasses.isBreakChar(getCurrent().getBoxType()) ||
                CharClasses.isNonBreakingSpace(getCurrent().getBoxType())) {
            return 1;
        } else if (5121 == getCurrent().getType()) {
            return 1;
        } else if (getCurrent() instanceof IndentedBase)
            return 1;
        else return getCurrent().getText().length();
    }

    private void checkValid() {
        if (this.isReset())
            throw new IllegalStateException();
    }

    LayoutBox2 getCurrent() {
        return current;
    }

    /**
     * Always seeks forward from r; useNext only picks the last index (4 for a five-character box)
     * or 0.
     */
    boolean moveTo(LayoutBox2 r, boolean useNext) {
        boolean seekNext=true;
        this.setCurrent((r), seekNext);
        index = useNext ? Math.max(0, getRunLength() - (1)) : 0;
        return true;
    }

    char currentChar() {
        checkValid();
        return getCurrent().getText().charAt(this.getIndex());
    }

    /**
     * False while reset; for a box with text abc, it is true at index 2.
     */
    boolean isAtRunEnd() {

        return !isReset() && getIndex() >= (getRunLength() - (1));

    }

    int getIndex() {
        return index;
    }

    int getCodeAt() {
        checkValid();
        // Single-position boxes report their whole width, others the width of the character at
        // the index.
        if (1 >= getRunLength())
            return current.getWidth();
        return current.getOffsetAt(getIndex());
    }

    /**
     * True only at the first position of the whole range: index 0 with no valid box before it,
     * down to start.
     */
    boolean isAtRunStart() {
        checkValid();
        if (getIndex() != 0)
            return false;
        if (getCurrent().getNextPart() == null)
            return true;
        if (start == getCurrent())
            return true;
        boolean useNext = false, z = true;
        return seek(getCurrent().getNextPart(), start, end, useNext, z) == null;

    }

    /**
     * True only at the last position of the whole range: the run end with no valid box after it
     * before end.
     */
    boolean isAtEndOfRun() {
        checkValid();
        if (!isAtRunEnd())
            return false;
        if (getCurrent().getNextSibling2() == null)
            return true;
        if (end == getCurrent())
            return true;
        boolean useNext = true, z = true;
        return seek(getCurrent().getNextSibling2(), start, end, useNext, z) == null;

    }

    /**
     * With boxes ab and c, a reset cursor moves to a, then b, then c; one more call resets it and
     * returns false.
     */
    public boolean moveNext() {
        if (isReset()) {
            return moveToStart();
        }

        if (isAtEndOfRun()) {
            reset();
            return false;

        }


        if (isAtRunEnd()) {
            boolean seekNext = true;
            LayoutBox2 nextResult = this.getCurrent().getNextSibling2();
            setCurrent(nextResult, seekNext);
            index = 0;


        } else {
            this.index++;
        }
        return true;
    }

    /**
     * Mirrors moveNext: stepping back from index 0 moves to the last position of the previous
     * valid box.
     */
    boolean movePrevious() {
        if (isReset()) {
            return moveToEnd();

        }
        if (this.isAtRunStart()) {
            reset();
            return false;
        }
        int v;
        if (this.getIndex() == 0) {
            boolean seekNext = false;
            setCurrent(this.getCurrent().getNextPart(), seekNext);
            v = Math.max(0, getRunLength() - 1);
        } else {
            v = this.index - 1;
        }
        this.index = v;

        return true;
    }

    boolean moveToStart() {
        boolean seekNext = true;
        setCurrent(start, seekNext);
        index = 0;

        return true;
    }

    boolean moveToEnd() {

        // A null end means the parent layout's last element, searched backward.
        LayoutBox2 r = end;
        if (r == null)
            r = start.getParentLayout().getLastElement();
        boolean seekNext = false;
        this.setCurrent(r, seekNext);
        index = Math.max(0, getRunLength() - 1);
        return true;
    }

    boolean isReset() {
        return this.getIndex() < 0;
    }

    /**
     * current still points at the first valid box from start, even though index is -1.
     */
    void reset() {
        boolean seekNext = true;
        this.setCurrent(start, seekNext);
        this.index = -1;
    }
}
