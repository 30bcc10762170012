/*
 * Restructures a tree of containers so each RunStyle node sits at the depth its LayoutBox2
 * operation asks for, depth being the number of CellLayout ancestors. select either makes an
 * already laid-out operation current or runs replaceOperation. replaceOperation links the new
 * operation after the old one; for structure-changing types it splits the node (rotateWithOp,
 * rotate) and calls itself again on the part at the requested indent. Deeper targets get table,
 * row and cell levels from createChain, and shallower ones climb out through rotateChain. attach
 * walks following nodes and lets fixNeighbours call resetLeft on containers whose path differs
 * from that of the next operation's run.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import pdf.ArrayUtil;
import pdf.ListUtils;

/**
 * Keeps RunStyle nodes nested according to the indent of their LayoutBox2 operations.
 * Splits nodes, builds or unwinds container chains and relinks neighbours when an operation changes.
 */
class TreeBalancer {

    private RunStyle node;
    private LayoutBox2 op;

    TreeBalancer(RunStyle node, LayoutBox2 op) {
        this.node = node;
        this.op = op;
    }

    /**
     * Splits off the node's left part and places it at the requested nesting depth, returning the
     * new part. Depth comes from depthOf(); afterParent inserts after the node instead of at
     * it.
     */
    /**
     * The nesting depth of a node: the number of table cells around it, one for each table, row
     * and cell triple that createChain builds.
     */
    private static int depthOf(LayoutNode7 node) {
        int depth = 0;
        for (LayoutNode7 handler = node.getHandler(); handler != null; handler = handler.getHandler()) {
            if (handler instanceof CellLayout)
                depth++;
        }
        return depth;
    }

    /**
     * The node's left part is what gets placed. At equal depth it joins the node's own container,
     * anchored on the node, or on its next sibling with afterParent. A deeper target makes it the
     * first child of a new innermost cell; raising depth 1 to 3 builds two table, row and cell
     * triples. A shallower target goes into the container above the one rotateChain returns.
     */
    private static RunStyle rotate(RunStyle node, int requestedDepth, boolean afterParent) {
        LayoutNode7 anchor = node;
        RunStyle splitNode = (RunStyle) node.getLeftPart();
        int currentDepth = depthOf(node);
        LayoutNode7 parent;
        if (requestedDepth == currentDepth) {
            parent = node.getHandler();
            if (afterParent)
                anchor = anchor.getNext();
        } else {
            if (requestedDepth > currentDepth) {
                CellLayout container = createChain(node, requestedDepth - currentDepth, afterParent);
                container.onSplit(null, null, splitNode);
                return splitNode;
            }
            anchor = rotateChain(node, currentDepth - requestedDepth, afterParent);
            parent = anchor.getHandler();
            if (afterParent)
                anchor = anchor.getNext();
        }
        parent.onSplit(anchor, null, splitNode);
        return splitNode;
    }

    /**
     * Each position uses three relinkStep calls, one per cell, row and table level that
     * createChain nests. The container returned by one step is the node for the next, so current
     * ends that many levels up. One more step relinks around it, making four calls in all when
     * positions is 1.
     */
    private static LayoutNode7 rotateChain(LayoutNode7 head, int positions, boolean afterParent) {
        LinkedNodeList sibling = (LinkedNodeList) head.getHandler();
        LayoutNode7 current = head;
        while (positions-- > 0) {
            LinkedNodeList[] wrapper = new LinkedNodeList[] { sibling };
            LayoutNode7 candidate = relinkStep(wrapper, current, afterParent);
            candidate = relinkStep(wrapper, candidate, afterParent);
            current = relinkStep(wrapper, candidate, afterParent);
            sibling = wrapper[0];
        }
        LinkedNodeList[] wrapper = new LinkedNodeList[] { sibling };
        relinkStep(wrapper, current, afterParent);
        return current;
    }

    // Moves the node's trailing part under the current anchor, then steps the anchor one level up.
    // Returns the anchor that was used.
    private static LayoutNode7 relinkStep(LinkedNodeList[] anchor, LayoutNode7 node, boolean afterParent) {
        // Something moves only when it lies on the side being split off: a previous sibling when
        // splitting at the node, or a next sibling when splitting after it. Otherwise the anchor
        // just climbs.
        if (node.getPrev() != null && !afterParent || node.getNext() != null && afterParent)
            anchor[0].addChild(afterParent ? node.getNext() : node);
        LinkedNodeList used = anchor[0];
        anchor[0] = (LinkedNodeList) used.getHandler();
        return used;
    }

