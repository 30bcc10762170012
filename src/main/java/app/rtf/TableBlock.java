/*
 * Models one page-sized block of a section's layout, which holds a consecutive run of row-group
 * boxes from a row chain. insertBefore, removeChild, replaceChildren and addChildLink keep its
 * first and last child in step with the chain. They also split later groups off into new blocks
 * and update the left and right block pointers of each group's owning tree node. getLayoutInfo
 * builds, once, a cached drawing group that stacks anchored shapes from the block and its two line
 * layouts with items from ShapeBuilder; processFlag and setLayoutInfo(null) drop the caches.
 * Geometry comes from the style node's shape properties, and page-number queries go through the
 * handler's page cursor.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class TableBlock extends LayoutNode3 {
    /**
     * Two line layouts whose anchored shapes join this block's drawing; the left line's bottom
     * edge feeds computeHeight and the right line's Y offset feeds computeLimit.
     */
    private HeaderFooterLayout leftLine;
    private HeaderFooterLayout rightLine;
    /**
     * Anchored-shape lists in drawing order, built on first use and rebuilt after processFlag with
     * bit 1; index 0 is drawn first and index 2 last.
     */
    private ArrayList[] childGroups;
    private Container2 sideList;
    private HeaderFooterLayout footnoteLayout;

    /**
     * Walks the subtree depth first. At a node of kind 32, it looks only at the direct children
     * and keeps those of box type 25604 whose shape adapter is not relative. It sends behind-text
     * shapes to negativeOffsets and all others to otherOffsets, and does not descend below that
     * node.
     */
    private static void collectAnchors(LayoutNode3 node, ArrayList negativeOffsets, ArrayList otherOffsets) {
        if (node != null) {
            int typeCode = node.getKind();
            LayoutPart child = node.getFirstChildNode();
            if (typeCode != 32) {
                for (; child != null; child = child.getNextSibling()) {
                    collectAnchors((LayoutNode3) child, negativeOffsets, otherOffsets);
                }
            } else {
                while (child != null) {
                    LayoutBox2 element = (LayoutBox2) child;
                    if (element.getBoxType() == 25604 && !((ShapeElement) element).getShapeAdapter().isRelative()) {
                        if (!isBehindText((ShapeElement) element)) {
                            pdf.ListUtils.append(otherOffsets, element);
                        } else {
                            pdf.ListUtils.append(negativeOffsets, element);
                        }
                    }

                    child = child.getNextSibling();
                }
            }

        }
    }

    /**
     * Anchored shapes drawn behind the text sort before the page text; a picture is never behind
     * it.
     */
    private static boolean isBehindText(ShapeElement element) {
        Attribute2 source = element.getSource();
        return source instanceof DrawingShape && ((DrawingShape) source).isBehindText();
    }

    /**
     * Whether this block is the first page of its section (its first row group starts here).
     */
    boolean isVertical() {
        LayoutBox first = this.getStyleNode().firstChild();
        return first != null && first.getContainer() == this;
    }

    @Override
    pdf.Point getOriginInRoot() {
        return this.getPosition();
    }

    int computeIndex() {
        // Moves the handler's page cursor onto this block as it asks, then returns the cursor's
        // index, or -1 when the block is not in the list.
        RangeNodeHandler handler = (RangeNodeHandler) this.getContent();
        return handler.getPageCursor().moveTo(this) ? handler.getPageCursor().getIndex() : -1;
    }

    /**
     * Whether this block lies on an even page: its page index in the handler's list counts from 0,
     * so page 2 has index 1. A block not in the list counts as odd.
     */
    boolean isOnEvenPage() {
        return this.computeIndex() % 2 == 1;
    }

    int computeWidth() {
        app.rtf.ShapeProperties properties = this.getStyleNode().getShapeProperties();
        // The first page of a section reads getShadowY; later pages read getTextLeft.
        return this.isVertical() ? properties.getShadowY() : properties.getTextLeft();
    }

    Container2 ensureSideList() {
        return this.getOrCreateSideList(true);
    }

    /**
     * The tree node that holds this block in its item list (set when the node inserts the block).
     */
    LayoutTreeNode getContext() {
        return (LayoutTreeNode) this.getOwnerNode();
    }

    LayoutTreeNode getStyleNode() {
        return (LayoutTreeNode) this.getContext();
    }

    @Override
    pdf.Node2 getLayoutInfo() {
        // Built only while nothing is cached; setLayoutInfo(null) clears the cache, so the next
        // call rebuilds it.
        if (super.getLayoutInfo() == null) {
            pdf.ContainerNode group = new pdf.GroupItem(pdf.Angles.toSize(this.getSize()).getWidth(), pdf.Angles.toSize(this.getSize()).getHeight());
            // Items are added bottom to top: the lines' behind-text shapes, the left line, the
            // right line, group 1 shapes, ShapeBuilder's options, then this block's in-front
            // shapes.
            ArrayList items = new ArrayList();
            Iterator iterator = this.getChildGroups()[0].iterator();

            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                pdf.ListUtils.append(items, shape.getLayoutInfo());
            }

            if (this.getLeftLine() != null) {
                pdf.ListUtils.append(items, this.getLeftLine().getLayoutInfo());
            }

            if (this.getRightLine() != null) {
                pdf.ListUtils.append(items, this.getRightLine().getLayoutInfo());
            }

            iterator = this.getChildGroups()[1].iterator();

            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                pdf.ListUtils.append(items, shape.getLayoutInfo());
            }

            pdf.ListUtils.append(items, ShapeBuilder.collectOptions(this));
            iterator = this.getChildGroups()[2].iterator();

            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                pdf.ListUtils.append(items, shape.getLayoutInfo());
            }

            StyleHolder bounds = ShapeBuilder.buildPictureBounds(this);
            if (bounds != null) {
                pdf.ContentNode geometry = ShapeBuilder.buildTextNode(bounds);
                // Enabled picture bounds go on top; otherwise they are inserted at index 0,
                // beneath everything else.
                if (bounds.isEnabled()) {
                    pdf.ListUtils.append(items, geometry);
                } else {
                    items.add(0, geometry);
                }
            }

            group.addChildren((pdf.Node2[]) pdf.ColorModels.toArray((pdf.Node2[]) pdf.ListUtils.toTypedArray(items, pdf.Node2.class), pdf.Node2[].class));
            super.setLayoutInfo(group);
        }

        return super.getLayoutInfo();
    }

    @Override
    int getKind() {
        return 1;
    }

    @Override
    void setLayoutInfo(pdf.Node2 info) {
        super.setLayoutInfo(info);
        // Clearing the block's drawing also clears each collected shape's cached drawing, so they
        // are rebuilt together; if childGroups was never built, there is nothing to clear.
        if (info == null && this.childGroups != null) {
            for (int group = 0; group < 3; ++group) {
                Iterator iterator = this.childGroups[group].iterator();

                while (iterator.hasNext()) {
                    ShapeElement shape = (ShapeElement) iterator.next();
                    shape.setLayoutInfo((pdf.Node2) null);
                }
            }

        }
    }

    @Override
    void replaceChildren(LayoutPart part, LayoutNode3 node) {
        LayoutBox box = (LayoutBox) part;
        // When the box is the first child, a new block is inserted through the tree node, with
        // this block and previousPart as references. The new block takes over every child and
        // leaves this block with none. Otherwise the chain is split after the box's group.
        if (box.isFirstChild()) {
            TableBlock newBlock = new TableBlock();
            this.getContext().insertItem(this, this.previousPart, newBlock, true);
            LayoutPart[] parts = this.childrenFrom((LayoutPart) null);

            for (int i = 0; i < parts.length; ++i) {
                ((LayoutBox) parts[i]).setParentPart(newBlock);
            }

            newBlock.setFirstChild(parts[0]);
            newBlock.setLastChild(parts[parts.length - 1]);
            this.setFirstChild((LayoutPart) null);
            this.setLastChild((LayoutPart) null);
        } else {
            this.addChildLink(box);
        }

    }

    @Override
    void removeChild(LayoutPart part, boolean flag) {
        // Cached state is reset before any unlinking; a group that is not plain returns with only
        // that reset done.
        this.processFlag(3);
        LayoutBox head = ((LayoutBox) part).getGroupHead();
        if (!head.isPlainGroup()) {
            return;
        }

        // Neighbouring group heads count only while they still belong to this block, so the first
        // and last child never point into another block.
        LayoutBox next = head.findNextInRow(true);
        FlagUpdater.updateVisible(next);
        if (next != null && next.getContainer() != this) {
            next = null;
        }

        LayoutBox previous = head.findPrevInRow(true);
        if (previous != null && previous.getContainer() != this) {
            previous = null;
        }

        if (head == this.lastChildLink()) {
            this.setLastChild((LayoutPart) (previous != null ? previous.findGroupEnd() : null));
        }

        if (head == this.firstChildLink()) {
            this.setFirstChild((LayoutPart) next);
        }

        // If more than one group remains, the groups after the first move to a new block.
        if (this.firstChildLink() != null && this.firstChildLink() != this.lastChildLink()) {
            this.addChildLink(this.firstChildLink().findGroupEnd());
        }

        // The owner's left block falls back to the previous block only when that block is styled
        // by the same owner. Its right block falls back to the next block under the same
        // condition, and only while a left block remains.
        if (head.getOwner().getLeftBlock() == this) {
            head.getOwner().setLeftBlock(this.previousBlock() != null && this.previousBlock().getStyleNode() == head.getOwner() ? this.previousBlock() : null);
        }

        if (head.getOwner().getRightBlock() == this) {
            head.getOwner().setRightBlock(this.nextBlock() != null && this.nextBlock().getStyleNode() == head.getOwner() && head.getOwner().getLeftBlock() != null ? this.nextBlock() : null);
        }

        LayoutBox[] boxes = head.childArray();

        for (int i = 0; i < boxes.length; ++i) {
            boxes[i].setParentPart((LayoutNode3) null);
        }

        if (this.firstChildLink() == null) {
            this.detachFromParents();
        }

    }

    /**
     * Keeps the rows up to the end of the box's group and moves every later row still in this
     * block into a new block owned by the owner of its first box; callers must make sure such a
     * row exists. For each moved group head, the owner's left and right blocks are reset to the
     * blocks holding its first and last boxes. The owner is then deactivated, and the new block is
     * handed to insertItem with this block as reference.
     */
    void addChildLink(LayoutBox box) {
        LayoutBox head = box.getGroupHead();
        LayoutBox next = head.findNextInRow(true);
        this.setLastChild((LayoutPart) head.findGroupEnd());
        TableBlock newBlock = new TableBlock();
        LayoutPart[] parts = this.childrenBetween(next, null);

        int i;
        LayoutBox member;
        for (i = 0; i < parts.length; ++i) {
            member = (LayoutBox) parts[i];
            member.processFlag(3);
            member.setParentPart(newBlock);
        }

        newBlock.setFirstChild(parts[0]);
        newBlock.setLastChild(parts[parts.length - 1]);
        newBlock.setOwnerNode(newBlock.firstChild().getOwner());

        for (i = 0; i < parts.length; ++i) {
            member = (LayoutBox) parts[i];
            if (member.isGroupHead()) {
                member.getOwner().setLeftBlock(member.getOwner().firstChild().getContainer());
                member.getOwner().setRightBlock(member.getOwner().lastChild().getContainer());
                member.getOwner().deactivate();
            }
        }

        newBlock.firstChild().getOwner().insertItem(this, null, newBlock, true);
    }

    /**
     * True once every cell of every row group in this block has been placed.
     */
    boolean isComplete() {
        LayoutBox[] heads = this.childrenBetween((LayoutBox) null, (LayoutBox) null);

        for (int i = 0; i < heads.length; ++i) {
            LayoutBox[] cells = heads[i].childArray();
            for (int j = 0; j < cells.length; ++j) {
                if (!cells[j].isPlaced()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * An earlier layout can only be kept when it was built and is still cached.
     */
    boolean supportsReuse() {
        return super.getLayoutInfo() != null;
    }

    /**
     * Whether this block stands in its handler's page list.
     */
    boolean isPaginated() {
        return this.computeIndex() >= 0;
    }

    /**
     * The handler that keeps this block in its page list.
     */
    RangeNodeHandler getSection() {
        return (RangeNodeHandler) this.getContent();
    }

    void setFootnoteLayout(HeaderFooterLayout layout) {
        this.footnoteLayout = layout;
    }

    void setSideList(Container2 list) {
        this.sideList = list;
    }

    void setLeftLine(HeaderFooterLayout line) {
        this.leftLine = line;
    }

    @Override
    boolean processFlag(int flags) {
        // Bit 1 drops the shape lists only when the base call returns false.
        if (super.processFlag(flags)) {
            return true;
        } else {
            if ((flags & 1) != 0) {
                this.childGroups = null;
            }

            return false;
        }
    }

    /**
     * Follows findNextInRow(true) from first, or from the first child when first is null,
     * collecting boxes while they belong to this block. The last box is included when reached; a
     * null or unreachable last collects up to where the chain leaves the block. An empty block
     * yields an empty array.
     */
    LayoutBox[] childrenBetween(LayoutBox first, LayoutBox last) {
        if (first == null) {
            first = this.firstChildLink();
        }

        ArrayList boxes = new ArrayList();

        while (first != null && this == first.getContainer()) {
            pdf.ListUtils.append(boxes, first);
            if (first == last) {
                break;
            }

            first = first.findNextInRow(true);
        }

        return (LayoutBox[]) pdf.ColorModels.toArray((LayoutBox[]) pdf.ListUtils.toTypedArray(boxes, LayoutBox.class), LayoutBox[].class);
    }

    void setRightLine(HeaderFooterLayout line) {
        this.rightLine = line;
    }

    Container2 getOrCreateSideList(boolean create) {
        if (this.sideList == null && create) {
            this.sideList = new Container2(this);
        }

        return this.sideList;
    }

    int computeOffset(boolean vertical) {
        // Returns 0 when the argument matches the document's gutter-on-side flag, and the style
        // node's z-index value otherwise; computeHeight passes true.
        return vertical == this.getDocumentSettings().isGutterOnSide() ? 0 : this.getStyleNode().getShapeProperties().getZIndexValue();
    }

    /**
     * The box becomes first or last child when it is adjacent to the current end or the block is
     * empty. A group head also claims its owner and re-splits the chain once the block holds more
     * than one group: the rows after the first group move on to a new block (a lone group has none
     * to move, and addChildLink needs a later row).
     */
    @Override
    void insertBefore(LayoutPart part) {
        this.processFlag(3);
        LayoutBox box = (LayoutBox) part;
        box.setParentPart(this);
        if (this.firstChild() == null || box.getNextSibling() == this.firstChild()) {
            this.setFirstChild(box);
        }

        if (this.lastChild() == null || box.getPreviousSibling() == this.lastChild()) {
            this.setLastChild(box);
        }

        if (box.isGroupHead()) {
            if (this.firstChildLink() != this.lastChildLink()) {
                this.addChildLink(this.firstChildLink().findGroupEnd());
            }

            if (box.getOwner().firstChild() == box) {
                box.getOwner().setLeftBlock(this);
            }

            if (box.getOwner().getRightBlock() == null) {
                box.getOwner().setRightBlock(this);
            }
        }

    }

    void resetLayout() {
        this.setXOffset(0);
        // The first page of a section starts at Y 0; other pages start at the bottom edge of
        // nextPart, which must then be set.
        this.setYOffset(!this.isVertical() ? this.nextPart.getBottomEdge() : 0);
        app.rtf.ShapeProperties properties = this.getStyleNode().getShapeProperties();
        this.setWidth(properties.getBorderStyle());
        this.setHeight(properties.getWidth());
    }

    LayoutBox firstChild() {
        return (LayoutBox) this.getFirstChildNode();
    }

    LayoutBox lastChild() {
        return (LayoutBox) this.lastChildNode();
    }

    TableBlock previousBlock() {
        return (TableBlock) this.previousPart;
    }

    @Override
    boolean isLastInLine() {
        return this.previousBlock() == null;
    }

    TableBlock nextBlock() {
        return (TableBlock) this.nextPart;
    }

    HeaderFooterLayout getLeftLine() {
        return this.leftLine;
    }

    HeaderFooterLayout getRightLine() {
        return this.rightLine;
    }

    int startGap() {
        return this.getStyleNode().computeOffsetFor(this).getX();
    }

    int endGap() {
        return this.getStyleNode().computeOffsetFor(this).getY();
    }

    int computeHeight() {
        int lineWidth = this.getStyleNode().getShapeProperties().getLineWidth();
        int offset = this.computeOffset(true);
        // A negative line width gives offset minus it, so offset 0 and -720 give 720. Otherwise
        // the result is the larger of offset plus line width and the left line's bottom edge:
        // offset 0, width 720 and a bottom edge of 900 give 900.
        return lineWidth < 0 ? offset - lineWidth : Math.max(this.getLeftLine() != null ? this.getLeftLine().getBottomEdge() : 0, offset + lineWidth);
    }

    int computeLimit() {
        // Width minus the line style when that is positive, capped by the right line's Y offset.
        // Width 15840 and line style 1440 give 14400, and a right line at 14000 lowers the result
        // to 14000.
        int limit = this.getStyleNode().getShapeProperties().getWidth() - Math.max(0, this.getStyleNode().getShapeProperties().getLineStyle());
        return this.getRightLine() != null ? Math.min(this.getRightLine().getYOffset(), limit) : limit;
    }

    LayoutBox firstChildLink() {
        return this.firstChild();
    }

    LayoutBox lastChildLink() {
        // The head of the last child's group, so it equals firstChildLink() only when the first
        // child heads that group, that is, when the block holds one group.
        return this.lastChild() == null ? null : this.lastChild().getGroupHead();
    }

    ArrayList[] getChildGroups() {
        // Group 0 gets the behind-text shapes of both lines. Group 1 gets the lines' other shapes
        // followed by this block's behind-text shapes, and group 2 gets this block's other shapes.
        // Each list is sorted by the shapes' natural order before joining, so the lines' shapes
        // stay ahead within group 1.
        if (this.childGroups == null) {
            this.childGroups = new ArrayList[]{new ArrayList(), new ArrayList(), new ArrayList()};
            if (this.getLeftLine() != null) {
                collectAnchors(this.getLeftLine(), this.childGroups[0], this.childGroups[1]);
            }

            if (this.getRightLine() != null) {
                collectAnchors(this.getRightLine(), this.childGroups[0], this.childGroups[1]);
            }

            Collections.sort(this.childGroups[0]);
            Collections.sort(this.childGroups[1]);
            ArrayList ownAnchors = new ArrayList();
            collectAnchors(this, ownAnchors, this.childGroups[2]);
            Collections.sort(ownAnchors);
            pdf.ListUtils.appendAll(this.childGroups[1], ownAnchors);
            Collections.sort(this.childGroups[2]);
        }

        return this.childGroups;
    }

    /**
     * An empty block, or one whose first child is not an empty block, always needs a break.
     * Otherwise section starts 3 (even page) and 4 (odd page) depend on the parity of the page number.
     */
    boolean needsBreak() {
        if (this.firstChild() == null) {
            return true;
        } else if (!this.firstChild().isEmptyGroup()) {
            return true;
        } else {
            switch (this.getStyleNode().getShapeProperties().getBorderColor()) {
                case 3:
                    return RtfLayoutNode.positionOf(this) % 2 != 0;
                case 4:
                    return RtfLayoutNode.positionOf(this) % 2 == 0;
                // Any other start value needs a break.
                default:
                    return true;
            }
        }
    }
}
