/*
 * Lays out a run of line nodes starting at a given node. It continues to the first node whose
 * bottom passes a limit, lays out up to two more, and returns that first overflowing node. prepare
 * chooses between a format-checking LineLayouter path and a LineBreaker path, based on the start
 * node's content. resolveNode lays out each unresolved node again with the chosen engine. When a
 * node's bottom edge moves, it signals the layout part that owns the line.
 */
package app.rtf;

class LineLayoutBuilder {
    private LineLayouter leftTree;
    private int maxWidth;
    private boolean useFormatCheck;
    private LineBreaker pendingList;
    private LineNode startNode;

    private LineNode resolveNode(LineNode node) {
        // With format checking, a node counts as resolved only if every node from it along
        // getNextPart, up to its line's first node, is also resolved.
        if (node.isResolved() && useFormatCheck) {
            LineNode referenceNode = node.findFirstInLine();
            LineNode cursor = node;
            while (cursor != null) {
                if (!cursor.isResolved()) {
                    node.setResolved(false);
                    break;
                } else if (cursor == referenceNode) {
                    // accept current state as resolved
                    break;
                }
                cursor = cursor.getNextPart();
            }
        }
        if (!node.isResolved()) {
            // MIN_VALUE marks an unknown bottom, so any real bottom computed afterwards counts as
            // a change and notifies the owning part.
            int oldEnd = node.getYOffset() == Integer.MIN_VALUE || node.getHeight() == Integer.MIN_VALUE
                ? Integer.MIN_VALUE
                : node.getYOffset() + node.getHeight();

            if (useFormatCheck) {
                if (leftTree == null) {
                    leftTree = new LineLayouter();
                }
                leftTree.layout(node);
            } else {
                if (pendingList == null) {
                    pendingList = new LineBreaker();
                }
                pendingList.layout(node, Integer.MIN_VALUE);
            }
            if (node.getYOffset() + node.getHeight() != oldEnd) {
                LineNode firstNode = node.findFirstInLine();
                LayoutPart part = firstNode.getOwnerNode().getItemRoot(firstNode);
                if (part != null && part.isReady()) {
                    part.processFlag(3);
                }
            }
        }
        // With format checking, the caller gets the line's first node, so the next step continues
        // from the line start rather than from this node.
        return useFormatCheck ? node.findFirstInLine() : node;
    }

    private void prepare(LineNode node, int width) {
        this.startNode = node;
        this.maxWidth = width;

        boolean isUse;
        if (node.getContent().isNumbered()) {
            isUse = node.getParentPart().getKind() == 16 || !NodeUtils.hasRole(node);
        } else if (!node.getContent().isFloating()) {
            // Content that is neither numbered nor floating returns here, so useFormatCheck keeps
            // whatever the previous call set.
            return;
        } else {
            isUse = node.getParentPart().getKind() == 16;
        }
        this.useFormatCheck = isUse;
    }

    LineNode layoutRun(LineNode rootNode, int width) {
        prepare(rootNode, width);
        LineNode current = this.startNode;
        int lineFlag = 0;
        LineNode excess = null;
        // Example with a limit of 100 and node bottoms 40, 90, 130, 160, 200, 250: the node at 130
        // is returned, 160 and 200 are also resolved, and 250 is never reached. With no overflow,
        // the last visited node is returned.
        while (current != null && lineFlag <= 2) {
            current.setParentPart(this.startNode.getParentPart());

            LineNode resolved = resolveNode(current);
            if (lineFlag <= 0) {
                excess = resolved;
            }
            boolean match = resolved.getYOffset() + resolved.getHeight() > maxWidth;
            if (lineFlag > 0 || match) {
                lineFlag++;
            }

            if (CharClasses.isSpecialChar(resolved.findPrevToken().getBoxType())) {
                break;
            }
            current = resolved.getNextPart();
        }
        return excess;
    }
}
