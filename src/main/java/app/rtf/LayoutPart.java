/*
 * Holds a layout part's offsets and size relative to its layout parent, the parent link, and its
 * place in the item chain of the node that owns it. translatePoint adds offsets up the parent
 * chain to reach an ancestor of a given kind. Sibling walks follow the owner's peer chain but keep
 * only parts with the same parent. A parent may be stored as a LayoutLink, which getParentPart
 * resolves to its target. A relayout request runs processFlag(3) at once, or first dispatches a
 * FunctionCall when the content exists but is not ready.
 */
package app.rtf;

import pdf.IntRect;
import pdf.Node2;
import pdf.Point;
import pdf.IntSize;

abstract class LayoutPart extends AsyncHandler implements Cloneable {
    /**
     * Each starts at Integer.MIN_VALUE and keeps that value until a setter stores a real one.
     */
    private int xOffset = Integer.MIN_VALUE, yOffset = Integer.MIN_VALUE, width = Integer.MIN_VALUE, height = Integer.MIN_VALUE;
    private Node2 layoutInfo;
    /**
     * Holds either the LayoutNode3 parent or the LayoutLink that setParentPart chose for it.
     */
    private Object parentPart;
    /**
     * Neighbours in the item chain, which may be owned by other nodes; see isLeadingInGroup.
     */
    LayoutPart nextPart, previousPart;
    private LayoutNode7 ownerNode;

    /**
     * Adds the offsets of node and of every ancestor below the first one whose kind equals
     * nodeType; that ancestor's own offset is not added. Example: a part at (5,10) whose parent at
     * (20,0) sits in a target-kind node maps (1,1) to (26,11). Throws when no such ancestor
     * exists.
     */
    static Point translatePoint(LayoutPart node, Point point, int nodeType) {
        int deltaX = 0;
        int deltaY = 0;
        LayoutPart current = node;
        for (; current != null && current.getKind() != nodeType; current = current.getParentPart()) {
            deltaX += current.getXOffset();
            deltaY += current.getYOffset();
        }
        if (current == null) {
            throw new IllegalStateException("Cannot translate from '" + node.getKind() + "' in '" + (node.getContent() == null ? null : node.getContent().getKind()) + "' to '" + nodeType + "'.");
        }
        return new Point(point.getX() + deltaX, point.getY() + deltaY);
    }

    /**
     * Clears layout info on part and, through LayoutNode3 children, on every descendant, depth
     * first.
     */
    static void detachRecursively(LayoutPart part) {
        if (part == null) {
            return;
        }
        part.setLayoutInfo(null);
        if (part instanceof LayoutNode3) {
            for (LayoutPart child = ((LayoutNode3)part).firstChildNode(); child != null; child = child.getNextSibling()) {
                detachRecursively(child);
            }
        }
    }

    /**
     * The class implements Cloneable, so the checked exception is rewrapped as
     * IllegalStateException.
     */
    protected Object copyPart() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike findAncestorWithType, the match is on kind exactly 1, and a part with no such
     * ancestor throws.
     */
    Point getOriginInRoot() {
        return translatePoint(this, Point.ORIGIN, 1);
    }

    IntRect getBounds2() {
        return new IntRect(this.getXOffset(), this.getYOffset(), this.getWidth(), this.getHeight());
    }

    boolean isFirstChild() {
        return this == this.getParentPart().firstChildNode();
    }

    boolean isLastChild() {
        return this == this.getParentPart().lastChildNode();
    }

    Point getPosition() {
        return new Point(this.getXOffset(), this.getYOffset());
    }

    Node2 getLayoutInfo() {
        return layoutInfo;
    }

    /**
     * A part whose owner is missing or not ready ignores the request.
     */
    void requestRelayout() {
        if (!isReady()) {
            return;
        }
        if (hasActiveDocument()) {
            dispatch(this, new FunctionCall(this, 3, -1, null));
        } else {
            processFlag(3);
        }
    }

    boolean hasActiveDocument() {
        return this.getContent() != null && !(this.getContent()).isReady();
    }

    int getHeight() {
        return this.height;
    }

    int getWidth() {
        return this.width;
    }

    int getXOffset() {
        return this.xOffset;
    }

    int getYOffset() {
        return this.yOffset;
    }

    IntSize getSize() {
        return new IntSize(this.getWidth(), this.getHeight());
    }

    int getRightEdge() {
        return getXOffset() + getWidth();
    }

    int getBottomEdge() {
        return getYOffset() + getHeight();
    }

    /**
     * Tests the owner node (the handler), not the layout parent.
     */
    boolean hasParent() {
        return getOwnerNode() != null;
    }

    /**
     * A part is ready while the node that owns it is attached and active.
     */
    @Override
    boolean isReady() {
        return getOwnerNode() != null && getOwnerNode().isReady();
    }

    void detachFromParents() {
        if (this.getParentPart() != null) {
            this.getParentPart().removeChild(this, true);
        }
        if (this.getOwnerNode() != null) {
            this.getOwnerNode().unlinkItem(this);
        }
    }

    abstract int getKind();

    LayoutNode3 getParentPart() {
        Object parent = this.parentPart;
        if (parent instanceof LayoutLink) {
            return ((LayoutLink)parent).getTarget();
        } else {
            return (LayoutNode3) parent;
        }
    }