    private void updateLinks() {
        fixNeighbours(node);
    }

    private static void syncIndent(RunStyle node, LayoutBox2 op) {
        int newDepth = depthOf(node);
        if (newDepth != op.getIndent())
            op.setIndent(newDepth);
    }

    /**
     * A null oldOp and structure-neutral types are swapped in with no tree change. Other types go
     * in directly when the node has no last operation or its last one is oldOp's next part.
     * Otherwise the tree is split first, and the method calls itself on the chosen node.
     */
    private static void replaceOperation(RunStyle node, LayoutBox2 oldOp, LayoutBox2 newOp) {
        if (oldOp != null) {
            if (!NodeKinds.isStructureNeutral(newOp.getBoxType())) {
                if (node.getLast() == null || node.getLast() == oldOp.getNextPart()) {
                    swapOperations(node, oldOp, newOp);
                    unlinkOperation(node, newOp);
                    // A trailing operation of a group also unlinks its next part's run when that
                    // part changes structure.
                    if (newOp.isTrailingInGroup() && newOp.getNextPart() != null && !NodeKinds.isStructureNeutral(newOp.getNextPart().getBoxType()))
                        unlinkOperation(newOp.getNextPart().getRun(), newOp.getNextPart());
                    finishOperation(newOp);
                } else {
                    LayoutBox2 prevOpOld = oldOp.getNextPart();
                    RunStyle insertionNode;
                    // When oldOp's next part is in this node, the node is split after it and moved
                    // to newOp's indent only if its depth differs.
                    if (prevOpOld != null && prevOpOld.getRun() == node) {
                        rotateWithOp(node, prevOpOld);
                        insertionNode = node;
                        if (depthOf(insertionNode) != newOp.getIndent())
                            insertionNode = rotate(node, newOp.getIndent(), false);
                    } else {
                        // With no next part the new piece goes after the node. A structure-neutral
                        // next part at the same indent lends its run, and any other next part's
                        // run is split.
                        if (prevOpOld == null)
                            insertionNode = rotate(node, newOp.getIndent(), true);
                        else if (NodeKinds.isStructureNeutral(prevOpOld.getBoxType()) && prevOpOld.getIndent() == newOp.getIndent())
                            insertionNode = prevOpOld.getRun();
                        else
                            insertionNode = rotate(prevOpOld.getRun(), newOp.getIndent(), false);
                    }
                    replaceOperation(insertionNode, oldOp, newOp);
                }
            } else {
                syncIndent(node, newOp);
                swapOperations(node, oldOp, newOp);
            }
        } else {
            swapOperations(node, oldOp, newOp);
        }
        RangeEditor.discardArgs(node.getContent(), Boolean.valueOf(true));
    }

    // Path of containers from the outermost one down to the node's direct container.
    private static LayoutNode7[] collectNodes(LayoutNode7 node) {
        ArrayList<LayoutNode7> list = new ArrayList<LayoutNode7>();
        for (; node != null; node = node.getHandler())
            ListUtils.append(list, node);
        // The top ancestor, last in the list, is dropped and the node itself kept: node, cell,
        // row, table and story give table, row, cell, node. A node with no handler gives an empty
        // array.
        LayoutNode7[] array = new LayoutNode7[list.size() - 1];
        ListUtils.copyToArray(list, 0, array, 0, list.size() - 1);
        ArrayUtil.reverse(array);
        return array;
    }

    // Nests the given number of table, row and cell levels below the node's container.
    private static CellLayout createChain(LayoutNode7 root, int depth, boolean afterParent) {
        LayoutNode7 child = afterParent ? root.getNext() : root;
        LinkedNodeList current = (LinkedNodeList) root.getHandler();
        CellLayout leaf = null;
        while (depth > 0) {
            TableLayoutNode table = new TableLayoutNode();
            // Only the first table is placed relative to child in the original container; each
            // deeper table goes into the new cell with no anchor.
            current.onSplit(child, null, table);
            LinkedNodeList row = new RowLayout();
            table.onSplit(null, null, row);
            leaf = new CellLayout();
            row.onSplit(null, null, leaf);
            depth--;
            current = leaf;
            child = null;
        }
        return leaf;
    }

    private void replaceWith(LayoutBox2 newOp) {
        replaceOperation(node, op, newOp);
    }

