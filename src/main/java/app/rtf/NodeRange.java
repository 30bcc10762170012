/*
 * Tracks a position in a tree of Attribute2 nodes as a node plus an index from 0 to the node's
 * maximum: the text length for node type 15, otherwise 1. moveToWithCallback does all stepping. It
 * clamps the index, then tries in fixed order a character step, a descent into children, a jump to
 * the node's edge, a move to a sibling and a climb to the parent, stopping at the first that
 * succeeds. A limit node bounds how far a move may climb.
 */
package app.rtf;

class NodeRange implements Cloneable {

    NodeRange(Attribute2 node) {
        this(node, 0);
    }

    NodeRange(Attribute2 node, int index) {
        this.node = node;
        this.index = index;
        cachedMaxIndex = -1;
    }

    /**
     * Moves to the next sibling at index 0, or to the previous sibling at its end index; it never
     * leaves the limit node and fails where no sibling lies that way.
     */
    private boolean tryMoveToNeighbor(Attribute2 limit, boolean forward) {
        if (limit == getNode()) {
            return false;
        }
        if (forward && getNode().getNextSibling() != null) {
            setNode(getNode().getNextSibling());
            setIndex(0);
            return true;
        } else if (forward || getNode().getPreviousSibling() == null) {
            return false;
        } else {
            setNode(getNode().getPreviousSibling());
            setIndex(getMaxIndex());
            return true;
        }
    }

    /**
     * Descends into a composite node: forward from its start to the first child at 0, backward
     * from its end to the last child at that child's end. A picture-type node is entered only when
     * crossBoundaries is set or it is the limit itself.
     */
    private boolean tryMoveInParent(Attribute2 limit, boolean forward, boolean descend, boolean crossBoundaries) {
        int startIndex = 0;
        if (!descend) {
            return false;
        }
        if ((!forward || !isAtStart()) && (forward || !isAtEnd())) {
            return false;
        }
        if (crossBoundaries || getNode() == limit || !ShapeUtil.isPictureType(getNode())) {
            if (!getNode().isComposite()) {
                return false;
            }
            ParentNode parent = (ParentNode) getNode();
            if (!parent.hasLastChild()) {
                return false;
            }
            setNode(forward ? parent.getFirstChild2() : parent.getLastChild2());
            if (!forward) {
                startIndex = getMaxIndex();
            }
            setIndex(startIndex);
            return true;
        }
        return false;
    }

    /**
     * Jumps to the far edge of the current node in the direction of travel; fails when edges are
     * barred or the cursor already sits there.
     */
    private boolean tryStepLevel(boolean forward, boolean allowEdges) {
        if (!allowEdges) {
            return false;
        }
        if (forward) {
            if (isAtEnd()) {
                return false;
            }
            toEnd();
        } else if (isAtStart()) {
            return false;
        } else {
            reset();
        }
        return true;
    }

    /**
     * Steps one character within a leaf; without allowEdges the step may not land on an edge. In a
     * 5-character text at index 3, forward moves to 4, but from 4 it fails because 4 + 2 > 5;
     * backward from 1 fails because 1 - 2 < 0.
     */
    private boolean tryStepIndex(boolean forward, boolean stepCharacters, boolean allowEdges) {
        if (getNode() instanceof ParentNode) {
            return false;
        }
        if (!stepCharacters) {
            return false;
        }
        int doubleStep = 2;
        int newIndex;
        if (forward) {
            if (getIndex() + (allowEdges ? 1 : doubleStep) > getMaxIndex()) {
                return false;
            }
            newIndex = getIndex() + 1;
        } else if (getIndex() - (allowEdges ? 1 : doubleStep) < 0) {
            return false;
        } else {
            newIndex = getIndex() - 1;
        }
        setIndex(newIndex);
        return true;
    }

    static NodeRange startingAt(Attribute2 node) {
        NodeRange range = new NodeRange(node);
        range.reset();
        return range;
    }

    /**
     * Climbs to the parent, landing at its end when moving forward and at its start otherwise. It
     * stops at the limit or a root and leaves a picture-type parent only with crossBoundaries or
     * when that parent is the limit. Without allowEdges the parent edge is no stop, so the move
     * goes on from there with edges still barred; if that fails, false comes back with the cursor
     * on the parent.
     */
    private boolean tryMoveToSecondary(Attribute2 limit, boolean forward, boolean descend, boolean crossBoundaries,
            boolean stepCharacters, boolean allowEdges) {
        Attribute2 current = getNode();
        boolean fallback = false;
        if (current == limit) {
            return false;
        }
        if (getNode().getParentNode() == null) {
            return false;
        }
        if (!crossBoundaries && limit != getNode().getParentNode() && ShapeUtil.isPictureType(getNode().getParentNode())) {
            return false;
        }
        setNode(getNode().getParentNode());
        setIndex(forward ? getMaxIndex() : 0);
        return allowEdges || moveTo(limit, forward, descend, crossBoundaries, stepCharacters, false) ? true : fallback;
    }