    /**
     * Matches by bit mask, so nodeType may name several kinds, and this part counts as its own
     * ancestor.
     */
    LayoutPart findAncestorWithType(int nodeType) {
        if ((this.getKind() & nodeType) != 0) {
            return this;
        }
        if (this.getParentPart() != null) {
            return this.getParentPart().findAncestorWithType(nodeType);
        } else {
            return null;
        }
    }

    /**
     * Parts with no layout parent are skipped. The first part that has a parent is returned only
     * when that parent is this part's own; otherwise the result is null. getPreviousSibling does
     * the same walk backwards.
     */
    LayoutPart getNextSibling() {
        LayoutPart part = this;
        do {
            part = part.findNextPeer();
            if (part == null) {
                return null;
            }
        } while (part.getParentPart() == null);
        if (part.getParentPart() != this.getParentPart()) {
            return null;
        }
        return part;
    }

    LayoutHolder findNextPeer() {
        throw new IllegalStateException();
    }

    LayoutPart getPreviousSibling() {
        LayoutPart part = this;
        do {
            part = part.findPreviousPeer();
            if (part == null) {
                return null;
            }
        } while (part.getParentPart() == null);
        if (part.getParentPart() != this.getParentPart()) {
            return null;
        }
        return part;
    }

    LayoutPart findPreviousPeer() {
        throw new IllegalStateException();
    }

    int getBlockHeight() {
        return this.getHeight();
    }

    int getWrapHeight() {
        throw new IllegalStateException("WrapHeight is not available for parts of " + this.getClass().getName() + " type.");
    }

    int getNextHeight() {
        throw new IllegalStateException("NextHeight is not available for parts of " + this.getClass().getName() + " type.");
    }

    LayoutLink getLinkedNode() {
        return null;
    }

    /**
     * Requires this part to be a LayoutNode3 with an owner; the copy is handed to insertItem
     * together with this part and its previous part.
     */
    LayoutNode3 splitPart() {
        LayoutNode3 clonedPart = (LayoutNode3) this.copyWithoutLinks();
        this.getOwnerNode().insertItem(this, this.previousPart, clonedPart, true);
        return clonedPart;
    }

    /**
     * Clearing the link, the parent, the handler (and with it the owner) and both chain neighbours
     * keeps the copy from pointing into the original's tree or chain.
     */
    LayoutPart copyWithoutLinks() {
        LayoutPart clonedPart = (LayoutPart) this.copyPart();
        clonedPart.setLinkedNode(null);
        clonedPart.setParentPart(null);
        clonedPart.setHandler(null);
        clonedPart.previousPart = null;
        clonedPart.nextPart = null;
        clonedPart.handleMessage(null);
        return clonedPart;
    }

    void onRemove() {
    }

    void setLayoutInfo(Node2 layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    void setParentPart(LayoutNode3 part) {
        // When the new parent has a linked node, the link is stored instead, and getParentPart
        // resolves it later.
        this.parentPart = (part != null && part.getLinkedNode() != null) ? part.getLinkedNode() : part;
    }

    void setLinkedNode(LayoutLink node) {
    }

    abstract boolean processFlag(int flag);

    void onChildRemoved(LayoutNode3 child) {
        this.processFlag(1);
    }

    @Override
    void onAsync(Object origin, FunctionCall y) {
        // A call that arrives after the part has left its owner does nothing.
        if (this.getOwnerNode() != null) {
            this.processFlag(3);
        }
    }

    @Override
    StoryLayout getContent() {
        return this.getOwnerNode() == null ? null : this.getOwnerNode().getContent();
    }

    void setXOffset(int offset) {
        this.xOffset = offset;
    }

    void onChildAdded(LayoutNode3 child) {
        this.processFlag(1);
    }

    void setYOffset(int offset) {
        this.yOffset = offset;
    }

    void removeChild(LayoutNode3 child) {
        getParentPart().swapParent(this, child);
    }

    DocumentSettings getDocumentSettings() {
        return this.getBounds().getDocumentSettings();
    }

    void setHeight(int h) {
        this.height = h;
    }

    void addChild(LayoutNode3 newPart) {
        getParentPart().replaceChildren(this, newPart);
    }

    void setWidth(int w) {
        this.width = w;
    }

    TableBlock getParagraphProps() {
        return (TableBlock) findAncestorWithType(1);
    }

    /**
     * True when this part opens its owner's run in the chain: there is no previous part, or the
     * previous one is owned by another node.
     */
    boolean isLeadingInGroup() {
        LayoutPart previous = this.previousPart;
        return previous == null || previous.getOwnerNode() != getOwnerNode();
    }

    boolean isTrailingInGroup() {
        LayoutPart next = this.nextPart;
        return next == null || next.getOwnerNode() != getOwnerNode();
    }

    /**
     * True only when this part is its parent's last child and the parent, recursively, is last in
     * its line; it needs a layout parent.
     */
    boolean isLastInLine() {
        if (this != getParentPart().lastChildNode()) {
            return false;
        }
        return getParentPart().isLastInLine();
    }

    CellPart getTableProps() {
        return (CellPart) findAncestorWithType(16);
    }

    /**
     * The run or list node whose item chain holds this part (the part's handler); LayoutNode7 sets
     * it when it links the part in and clears it when it unlinks it, and its walks stop at the
     * first part it does not own.
     */
    LayoutNode7 getOwnerNode() {
        return this.ownerNode;
    }

    void setOwnerNode(LayoutNode7 node) {
        this.ownerNode = node;
    }

    /** A part's handler is its owner node. */
    @Override
    void setHandler(LinkedNodeList handler) {
        super.setHandler(handler);
        this.ownerNode = handler;
    }
}