    private static void fixNeighbours(RunStyle node) {
        // Requires a last operation on the node; nothing is done when that operation has no
        // following one.
        LayoutBox2 last = node.getLast().getNextSibling2();
        if (last == null)
            return;
        LayoutNode7[] nodePath = collectNodes(node);
        LayoutNode7[] nextPath = collectNodes(last.getRun());
        // Where the two paths hold different containers, this node's container gets resetLeft
        // unless NodeKinds puts the last operation's type at that level. Index 0 is checked with
        // the root-level test.
        if (nodePath[0] != nextPath[0] && !NodeKinds.isRootLevel(node.getLast().getBoxType()))
            nodePath[0].resetLeft();
        int i;
        // With a path of length 8 and a long enough next path, the loop compares indexes 1 to 3
        // with no type test. Indexes 4, 5 and 6 face the great-grandparent, grandparent and parent
        // tests, and 7, the node, faces the run-level test. A path of length 5 does the same from
        // index 1.
        if (5 < nodePath.length) {
            for (i = 1; i < nodePath.length - 4 && i < nextPath.length - 1; i++) {
                if (nodePath[i] != nextPath[i])
                    nodePath[i].resetLeft();
            }
        } else {
            i = 1;
        }
        if (2 < nodePath.length && i < nextPath.length - 1) {
            if (nodePath[i] != nextPath[i] && !NodeKinds.isGreatGrandparentLevel(node.getLast().getBoxType()))
                nodePath[i].resetLeft();
            i++;
            if (nodePath[i] != nextPath[i] && !NodeKinds.isGrandparentLevel(node.getLast().getBoxType()))
                nodePath[i].resetLeft();
            i++;
            if (nodePath[i] != nextPath[i] && !NodeKinds.isParentLevel(node.getLast().getBoxType()))
                nodePath[i].resetLeft();
            i++;
        }
        if (nodePath[i] != nextPath[i] && !NodeKinds.isRunLevel(node.getLast().getBoxType()))
            nodePath[i].resetLeft();
    }

    private static void unlinkOperation(RunStyle node, LayoutBox2 op) {
        LayoutNode7 newParent;
        LayoutNode7 current = node;
        // Box type 21537 leaves the tree as it is.
        if (op.getBoxType() == 21537)
            return;
        // A root-level type hands the node to its handler's addChild when the node has a previous
        // sibling. Otherwise each of the parent, grandparent and great-grandparent tests passes
        // the node or the matching ancestor to the container above it, again only when it has a
        // previous sibling.
        if (!NodeKinds.isRootLevel(op.getBoxType())) {
            if (NodeKinds.isParentLevel(op.getBoxType()) && node.getPrev() != null)
                node.getHandler().addChild(node);
            if (NodeKinds.isGrandparentLevel(op.getBoxType()) && node.getHandler().getPrev() != null)
                node.getHandler().getHandler().addChild(node.getHandler());
            if (!NodeKinds.isGreatGrandparentLevel(op.getBoxType()) || node.getHandler().getHandler().getPrev() == null)
                return;
            newParent = node.getHandler().getHandler().getHandler();
            current = node.getHandler().getHandler();
        } else {
            if (node.getPrev() == null)
                return;
            newParent = node.getHandler();
        }
        newParent.addChild(current);
    }

    private static void swapOperations(RunStyle node, LayoutBox2 oldOp, LayoutBox2 newOp) {
        // newOp is linked between oldOp and oldOp's next part. It becomes the node's first or last
        // operation when the node has none, or when the current first or last one links to newOp.
        newOp.previousPart = oldOp;
        newOp.nextPart = (oldOp == null) ? null : oldOp.getNextPart();
        if (newOp.getNextSibling2() != null)
            newOp.getNextSibling2().nextPart = newOp;
        if (newOp.getNextPart() != null)
            newOp.getNextPart().previousPart = newOp;
        if (node.getFirst() == null || node.getFirst().getNextPart() == newOp)
            node.setFirst(newOp);
        if (node.getLast() == null || node.getLast().getNextSibling2() == newOp)
            node.setLast(newOp);
        newOp.setOwnerNode(node);
        node.resolveRun(newOp).insertBefore(newOp);
        // Once placed, the box gets pass 1 through its story's queue: a list label placeholder
        // (FallbackTextLayer) then lays out its label in front of the paragraph's text.
        node.dispatch(newOp, new FunctionCall(newOp, 1, -1, null));
        FlagUpdater.updateChain(newOp);
        FlagUpdater.updateNode(newOp);
        node.resetOffsets();
    }

