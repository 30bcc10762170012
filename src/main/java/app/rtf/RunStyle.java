/*
 * A run of kind 32 in the layout tree that owns a chain of layout boxes (first to last) and a
 * chain of line nodes (head to tail), with paragraph properties as its context. Boxes and lines
 * find their parent line through getItemRoot, which reuses a neighbour's parent or inserts a new
 * line. resetLeft absorbs the previous run's boxes, and canMergeWith decides whether adjacent runs
 * may be joined. unlinkItem keeps first and last current and detaches the run once it holds no
 * box. Three pixel offsets are measured lazily and dropped whenever the context changes.
 */
package app.rtf;

import pdf.Angles;

class RunStyle extends LayoutNode7
{
    private LineNode head, tail;
    private LayoutBox2 first, last;
    /**
     * Integer.MIN_VALUE marks an offset as not yet measured.
     */
    private int startOffset = Integer.MIN_VALUE,
    midOffset = Integer.MIN_VALUE,
    endOffset = Integer.MIN_VALUE;

    /**
     * One measuring pass fills all three offsets, each converted from points by
     * Angles.toPixelInt (pixelsFromPoints96, rounded).
     */
    private void computeOffsets() {
        TextRunMeasurer msr = new TextRunMeasurer(this);
        msr.measure();
        startOffset = Angles.toPixelInt(
            msr.getWidth());
        midOffset = Angles.toPixelInt(msr.getOffset());
        endOffset = Angles.toPixelInt(
            msr.getLargestChild());
    }

    /**
     * Two runs count as the same style only when right indent, first-line indent and borders 0 to
     * 3 (inclusive, so four sides) all match. Other properties are not compared.
     */
    private static boolean sameStyle(ParagraphProps left,
        ParagraphProps right) {
        if (right.getRightIndent() != left.getRightIndent() ||
            right.getFirstLineIndent() != left.getFirstLineIndent()) {
            return (false);
        } else {
            for (int i = 0; i <= 3; i++) {
                if (left.getBorders().getBorder(i) !=
                        right.getBorders().getBorder(i)) {
                    return (false);
                }
            }
        }
        return (true);
    }

    /**
     * Skips IndentedBase boxes from the first box on, and is true only when the first other box is
     * a special character.
     */
    private static boolean startsWithBreak(RunStyle style) {
        for (LayoutBox2 el = style.getFirst(); el != null;
                el = el.getNextSibling2()) {
            if (el instanceof IndentedBase) {
                continue;
            } else if (CharClasses.isSpecialChar(el.getBoxType())) {
                return (true);
            } else {
                break;
            }
        }
        return (false);
    }

    /**
     * Prefers the parent of the next marked part, then the parent of the previous one, and falls
     * back to the handler's item root for the line.
     */
    private LayoutNode3 resolveHead(LineNode right) {
        LayoutPart obj = findNextMarked(right.nextPart);

        if (obj != null) {
            return (obj.getParentPart());
        } else {
            obj = findPrevMarked(right.previousPart);
        }

        if (obj != null) {
            return (obj.getParentPart());
        } else {
            return (getHandler().getItemRoot(right));
        }
    }

    /**
     * Reuses a neighbour's parent where possible. Otherwise it links a new LineNode between the
     * two neighbour parents, either of which may be null.
     */
    LayoutNode3 resolveRun(LayoutBox2 left) {
        LayoutPart right = findNextMarked(left.nextPart);
        LayoutPart leftMost = findPrevMarked(left.previousPart);

        // A following neighbour that is not run-level lends its parent; failing that, a
        // structure-neutral box joins the previous neighbour's parent.
        if ((right != null) &&
            !NodeKinds.isRunLevel(((LayoutBox2) right).getBoxType())) {
            return (right.getParentPart());
        } else if ((leftMost != null) && NodeKinds.isStructureNeutral(left.getBoxType())) {
            return (leftMost.getParentPart());
        }

        right = (right != null) ? right.getParentPart() : null;
        leftMost = (leftMost != null) ? leftMost.getParentPart() : null;

        LineNode group = new LineNode();
        // The new line is linked between the neighbours' parents, not between the neighbours
        // themselves.
        insertItem(leftMost, right, group, true);

        return (group);
    }

