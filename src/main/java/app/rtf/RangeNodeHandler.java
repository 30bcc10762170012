/*
 * Keeps a story's table blocks as a range with a start block, an end block and a NodeCursor
 * holding the blocks in order. insertItem and unlinkItem keep both ends and the cursor in step and
 * then call deactivate, while collectItems always throws. onAdded and onItemDetached are the
 * setters for the start and end fields, reached through setStartNode and setEndNode.
 */
package app.rtf;

import java.util.List;

class RangeNodeHandler extends StoryLayout {
    private TableBlock startNode;
    private TableBlock endNode;
    private NodeCursor pageSet;

    RangeNodeHandler(DocumentLayout layout) {
        super(layout);
        this.pageSet = new NodeCursor();
    }

    @Override
    LayoutPart getFirstItem() {
        return this.startNode;
    }

    @Override
    LayoutPart getLastItem() {
        return this.endNode;
    }

    @Override
    boolean isNumbered() {
        return true;
    }

    @Override
    int newNodeList() {
        return 1;
    }

    TableBlock getStartBlock() {
        return (TableBlock) getFirstItem();
    }

    FormatOptions2 getFormatOptions() {
        return (FormatOptions2) getContext();
    }

    NodeCursor getPageCursor() {
        return this.pageSet;
    }

    TableBlock getFirstBlock() {
        return (TableBlock) getFirstItem();
    }

    TableBlock getEndNode() {
        return (TableBlock) getLastItem();
    }

    @Override
    List collectItems(LayoutPart from, LayoutPart to) {
        throw new IllegalStateException("Use GetPages instead.");
    }

    @Override
    void onAdded(LayoutPart part) {
        this.startNode = (TableBlock) part;
    }

    @Override
    void insertItem(LayoutPart owner, LayoutPart anchor, LayoutPart newChild, boolean flag) {
        TableBlock newChild2 = (TableBlock) newChild;
        // A block becomes the start when there is none or its previous block is the current start,
        // and becomes the end when there is none or its next block is the current end, so the
        // first insert sets both.
        if (getStartBlock() == null || newChild2.previousBlock() == getStartBlock()) {
            setStartNode(newChild2);
        }
        if (getEndNode() == null || newChild2.nextBlock() == getEndNode()) {
            setEndNode(newChild2);
        }
        // Position the cursor at a neighbour, then insert next to it
        if (newChild2.previousBlock() != null) {
            getPageCursor().moveTo(newChild2.previousBlock());
            getPageCursor().addRange(newChild2, 1);
        } else {
            // With no previous block the new block goes before its next block, or before wherever
            // the cursor already points when it has neither neighbour.
            if (newChild2.nextBlock() != null) {
                getPageCursor().moveTo(newChild2.nextBlock());
            }
            getPageCursor().insertBefore(newChild2, 1);
        }
        deactivate();
    }

    void setStartNode(TableBlock node) {
        onAdded(node);
    }

    @Override
    void onItemDetached(LayoutPart part) {
        this.endNode = (TableBlock) part;
    }

    void setEndNode(TableBlock node) {
        onItemDetached(node);
    }

    @Override
    void onChildRemoved(LayoutNode7 child) {
        LayoutTreeNode node = (LayoutTreeNode) child;
        FlagUpdater.updateParentTable(node);
        // Runs before the parent's removal logic; an empty left block is detached from its
        // parents.
        if (node.getLeftBlock() != null) {
            if (node.getLeftBlock().isEmpty()) {
                node.getLeftBlock().detachFromParents();
            } else {
                // A first block that holds boxes is not detached. Instead, the node's first box is
                // added to the start block.
                getStartBlock().addChild(node.firstChild());
            }
        }
        super.onChildRemoved(child);
    }

    @Override
    LayoutNode3 getItemRoot(LayoutPart part) {
        return null;
    }

    @Override
    void unlinkItem(LayoutPart part) {
        // Removing the start moves it to that block's previous block, and removing the end moves
        // it to the next block; the block leaves the cursor only when moveTo finds it.
        if (getStartBlock() == part) {
            setStartNode(getStartBlock().previousBlock());
        }
        if (getEndNode() == part) {
            setEndNode(getEndNode().nextBlock());
        }
        if (getPageCursor().moveTo(part)) {
            getPageCursor().removeCurrent();
        }
        deactivate();
    }
}
