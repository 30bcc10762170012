package app.rtf;

import pdf.Node2;
import pdf.Point;

/**
 * Node type 8. state caches allChildrenFit: 0 means unknown, 1 means fits, -1 means does not. The
 * widths use Integer.MIN_VALUE for not yet computed.
 */
class WidthBox extends LayoutHolder {
    private int state;
    // Set while NodeSplitter splits and relays the row: the flags that raises are swallowed.
    private boolean locked;
    private int leadWidth = Integer.MIN_VALUE,
    trailWidth = Integer.MIN_VALUE;

    /**
     * With leave true, the cached widths are kept and only the fit state is cleared.
     */
    private void reset(boolean leave) {
        state = 0;

        if (!leave) {
            leadWidth = trailWidth = Integer.MIN_VALUE;
        }
    }

    /**
     * Stops at the run of the row's closing mark. Kind 2 runs are skipped, and kind 3 runs
     * are checked at their boundary. An empty part passes; one with content passes only with a
     * single child of type 32 that is a wrap target.
     */
    private boolean allChildrenFit() {

        CellPart lastRun = getFirstRun();

        while ((lastRun != null) && !lastRun.getSpec().isLeftPart()) {
            final int kind = lastRun.getSpec().getPositionType();

            if (kind != 2) {
                LayoutNode3 part;

                if (kind != 3) {
                    part = lastRun;
                } else {
                    part = NodeSplitter.findBoundary(lastRun, false);
                }

                if (!part.isEmpty()) {
                    if (part.firstChildNode() != part.lastChildNode()) {
                        return (false);
                    } else if (part.firstChildNode().getKind() != 32) {
                        return (false);
                    } else if (!((LineNode) part.firstChildNode()).isWrapTarget()) {
                        return (false);
                    }
                }
            }
            
            lastRun = (CellPart) lastRun.getNextSibling();
        }

        return (true);
    }

    /**
     * Computed once and kept until reset.
     */
    private boolean ensureState() {
        if (state == 0) {
            state = allChildrenFit() ? 1
                                     : -1;
        }

        return (state > 0);
    }

    @Override
    Point getOriginInRoot() {
        return (super.getOriginInRoot());
    }

    /**
     * The row piece with its cells' drawings, as TableLayoutNode.createDisplayList draws a header row
     * again on a later page. Built on first request and stored with setLayoutInfo.
     */
    @Override
    Node2 getLayoutInfo() {
        if (super.getLayoutInfo() == null) {
            super.setLayoutInfo(ShapeBuilder.buildContainerShape(this, false));
        }

        return (super.getLayoutInfo());
    }

    @Override
    int getKind() {
        return (8);
    }

    @Override
    int getBlockHeight() {
        return (LayoutUtil2.computeMaxLeftSpacing(this, false));
    }

    /**
     * Zero when every child fits.
     */
    @Override
    int getWrapHeight() {
        final int stride = ensureState()
            ? 0 : LayoutUtil2.getTotalWidth(this, true);

        return (stride);
    }

    @Override
    boolean isLayoutReady() {
        if (!super.isLayoutReady()) {
            return (false);
        }

        // Assumes an enclosing run of kind 32 exists. A row is ready to start a new page only when
        // its paragraph breaks the page before it.
        RunStyle layKind = RunStyle.findBox(getOwnerNode());

        return (layKind.getParams().isPageBreakBefore());
    }

    /**
     * Returns the following peer: the piece of this row that continues it on the next page
     * (nextPart, as the row's chain links it after this one), else the first piece of the next
     * row, or what follows the table.
     */
    @Override
    LayoutHolder findNextPeer() {
        if (getNextSibling4() != null) {
            return (getNextSibling4());
        }

        // With no owner item, only a previous node of kind 32 or 4 can supply a peer. Other kinds
        // return null.
        LayoutPart nxt = null;

        if (getStyle().getPrevSibling() == null) {
            final LayoutNode7 leftPart = getStyle().getParentNode().getPrev();

            if (leftPart == null) {
                return (null);
            }

            switch (leftPart.getKind()) {
            case 32: {
                nxt = leftPart.getFirstItem();

                break;
            }

            case 4: {
                final TableLayoutNode tailNode = (TableLayoutNode) leftPart;

                if (tailNode.getFirstChild() != null) {
                    nxt = tailNode.getFirstChild().getFirstItem();
                }
            }
            }
        } else {
            nxt = getStyle().getPrevSibling().getFirstItem();
        }

        return ((LayoutHolder) nxt);
    }