    /**
     * Follows tail links until a node of kind 32 is found, and returns null if there is none.
     * Every node passed on the way must be a LinkedNodeList.
     */
    static RunStyle findBox(LayoutNode7 run) {
        while ((run != null) && (32 != run.getKind())) {
            run = ((LinkedNodeList) run).getTail();
        }

        return ((RunStyle) run);
    }

    @Override
    int getKind() {
        return (32);
    }

    @Override
    LayoutPart getFirstItem() {
        return (getHead());
    }

    @Override
    LayoutPart getLastItem() {
        return (getTail());
    }

    /**
     * Returns a fresh empty run sharing this run's paragraph properties.
     */
    @Override
    LayoutNode7 getLeftPart() {
        RunStyle left = new RunStyle();
        left.setContext(getParams());

        return (left);
    }

    /**
     * Absorbs the previous run when it is also a run and this run does not end on a run-level box.
     * Its lines are detached, and its boxes from its last one up to this run's last are re-owned
     * with no parent. Those boxes are then placed into lines through getItemRoot, and the previous
     * run is detached after its properties are taken over.
     */
    @Override
    void resetLeft() {
        // If the left side does not match,
        // do nothing.
        if ((getPrev() == null) ||
                (getPrev().getKind() != getKind())) {
            return;
        }

        // Do nothing if the last element is a block boundary.
        if ((getLast() != null) &&
                NodeKinds.isRunLevel(getLast().getBoxType())) {
            return;
        }

        RunStyle left = (RunStyle) getPrev();

        while (left.getHead() != null) {
            left.getHead().detachFromParents();
        }

        LayoutBox2 el = left.getLast();

        do {
            // reset element parent
            el.setOwnerNode(this);
            el.setParentPart(null);

            if (el.nextPart == getLast()) {
                break;
            }

            el = el.getNextPart();
        } while (true);

        setLast(left.getLast());

        // Only boxes now owned by this run are placed; the walk ends at the first box owned
        // elsewhere.
        while ((el != null) && (this == el.getOwnerNode())) {
            ((LineNode) getItemRoot(el)).insertBefore(el);
            el = el.getNextSibling2();
        }

        ParagraphProps ctx = ((RunStyle) getPrev()).getParams();
        getPrev().detach();

        // setContext also clears the cached offsets, because the properties changed.
        setContext(ctx);
    }

    /**
     * Empties every line of this run, then re-inserts boxes from last onward into lines for as
     * long as they have no parent.
     */
    @Override
    void resetRight() {
        while (getHead() != null) {
            LineNode right = getHead();

            while (right.getFirstElement() != null) {
                right.detachToken(right.getFirstElement(), true);
            }
        }

        LayoutBox2 leftMost = getLast();

        while ((leftMost != null) && (leftMost.getParentPart() == null)) {
            getItemRoot(leftMost).insertBefore(leftMost);
            leftMost = leftMost.getNextPart();
        }
    }

    LineNode getHead() {
        return (head);
    }

    LineNode getTail() {
        return (tail);
    }

    LayoutBox2 getFirst() {
        return (first);
    }

    LayoutBox2 getLast() {
        return (last);
    }

    ParagraphProps getParams() {
        return ((ParagraphProps) getContext());
    }

    /**
     * Returns the run of the part after the first box, or null when the first box is the last
     * part.
     */
    RunStyle nextBox() {
        return ((getFirst().getNextPart() == null)
            ? null : (getFirst().getNextPart().getRun()));
    }

    /**
     * Whichever of the three getters is called first fills all three offsets with one measuring
     * pass.
     */
    int getEndOffset() {
        if (endOffset == Integer.MIN_VALUE) {
            computeOffsets();
        }

        return (endOffset);
    }

    int getMidOffset() {
        if (Integer.MIN_VALUE == midOffset) {
            computeOffsets();
        }

        return (midOffset);
    }