    static NodeRange endingAt(Attribute2 node) {
        NodeRange range = new NodeRange(node);
        range.toEnd();
        return range;
    }

    /**
     * Cached until setNode clears it; 0 counts as unset, so an empty text node is measured again
     * on each call.
     */
    private int getMaxIndex() {
        if (cachedMaxIndex <= 0) {
            cachedMaxIndex = 15 == getNode().getNodeType() ? getNode().getTextLength() : 1;
        }
        return cachedMaxIndex;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setNode(Attribute2 node) {
        this.node = node;
        cachedMaxIndex = -1;
    }

    boolean isAtStart() {
        return getIndex() <= 0;
    }

    boolean moveTo(Attribute2 limit, boolean forward, boolean descend, boolean crossBoundaries, boolean stepCharacters,
            boolean allowEdges) {
        return moveToWithCallback(limit, forward, descend, crossBoundaries, stepCharacters, allowEdges, null);
    }

    boolean moveToWithCallback(Attribute2 limit, boolean forward, boolean descend, boolean crossBoundaries,
            boolean stepCharacters, boolean allowEdges, ValueListener listener) {
        // With no node the cursor is placed on the limit, at its start going forward and its end
        // going back; with no limit either there is nowhere to go.
        boolean empty = isNull();
        int startIndex = 0;
        if (empty) {
            if (limit == null) {
                throw new IllegalArgumentException("root");
            } else {
                setNode(limit);
                setIndex(!forward ? getMaxIndex() : startIndex);
                return true;
            }
        } else {
            // Out-of-range indexes are pulled into 0..max first: 7 on a 5-character text becomes
            // 5, and -2 becomes 0.
            setIndex(Math.min(getMaxIndex(), Math.max(0, getIndex())));
            // The listener is told which kind of move succeeded.
            int moveKind;
            if (tryStepIndex(forward, stepCharacters, allowEdges)) {
                moveKind = 1;
            } else if (tryMoveInParent(limit, forward, descend, crossBoundaries)) {
                moveKind = 5;
            } else if (tryStepLevel(forward, allowEdges)) {
                moveKind = 2;
            } else if (tryMoveToNeighbor(limit, forward)) {
                moveKind = 3;
            } else if (tryMoveToSecondary(limit, forward, descend, crossBoundaries, stepCharacters, allowEdges)) {
                moveKind = 4;
            } else {
                moveKind = 0;
            }
            if (moveKind != 0) {
                if (listener != null) {
                    listener.onValue(moveKind);
                }
                return true;
            }
            return false;
        }
    }

    boolean isSamePosition(NodeRange other) {
        boolean fallback = false;
        if (other == null) {
            return false;
        }
        return isSameNode(other) && getIndex() == other.getIndex() ? true : fallback;
    }

    /**
     * Moves forward with every option on. The end of a leaf is not a stop, so landing there
     * triggers one more move past it.
     */
    boolean advance(boolean skipCharacters) {
        boolean moved = moveTo(null, true, true, true, !skipCharacters, true);
        return moved && isAtEnd() && !getNode().isComposite() ? moveTo(null, true, true, true, !skipCharacters, true) : moved;
    }

    boolean isAtEnd() {
        return getMaxIndex() <= getIndex();
    }

    boolean isSameNode(NodeRange other) {
        boolean fallback = false;
        if (other == null) {
            return false;
        }
        return getNode() == other.getNode() ? true : fallback;
    }

    void reset() {
        setIndex(0);
    }

    void toEnd() {
        setIndex(getMaxIndex());
    }

    /**
     * The clone shares the node reference but has its own index, so moving the copy leaves this
     * cursor in place.
     */
    NodeRange copy() {
        return (NodeRange) copyObject();
    }

    Attribute2 getNode() {
        return node;
    }

    int getIndex() {
        return index;
    }

    protected Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean isNull() {
        return getNode() == null;
    }

    /**
     * The node's type, or 0 over no node (a field code read from a plain string has none).
     */
    int getKind() {
        return isNull() ? 0 : getNode().getType();
    }
    static NodeRange EMPTY_CURSOR = new NodeRange(null);
    private Attribute2 node;
    private int index;
    private int cachedMaxIndex;
}