    /**
     * Returns the preceding peer: the piece of this row that this one continues (previousPart),
     * else the last piece of the row before, or what precedes the table.
     */
    @Override
    LayoutPart findPreviousPeer() {
        if (getPrevSibling() != null) {
            return (getPrevSibling());
        }

        // Falls back to the next owner item, then to the parent's next node of kind 32 or 4.
        if (getStyle().getNextSibling() != null) {
            return (getStyle().getNextSibling().getLastItem());
        }

        LayoutPart rightPart = null;
        final LayoutNode7 rightNode = getStyle().getParentNode().getNext();

        if (rightNode != null) {
            if (rightNode.getKind() == 32) {
                return (rightNode.getLastItem());
            } else if (rightNode.getKind() == 4) {
                final TableLayoutNode rightNode2 = (TableLayoutNode) rightNode;

                if (rightNode2.getLastChild() != null) {
                    rightPart = rightNode2.getLastChild().getLastItem();
                }
            }
        }

        return (rightPart);
    }

    @Override
    int getNextHeight() {
        final int stride = ensureState()
            ? 0 : LayoutUtil2.getRemainingWidth(this, false);

        return (stride);
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * A locked row swallows every flag, as a locked LineNode does.
     */
    @Override
    boolean processFlag(int flag) {
        if (locked) {
            return true;
        }
        return super.processFlag(flag);
    }

    WidthBox getPrevSibling() {
        return ((WidthBox) previousPart);
    }

    WidthBox getNextSibling4() {
        return ((WidthBox) nextPart);
    }

    boolean allRunsDone() {
        CellPart iter = getFirstRun();

        while (iter != null) {
            if (!(iter.hasActiveDocument())) {
                return (false);
            }

            iter = (CellPart) iter.getNextSibling();
        }

        return (true);
    }

    /**
     * Walks back over type 8 siblings that share this node's grandparent. Returns this when there
     * are none.
     */
    WidthBox getLastSibling() {
        LayoutPart left = this;

        do {
            LayoutPart prev = left.getPreviousSibling();

            if ((prev == null) || (prev.getKind() != 8)) {
                break;
            } else if (prev.getOwnerNode().getHandler() != getOwnerNode().getHandler()) {
                break;
            }

            left = prev;
        } while (true);

        return ((WidthBox) left);
    }

    /**
     * Returns null unless the next sibling is type 8 with the same grandparent.
     */
    WidthBox getNextSameKind() {
        LayoutPart right = getNextSibling();

        if ((right == null) ||
                (right.getKind() != 8)) {
            return (null);
        } else if (right.getOwnerNode().getHandler() !=
                getOwnerNode().getHandler()) {
            return (null);
        }

        return ((WidthBox) right);
    }

    int getLeadWidth() {
        if (Integer.MIN_VALUE == leadWidth) {
            leadWidth = LayoutUtil2.getMaxChildWidth(this, true);
        }

        return (leadWidth);
    }

    int getTrailWidth() {
        if (Integer.MIN_VALUE == trailWidth) {
            trailWidth = LayoutUtil2.getMaxChildWidth(this, false);
        }

        return (trailWidth);
    }

    CellPart getFirstRun() {
        return ((CellPart) firstChildNode());
    }

    RowLayout getStyle() {
        return ((RowLayout) getOwnerNode());
    }

    /**
     * The room kept above the row for its table's header rows, drawn again there
     * (CellBoxLayout.isSimple): their height where the row opens its container's flow and is
     * neither the table's first row nor a header row itself; 0 otherwise and in a nested table.
     */
    int getHeaderSpan() {
        return (NodeUtils.resolveTarget(this) == null && !getStyle().isLast() && !getStyle().getRowFormat().isHeaderRow()
            ? getOwnerTable().getTotalSpan() : 0);
    }

    /** The table that holds this box's row. */
    TableLayoutNode getOwnerTable() {
        return (getStyle().getParentNode());
    }

    /**
     * Keeps the cached widths and recomputes the fit state. Height is 0 when all fit; otherwise it
     * is the available width, copied to every run.
     */
    void layoutChildren() {
        reset(true);
        setHeight((ensureState()
            ? 0 : LayoutUtil2.getAvailableWidth(this)));

        CellPart run = getFirstRun();

        while (run != null) {
            run.setHeight(getHeight());

            if (run.isGroupLike()) {
                LayoutPart end = NodeSplitter.findBoundary(run, false);

                if (end != null) {
                    end.setHeight(LayoutMath.extentSize(run, true));
                }
            }

            run = (CellPart) run.getNextSibling();
        }
    }
}