    private static void finishOperation(LayoutBox2 op) {
        KeyedEntry w;
        // Each level the type marks gets its own settings: the run gets paragraph properties, and
        // its handler gets the paragraph format unless the type is also grandparent-level. The
        // format settings go two levels up and the style format three levels up. A root-level
        // operation instead sets shape properties on the story ancestor, but only for numbered
        // content.
        if (NodeKinds.isRunLevel(op.getBoxType()))
            op.getRun().setContext(op.getParaProps());
        if (!NodeKinds.isRootLevel(op.getBoxType())) {
            if (NodeKinds.isParentLevel(op.getBoxType()) && !NodeKinds.isGrandparentLevel(op.getBoxType()))
                op.getRun().getHandler().setContext(op.getParagraphFormat());
            if (NodeKinds.isGrandparentLevel(op.getBoxType()))
                op.getRun().getHandler().getHandler().setContext(op.getFormatSettings());
            if (NodeKinds.isGreatGrandparentLevel(op.getBoxType())) {
                LayoutNode7 ve = op.getRun().getHandler().getHandler().getHandler();
                w = op.getStyleFormat();
                ve.setContext(w);
            }
        } else if (op.getContent().isNumbered()) {
            LayoutNode7 ve = op.getRun().findStoryAncestor();
            w = op.getShapeProps();
            ve.setContext(w);
        }
        op.resetFlags();
    }

    // Splits the node after the given operation, moving the following operations into a new node.
    private static void rotateWithOp(RunStyle node, LayoutBox2 op) {
        // Nothing happens unless the operation has a following sibling inside this same node.
        if (op.getNextSibling2() == null || node != op.getNextSibling2().getRun())
            return;
        RangeEditor.discardArgs(node.getContent(), Boolean.valueOf(true));
        if (op.getParentLayout().getLastElement() != op)
            op.getParentLayout().replaceChildren(op.getNextSibling(), null);
        RunStyle owner = (RunStyle) node.getLeftPart();
        // The left part becomes the owner of everything after op and joins the node's container,
        // anchored on the node.
        node.getHandler().onSplit(node, null, owner);
        // The node keeps the line parts up to op's layout, and those collected from the next
        // sibling's layout go to owner. The links between the two groups are cut at both ends.
        node.setTail(op.getParentLayout());
        List<LayoutPart> leadTokens = node.collectItems((LayoutPart) op.getNextSibling2().getParentLayout(), (LayoutPart) null);
        Iterator<LayoutPart> tIt = leadTokens.iterator();
        while (tIt.hasNext())
            tIt.next().setOwnerNode(owner);
        owner.setHead((LineNode) leadTokens.get(0));
        owner.setTail((LineNode) leadTokens.get(leadTokens.size() - 1));
        op.getParentLayout().previousPart = null;
        op.getNextSibling2().getParentLayout().nextPart = null;
        node.setLast(op);
        // The operations after op move to owner in the same way, with op left as the node's last.
        List<LayoutPart> opItems = node.collectItems((LayoutPart) op.getNextSibling2(), (LayoutPart) null);
        Iterator<LayoutPart> pIt = opItems.iterator();
        while (pIt.hasNext())
            pIt.next().setOwnerNode(owner);
        owner.setFirst((LayoutBox2) opItems.get(0));
        owner.setLast((LayoutBox2) opItems.get(opItems.size() - 1));
        RangeEditor.discardArgs(node.getContent(), Boolean.valueOf(true));
    }

    void select(LayoutBox2 newOp) {
        if (newOp.isLastInLine2())
            return;
        // An operation already in a run becomes current without restructuring.
        if (!newOp.hasLayoutInfo())
            replaceWith(newOp);
        // The new operation's run becomes current, so later calls restructure from where newOp now
        // sits.
        this.op = newOp;
        this.node = newOp.getRun();
    }

    void attach(RunStyle newNode) {
        // The stop point is taken before node is overwritten: it is the box after the current
        // node, or the node itself when none follows.
        RunStyle stop = node.nextBox();
        if (stop == null)
            stop = node;
        do {
            this.node = newNode;
            // A null box ends the walk and leaves node null; otherwise node is left at the stop
            // box after its links are fixed.
            if (this.node == null)
                break;
            updateLinks();
            if (this.node == stop)
                break;
            newNode = this.node.nextBox();
        } while (true);
    }
}
