/*
 * Runs one layout pass over the children of a LayoutNode2. resolve resets everything through init,
 * then loops. prepareNext picks the next target into lastNode, and processHints consumes targets
 * that carry placement hints. processStep lays a target out through the SizedFragment and stores
 * where it stopped in firstNode and state. advance resolves floats or ranges and links a
 * continuation part. state is 0 before the first target and 1 while stepping. 9 means placement
 * was reached. Any other value ends the loop through tryResolveSimple. hasChanged, getOffset and
 * getFirstNode read the result.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;

class OperandResolver {
    /**
     * firstNode is the point the pass has reached, and the next target is found from it; lastNode
     * holds that target. init sets both to null.
     */
    private LayoutHolder firstNode;
    private LayoutHolder lastNode;
    private boolean changed;
    private LayoutNode2 current;
    private int depth;
    /**
     * Integer.MIN_VALUE means getOffset has not computed a value in this pass yet.
     */
    private int cachedOffset;
    private boolean isLeft;
    private boolean isFirst;
    private int state;
    private Container2 context;
    /**
     * Float count taken before a kind-2 node is stepped; collectNew looks at floats added after
     * it.
     */
    private int mark;
    private SizedFragment stepper = new SizedFragment();

    /**
     * Walks sibling boxes from row.findNextToken() up to, but not including, the sibling after
     * cell's previous token. Each box of type 25604 gets a hint. Floating hints are queued
     * together through addHints. Pinned ones are resolved in one call, whose result is returned. 1
     * means continue, and is also returned when there is no context.
     */
    private int resolveRange(LineNode row, LineNode cell) {
        if (this.context == null) {
            return 1;
        } else {
            LayoutBox2 end = cell.findPrevToken().getNextSibling2();
            LayoutBox2 current = row.findNextToken();
            ArrayList floats = null;
            ArrayList pinned = null;

            while (current != end) {
                if (current.getBoxType() == 25604) {
                    // A hint stored in the context is preferred; if create also yields null, the
                    // box is skipped.
                    PositionedBox hint = this.context.getFloatFor(current);
                    if (hint == null) {
                        hint = PositionedBox.create(current);
                    }

                    if (hint != null) {
                        if (hint.isFloatingFlow()) {
                            if (floats == null) {
                                floats = new ArrayList();
                            }

                            ListUtils.append(floats, hint);
                        } else {
                            if (pinned == null) {
                                pinned = new ArrayList();
                            }

                            ListUtils.append(pinned, hint);
                        }
                    }
                }

                current = current.getNextSibling2();
            }

            if (floats != null) {
                this.addHints(toHintArray(floats));
            }

            return pinned != null ? this.current.resolveItems(toHintArray(pinned), this.context, this.current.getKind()) : 1;
        }
    }

    /**
     * True when part is ancestor itself or lies below it in the layout tree.
     */
    private static boolean isInside(LayoutPart part, LayoutPart ancestor) {
        for (LayoutPart p = part; p != null; p = p.getParentPart()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static PositionedBox[] toHintArray(ArrayList hints) {
        PositionedBox[] ret = new PositionedBox[hints.size()];

        for (int i = 0; i < hints.size(); ++i) {
            ret[i] = (PositionedBox) hints.get(i);
        }

        return ret;
    }

    /**
     * Resets every per-pass field, so one instance can serve several resolve calls. isFirst goes
     * into isLeft and allowFrames into isFirst. Kind 16 uses the cell's extra container. Any other
     * unclassified kind uses the side list of its nearest type-1 ancestor, which must be a
     * TableBlock.
     */
    private void init(LayoutNode2 current, int depth, boolean isFirst, boolean allowFrames) {
        this.current = current;
        this.depth = depth;
        this.isLeft = isFirst;
        this.isFirst = allowFrames;
        this.context = null;
        if (!NodeUtils.hasClassification(this.current)) {
            this.context = this.current.getKind() == 16 ? ((CellPart) this.current).getOrCreateExtra() : ((TableBlock) this.current.findAncestorWithType(1)).ensureSideList();
        }

        this.firstNode = this.lastNode = null;
        this.changed = false;
        this.cachedOffset = Integer.MIN_VALUE;
        this.state = 0;
    }

    /**
     * Used once stepping has stopped. A node that holds no child parts (LayoutNode3.isEmpty) returns
     * false straight away; otherwise overflow placement is tried before rows are laid out and
     * normalized.
     */
    private boolean tryResolveSimple() {
        if (this.current.isEmpty()) {
            return false;
        } else if (this.tryHandle()) {
            return true;
        } else {
            LayoutUtil.layoutChild(this.current);
            LayoutUtil3.normalizeRows(this.current);
            return false;
        }
    }

    /**
     * With isFirst set, targets follow plain child order. Otherwise the node kind picks the
     * lookup, and any kind other than 2, 16, 256, 512 or 1024 is rejected.
     */
    private void resolveTarget() {
        if (this.isFirst) {
            this.lastNode = this.firstNode == null ? (LayoutHolder) this.current.firstChildNode() : (LayoutHolder) this.firstNode.getNextSibling();
        } else {
            switch (this.current.getKind()) {
                case 2:
                case 16:
                case 1024:
                    this.lastNode = this.firstNode != null ? this.firstNode.findNextPeer() : (LayoutHolder) NodeUtils.getStartNode(this.current);
                    return;
                case 256:
                    this.lastNode = FrameFinder.findOwningFrame(this.firstNode, (LayoutBox) this.current.getParentPart());
                    return;
                case 512:
                    this.lastNode = LayoutResolver.resolve(this.firstNode, (LayoutBox) this.current.getParentPart());
                    return;
                default:
                    throw new IllegalStateException();
            }
        }

    }

    /**
     * If overflow placement fails, the node is adjusted. When that changed its last child,
     * firstNode moves onto the new last child and placement is tried once more. Success sets state
     * 9.
     */
    private boolean tryHandle() {
        if (this.context != null && this.context.placeOverflow(this.current, true)) {
            return this.markDone();
        } else {
            LayoutAdjuster.adjust(this.current, this.isLeft);
            if (this.firstNode != this.current.lastChildNode()) {
                this.firstNode = (LayoutHolder) this.current.lastChildNode();
                if (this.context != null && this.context.placeOverflow(this.current, true)) {
                    return this.markDone();
                }
            }

            return false;
        }
    }

    private boolean markDone() {
        this.state = 9;
        return true;
    }

    /**
     * Picks the part to receive the continuation. State 1 gives none. State 2 gives the next
     * unhandled child, or the first child. States 3 and 4 give firstNode's next sibling. For 7 and
     * 8, firstNode first moves forward, so the result is two past the old firstNode. For 5 and 6,
     * firstNode itself is returned and firstNode steps back one.
     */
    private LayoutHolder nextNode() {
        switch (this.state) {
            case 1:
                return null;
            case 2:
                return this.firstNode != null ? (LayoutHolder) this.firstNode.getNextSibling() : (LayoutHolder) this.current.firstChildNode();
            case 7:
            case 8:
                this.firstNode = (LayoutHolder) this.firstNode.getNextSibling();
            case 3:
            case 4:
                return (LayoutHolder) this.firstNode.getNextSibling();
            case 5:
            case 6:
                LayoutHolder node = this.firstNode;
                this.firstNode = (LayoutHolder) this.firstNode.getPreviousSibling();
                return node;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Only type 2 nodes drop a target that is unchanged (not dirty) and already layout-ready; the null target
     * then makes finishIfNull end the pass.
     */
    private void clearRedundant() {
        if (this.lastNode != null) {
            if (this.current.getKind() == 2) {
                LayoutBox box = (LayoutBox) this.current;
                if (!ResultCodeResolver.isAllowed(this.lastNode, this.isLeft)) {
                    return;
                }

                if (!this.lastNode.isDirty() &&
                        this.lastNode.isLayoutReady()) {
                    this.lastNode = null;
                }
            }

        }
    }

    /**
     * On the first target of a non-empty BlockLayout, removes every child in front of it so the
     * target becomes the first child. lastNode must be one of current's children.
     */
    private void clearDangling() {
        if (this.lastNode != null && this.firstNode == null && !this.current.isEmpty()) {
            if (this.current instanceof BlockLayout) {

                while (this.current.firstChildNode() != this.lastNode) {
                    this.current.removeChild(this.current.firstChildNode(), true);
                }

            }
        }
    }

    /**
     * Applies the cell's alignment to a kind-8 target when it is the first target of a kind-16
     * cell.
     */
    private void fixParent() {
        if (this.lastNode != null && this.firstNode == null && this.lastNode.getKind() == 8 && this.current.getKind() == 16) {
            LayoutUtil3.applyCellAlign((WidthBox) this.lastNode);
        }

    }

    /**
     * Consumes targets that carry a placement hint while state is 1. A floating hint is added when
     * its anchor is not yet in the context, and always when its cached position is stale. A non-floating hint is
     * resolved at once; any result other than 1 stops, with true only for 9.
     */
    private boolean processHints() {
        if (this.state != 1) {
            return false;
        } else {
            while (this.lastNode != null) {
                PositionedBox hint = PositionedBox.create(this.lastNode);
                if (hint == null) {
                    break;
                }

                this.lastNode.removeChild(this.current);
                if (hint.isFloatingFlow()) {
                    if (!this.context.containsFloat(hint.getSource()) ||
                            hint.isStale()) {
                        this.addHint(hint);
                    }
                } else {
                    this.state = this.current.resolveItem(hint, this.context, this.current.getKind());
                    if (this.state != 1) {
                        return this.state == 9;
                    }
                }

                // The hint's last node becomes the point from which prepareNext finds the next target.
                this.firstNode = (LayoutHolder) hint.getEnd();
                this.prepareNext();
            }

            return false;
        }
    }

    /**
     * Never returns true, so only processHints and advance can end resolve early. For 5 and 6 on a
     * line, firstNode moves to that line's last item. For 7 and 8, the following line is detached
     * and stepped too, at depth minus the target's y offset; for example, 500 minus 120 gives 380.
     */
    private boolean processStep() {
        if (this.state != 1) {
            return false;
        } else {
            this.fixParent();
            this.clearDangling();
            this.lastNode.removeChild(this.current);
            this.recordMark();
            this.stepper.setElement(this.lastNode, this.depth, this.isLeft);
            this.firstNode = this.stepper.getElement();
            this.state = this.stepper.getOffset();
            if (this.firstNode instanceof LineNode && (this.state == 5 || this.state == 6)) {
                this.firstNode = (LayoutHolder) ((LineNode) this.firstNode).findLastInLine();
            }

            if (this.state == 7 || this.state == 8) {
                LineNode tail = (LineNode) this.stepper.getElement().findNextPeer();
                tail.removeChild(this.current);
                this.stepper.setElement(tail, this.depth - this.lastNode.getYOffset(), this.isLeft);
            }

            return false;
        }
    }

    private void recordMark() {
        if (this.current.getKind() == 2) {
            this.mark = this.context.floatCount();
        }
    }

    /**
     * Applies only to kind-2 nodes. For example, mark 3 and a float count of 5 check floats 3 and
     * 4. Those starting inside firstNode get their exclusion applied and pending work released,
     * and then the level is resolved. With no new floats it returns 1.
     */
    private int collectNew() {
        if (this.current.getKind() != 2) {
            return 1;
        } else {
            int count = this.context.floatCount() - this.mark;
            if (count <= 0) {
                return 1;
            } else {
                for (int i = 0; i < count; ++i) {
                    PositionedBox hint = this.context.getFloat(this.mark + i);
                    if (isInside(hint.getStart(), this.firstNode)) {
                        this.context.applyFloatExclusion(hint, false);
                        this.context.releasePending(true);
                    }
                }

                return LayoutNode2.resolveLevel(this.firstNode, this.current.getKind());
            }
        }
    }

    /**
     * Returns true only when a kind-8 or kind-32 target resolves to 9. Any other non-1 result is
     * stored in state and ends the loop at the next check. Once state leaves 1, a continuation
     * part exists and nothing stopped the pass, it gets a linked part and changed is set.
     */
    private boolean advance() {
        if (this.state == 0) {
            return false;
        } else {
            LayoutPart nextNode = this.nextNode();
            if (this.lastNode != null && this.lastNode != nextNode) {
                int result;
                switch (this.lastNode.getKind()) {
                    case 8:
                        result = this.collectNew();
                        break;
                    case 32:
                        result = this.resolveRange((LineNode) this.lastNode, (LineNode) this.firstNode);
                        break;
                    default:
                        result = 1;
                }

                if (result != 1) {
                    this.state = result;
                    return this.state == 9;
                }
            }

            if (this.state != 1 && nextNode != null) {
                LayoutNode3 part;
                if (this.current instanceof BlockLayout) {
                    BlockLayout currentBlock = (BlockLayout) this.current;
                    LayoutBox box = (LayoutBox) currentBlock.getParentPart();
                    // A box with no next part links a null part.
                    if (box.getNextRowSibling() == null) {
                        part = null;
                    } else {
                        int type = currentBlock.getKind();
                        LayoutBox nextBox = box.getNextRowSibling();
                        part = type == 256 ? nextBox.getUpperBorder() : nextBox.getLowerBorder();
                    }
                } else {
                    part = this.state != 4 && this.state != 6 ?
                            this.current.previousSibling() :
                            ((LayoutBox) this.current).findNextInRow(false);
                }

                nextNode.addChild(part);
                this.changed = true;
            }

            return false;
        }
    }

    private void prepareNext() {
        if (this.state == 0) {
            this.firstNode = null;
            this.state = 1;
        }

        this.resolveTarget();
        this.clearRedundant();
        this.finishIfNull();
    }

    private void finishIfNull() {
        if (this.lastNode == null) {
            this.state = 2;
        }

    }

    LayoutNode2 getCurrent() {
        return this.current;
    }

    void addHint(PositionedBox hint) {
        this.current.dispatch(this.current, new FunctionCall(this.current, 4, -1, null, hint));
    }

    void addHints(PositionedBox[] items) {
        LayoutPart target = this.current.getKind() != 1024 ? this.current.findAncestorWithType(1024) : this.current;
        this.current.dispatch(this.current, new FunctionCall(target, 5, -1, null, new Object[]{items}));
    }

    /**
     * Returns true exactly when the pass ends with state 9. It returns false when tryResolveSimple
     * falls back to laying out and normalizing rows.
     */
    boolean resolve(LayoutNode2 current, int depth, boolean isFirst, boolean allowFrames) {
        this.init(current, depth, isFirst, allowFrames);

        do {
            if (this.state != 1 && this.state != 0) {
                return this.tryResolveSimple();
            }

            this.prepareNext();
            if (this.processHints()) {
                return true;
            }

            if (this.processStep()) {
                return true;
            }
        } while (!this.advance());

        return true;
    }

    /**
     * A pass that ended in state 9 reports no change even if parts were linked during it.
     */
    boolean hasChanged() {
        return this.state != 9 && this.changed;
    }

    /**
     * Bottom of the next visible part after firstNode, or 0 if there is none. For example, y
     * offset 120 and wrap height 30 give 150, which is kept until init resets the cache.
     */
    int getOffset() {
        if (this.cachedOffset == Integer.MIN_VALUE) {
            LayoutPart visible = this.getCurrent().findNextVisible(this.firstNode);
            int result;
            if (visible == null) {
                result = 0;
            } else {
                int offset = visible.getYOffset();
                result = offset + visible.getWrapHeight();
            }

            this.cachedOffset = result;
        }

        return this.cachedOffset;
    }

    LayoutHolder getFirstNode() {
        return this.firstNode;
    }
}
