/*
 * Inserts nodes next to a target node while the RetryLoop base walks a range. The walk's hooks
 * hand each node from applyFilter to linkBefore, which places it before or after current, a cursor
 * that resolveTarget keeps at the node kind of the walk's current node. At most one break is added
 * at the target through a PackageWriter. Once onSecond sets anchored, nodes go after the cursor
 * and searches climb from target.
 */
package app.rtf;

class ParagraphAdjuster extends RetryLoop {
    /**
     * Set once a break is written; both break methods return early when it is set.
     */
    private boolean applied;
    private boolean anchored;
    /**
     * Insertion cursor that starts at target's previous sibling; when it is null, resolveTarget
     * falls back to target.
     */
    private Attribute2 current;
    private Attribute2 target;
    private PackageWriter writer;
    private Combiner combiner;

    private ParagraphAdjuster(PositionRange range, Attribute2 node, Combiner combiner) {
        super(range);
        target = node;
        this.combiner = combiner;
        current = target.getPreviousSibling();
        writer = new PackageWriter(node.getMainDocument());
    }

    /**
     * Climbs through resolved parents from node until one has target's node kind, and gives null
     * when none does.
     */
    private static Attribute2 findMatchingAncestor(Attribute2 target, Attribute2 node) {

        while (node != null && node.getNodeKind() != target.getNodeKind()) {
            node = ResultIterator.resolveIndirect(node.getParentNode());
        }
        return node;
    }

    static void adjust(PositionRange range, Attribute2 node, Combiner combiner) {
        // For a range that ends at the close of a composite node, the end is replaced by a copy
        // moved with moveTo, so the caller's range object is left unchanged.
        boolean atEmptyEnd = range.getEnd().getNode().isComposite() && range.getEnd().isAtEnd();
        if (atEmptyEnd) {
            NodeRange src = range.getEnd().copy();
            src.moveTo(null, true, false, false, false, false);
            range = new PositionRange(range.getStart(), src);
        }
        new ParagraphAdjuster(range, node, combiner).process();
    }

    /**
     * Descends through last children until the kind matches, but stops at the first non-composite
     * node and returns it even when its kind differs.
     */
    private static Attribute2 findMatchingParent(Attribute2 target, Attribute2 node) {
        while (node != null && node.isComposite() && node.getNodeKind() != target.getNodeKind()) {
            node = ResultIterator.resolveFinal(((ParentNode) node).getLastChild2());
        }
        return node;
    }

    /**
     * The start is taken before adjust runs and the end after it, so any change made in between
     * falls inside the range passed to buildRange.
     */
    static void adjustRange(PositionRange range, Attribute2 node, Combiner combiner) {
        NodeRange start = NodeRange.startingAt(node);
        start.moveTo(null, false, false, false, false, false);
        adjust(range, node, combiner);
        NodeRange endPos = NodeRange.startingAt(node);
        RangeBuilder.buildRange(new PositionRange(start, endPos));

    }

    private void linkBefore() {

        if (current != null && !this.anchored) {
            linkBeforeCurrent();

        } else {
            linkAfter();

        }

    }

    private void applyContainer() {
        if (this.applied) return;
        writer.setParent(target);
        writer.addBreak(0, false);
        applied = true;
    }

    /**
     * Requires an ancestor of type 3 on target; the break kind comes from the spacing of the
     * SectionNode that ShapeUtil.getShapeAt finds for the source's end node.
     */
    private void applyWithMarker() {
        if (target.getAncestorOfType(3) == null)
            return;
        if (applied)
            return;
        writer.setParent(target);
        SectionNode section = (SectionNode) ShapeUtil.getShapeAt(this.getSource().getEnd().getNode(), 2);
        int value = section.getDocumentHolder().getSpacing();
        // Section start 0 to 4 (continuous .. odd page) is break kind 3 to 7.
        writer.addBreak(value + 3, false);
        applied = true;
    }

    private void linkBeforeCurrent() {
        Attribute2 node = applyFilter(combiner, true);
        if (node != null) {
            current = resolveTarget();
            current.getParentNode().insertBefore(node, current);
            current = node;
        }

    }

    /**
     * When a cursor already existed, it stays on the resolved node; only when there was none does
     * the inserted node become the new cursor.
     */
    private void linkAfter() {
        Combiner source = combiner;
        int replace;
        Attribute2 node = applyFilter(source, true);
        if (node != null) {
            if (current != null)
                replace = 0;
            else
                replace = 1;
            current = resolveTarget();
            current.getParentNode().insertAfter(node, current);
            if (replace == 1)
                current = node;

        }


    }

    /**
     * The reference node is the walk's current node, or the range start before the walk has one. A
     * cursor of the same kind is returned as it is. Otherwise the search goes through the cursor's
     * ancestors and then its last descendants, or, once anchored, through target's ancestors only.
     */
    private Attribute2 resolveTarget() {
        Attribute2 node;
        if (getCurrent() != null)
            node = getCurrent();
        else
            node = getSource().getStart().getNode();
        if (current == null)
            current = target;
        if (node.getNodeKind() == current.getNodeKind()) {
            return current;
        } else {
            if (!this.anchored) {
                Attribute2 base;
                base = findMatchingAncestor(node, current);
                return base == null ? findMatchingParent(node, current) : base;

            } else return findMatchingAncestor(node, this.target);

        }
    }

    /**
     * Stages 4 and 5 re-resolve the cursor; other stages change nothing.
     */
    @Override
    protected void onAdvance(int stage) {
        switch (stage) {
            case 4:
            case 5:

                current = resolveTarget();

                break;


        }
    }

    /**
     * Types 5 and 8 take a plain break when getSource().sameTypeAt(2) holds and the
     * section-derived break otherwise; every type then links its node.
     */
    @Override
    protected void onFirst() {
        switch (getCurrent().getType()) {
            case 2:
                applyWithMarker();
                break;
            case 8:
            case 5:
                if (getSource().sameTypeAt(2))
                    applyContainer();
                else
                    applyWithMarker();
                break;


        }
        linkBefore();

    }

    @Override
    protected void onSecond() {
        anchored = true;
        switch (getCurrent().getType()) {
            case 2:
                applyWithMarker();
                break;

            case 8:
                applyContainer();
                break;
            default:
                throw new IllegalStateException("Unexpected node type");


        }

        // Resetting to target first lets a same-kind match return target itself.
        current = target;
        current = resolveTarget();
    }

    /**
     * Types 9 and 10 are passed over; every other type is linked.
     */
    @Override
    protected void onThird() {
        switch (getCurrent().getType()) {
            case 9:
            case 10:
                break;
            default:
                linkBefore();
                break;
        }
    }
}