    int getStartOffset() {
        if (Integer.MIN_VALUE == startOffset) {
            computeOffsets();
        }

        return (startOffset);
    }

    /**
     * Only runs whose parent is of kind 16 are invalidated. All three offsets are cleared, and the
     * parent's caches are cleared as well.
     */
    void resetOffsets() {
        if ((getHandler() == null) ||
                (16 != getHandler().getKind())) {
            return;
        }

        startOffset = midOffset = endOffset = Integer.MIN_VALUE;

        ((CellLayout) getHandler()).resetExtents();
    }

    /**
     * Adding a line makes it the head, while onItemDetached makes a detached line the tail.
     */
    @Override
    void onAdded(LayoutPart left) {
        setHead((LineNode) left);
    }

    void setHead(LineNode newHead) {
        head = newHead;
    }

    void setFirst(LayoutBox2 newFirst) {
        first = newFirst;
    }

    /**
     * Every context change drops the measured offsets through resetOffsets.
     */
    @Override
    void setContext(KeyedEntry newCtx) {
        super.setContext(newCtx);
        resetOffsets();
    }

    @Override
    void onItemDetached(LayoutPart right) {
        setTail((LineNode) right);
    }

    void setTail(LineNode newTail) {
        tail = newTail;
    }

    void setLast(LayoutBox2 newLast) {
        last = newLast;
    }

    /**
     * left selects the previous run as the target, otherwise the next run. When left is true, this
     * run is compared as the left side and the target is checked by startsWithBreak; otherwise the
     * roles are reversed. A target that is not a run never merges.
     */
    boolean canMergeWith(boolean left) {
        LayoutNode7 mergeTarget = left ? getPrev() : getNext();

        if ((mergeTarget == null) ||
                (mergeTarget.getKind() != 32)) {
            return (false);
        }

        RunStyle leftStyle = left ? this
                                  : (RunStyle) mergeTarget;
        RunStyle rightStrile = left ? (RunStyle) mergeTarget
                                    : this;

        if (startsWithBreak(rightStrile)) {
            return (false);
        } else if (sameStyle(leftStyle.getParams(), rightStrile.getParams())) {
            return (true);
        }

        return (false);
    }

    /**
     * Boxes (kind 64) resolve through resolveRun and lines (kind 32) through resolveHead; any
     * other kind throws IllegalArgumentException.
     */
    @Override
    LayoutNode3 getItemRoot(LayoutPart item) {
        if (item.getKind() == 64) {
            return (resolveRun((LayoutBox2) item));
        } else if (item.getKind() == 32) {
            return (resolveHead((LineNode) item));
        }

        throw new IllegalArgumentException();
    }

    @Override
    void unlinkItem(LayoutPart right) {
        switch (right.getKind()) {
        case 32: {
            super.unlinkItem(right);

            break;
        }

        case 64: {
            LayoutBox2 el = (LayoutBox2) right;

            // first and last advance to the next box only if that box still belongs to this run;
            // otherwise they become null.
            if (el == getFirst()) {
                setFirst((getFirst().getNextSibling2() == null) ||
                    (this != getFirst().getNextSibling2().getRun())
                    ? null : getFirst().getNextSibling2());
            }

            if (el == getLast()) {
                setLast((getLast().getNextPart() == null) ||
                    (this != getLast().nextPart.getOwnerNode())
                    ? null : getLast().getNextPart());
            }

            // unlink from the neighbouring elements
            if (el.getNextPart() != null) {
                el.nextPart.previousPart = el.previousPart;
            }

            if (el.getNextSibling2() != null) {
                el.previousPart.nextPart = el.nextPart;
            }

            el.setOwnerNode((LayoutNode7) null);

            // A run whose first box is gone detaches itself.
            if (getFirst() == null) {
                detach();
            }

            break;
        }
        }
    }

    /**
     * Empty means no boxes and no lines.
     */
    @Override
    boolean isEmpty() {
        return ((getFirst() == null) && (getHead() == null));
    }
}
