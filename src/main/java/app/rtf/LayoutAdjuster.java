/*
 * Runs up to three passes on a layout node that is not a BlockLayout, after first hiding it. Each
 * pass chooses a holder or line, adds its parent part's previous sibling to it with addChild, and
 * makes that target's container visible. applyDefault acts on paragraphs whose params report
 * isKeepLines, adjustBorder on those reporting isWidowControl, and fixLayout walks back over
 * holders whose params report isKeepNext. adjust returns true when the node ends up with no
 * parent.
 */
package app.rtf;

class LayoutAdjuster
{
    static boolean adjust(LayoutNode2 node, boolean skipFirst)
    {
        // Block layouts are left alone: not hidden, and false is returned.
        if (node instanceof BlockLayout)
        {
            return false;
        }

        node.setVisible(false);

        // Checked before each pass, so a pass runs only while the node still has a parent and
        // content at that moment.
        if (isLaidOut(node))
        {
            applyDefault(node);
        }

        if (isLaidOut(node))
        {
            adjustBorder(node, skipFirst);
        }

        if (isLaidOut(node))
        {
            fixLayout(node);
        }

        return !node.hasParent();
    }

    private static boolean isSimpleChain(LineNode node)
    {
        boolean rc = false;

        // Only a line in a kind-2 box that is not at its group start qualifies. It is a chain when
        // the next row sibling has content and this cell's point width equals the previous cell's.
        // Example: widths {100, 100} at cell 1 give true.
        if ((node.getParentPart().getKind() == 2) && !((LayoutBox)node.getParentPart()).isGroupStart())
        {
            LayoutBox box = (LayoutBox)node.getParentPart();
            int cell = box.getIndexInGroup();
            int[] widths = box.getOwner().getShapeProperties().getPoints();

            if (!box.getNextRowSibling().isEmpty() && (widths[cell - 1] == widths[cell]))
            {
                rc = true;
            }
        }

        return rc;
    }

    private static boolean isLaidOut(LayoutNode3 node)
    {
        return (node != null) && node.hasParent() && !node.isEmpty();
    }

    private static void applyDefault(LayoutNode3 node)
    {
        LineNode target = findTarget(node);

        if (target == null)
        {
            return;
        }

        // The target receives the previous sibling of its own parent part.
        target.addChild(target.getParentPart().previousSibling());
        target.getContainer().setVisible(true);
    }

    private static void adjustBorder(LayoutNode2 node, boolean skipFirst)
    {
        LineNode owner = null;

        // Only owners of kind 32 with widow control set, not the last line of their paragraph,
        // and with no space-like end token get this adjustment.
        if (node.lastChildNode() != null && node.lastChildNode().getKind() == 32)
        {
            owner = (LineNode)node.lastChildNode();
        }

        if (owner == null)
        {
            return;
        }

        if (!owner.getRunStyle().getParams().isWidowControl())
        {
            return;
        }

        if (owner.isTrailingInGroup())
        {
            return;
        }

        if (CharClasses.isSpaceLike(owner.findPrevToken().getBoxType()))
        {
            return;
        }

        // pickNode may step back to the line before, or return null when skipFirst rules out a
        // first child.
        LineNode target = pickNode(owner, skipFirst);

        if (target == null)
        {
            return;
        }

        target.addChild(target.getParentPart().previousSibling());
        target.getContainer().setVisible(true);
    }

    private static void fixLayout(LayoutNode2 node)
    {
        // Nodes that are empty or trailing in their group are skipped.
        if (node.isEmpty() || node.isTrailingInGroup())
        {
            return;
        }

        LayoutHolder holder = node.lastHolder();

        // A last holder of kind 32 that is not trailing in its group needs no change.
        if ((holder.getKind() == 32) && !holder.isTrailingInGroup())
        {
            return;
        }

        // Walks back while the holder's paragraph reports isKeepNext. The walk stops when
        // getLayoutParent finds nothing or a ready holder, and the holder becomes null once
        // getPreviousSibling leaves this node.
        while ((holder != null) && getNodeBox(holder).isKeepNext())
        {
            LayoutHolder next = getLayoutParent(holder);

            if ((next == null) || next.isLayoutReady())
            {
                break;
            }

            holder = getPreviousSibling(holder);

            if ((holder != null) && (holder.getParentPart() != node))
            {
                holder = null;
            }
        }

        // If the walk ran out, a kind-2 box that is not its parent's first child uses its first
        // holder. Otherwise the holder after the stopping point is used, or none if it was the
        // last child.
        if (holder == null)
        {
            if ((node.getKind() == 2) && !((LayoutBox)node).isFirstChildOfParent())
            {
                holder = node.firstHolder();
            }
        }
        else
        {
            if (holder.isLastChild())
            {
                holder = null;
            }
            else
            {
                holder = (LayoutHolder)holder.getNextSibling();
            }
        }

        if (holder != null)
        {
            holder.addChild(holder.getParentPart().previousSibling());
            holder.getContainer().setVisible(true);
        }
    }

    private static ParagraphProps getNodeBox(LayoutHolder holder)
    {
        // Kind 32 reads the paragraph params of its owning RunStyle. Other kinds recurse through
        // the first run of the width box's first style item until a kind-32 holder is reached.
        if (holder.getKind() == 32)
        {
            return ((RunStyle)holder.getOwnerNode()).getParams();
        }
        else
        {
            return getNodeBox(((WidthBox)((WidthBox)holder).getStyle().getFirstItem()).getFirstRun().firstHolder());
        }
    }

    private static LayoutHolder getPreviousSibling(LayoutHolder holder)
    {
        // Uses the owner's getNext, falling back to the handler's for kind 8. A table (kind 4)
        // gives its first child's first item, kinds 8 and 32 give their last item, and any other
        // kind throws.
        LayoutNode7 layout = holder.getOwnerNode().getNext();

        if ((layout == null) && (holder.getKind() == 8))
        {
            layout = holder.getOwnerNode().getHandler().getNext();
        }

        if (layout == null)
        {
            return null;
        }

        LayoutPart item;

        switch (layout.getKind())
        {
            case 4:
                item = ((TableLayoutNode)layout).getFirstChild().getFirstItem();

                break;
            case 8:
            case 32:
                item = layout.getLastItem();

                break;
            default:
                throw new IllegalStateException("Unexpected layout type.");
        }

        return (LayoutHolder)item;
    }

    private static LayoutHolder getLayoutParent(LayoutHolder holder)
    {
        // Mirror of the above using getPrev: a table gives its last child's first item, and kinds
        // 8 and 32 give their first item.
        LayoutNode7 layout = holder.getOwnerNode().getPrev();

        if ((layout == null) && (holder.getKind() == 8))
        {
            layout = holder.getOwnerNode().getHandler().getPrev();
        }

        if (layout == null)
        {
            return null;
        }

        LayoutPart item;

        switch (layout.getKind())
        {
            case 4:
                item = ((TableLayoutNode)layout).getLastChild().getFirstItem();

                break;
            case 8:
            case 32:
                item = layout.getFirstItem();

                break;
            default:
                throw new IllegalStateException("Unexpected layout type.");
        }

        return (LayoutHolder)item;
    }

    /**
     * Returns the first box's left part, but only for a node that has a box of its story after it
     * and holds child parts (LayoutNode3.isEmpty false), the last of kind 32.
     * The owner must also follow a non-space token and not be its paragraph's last line, and the
     * node must lie outside that box.
     */
    private static LineNode findTarget(LayoutNode3 node)
    {
        if (node.isEmpty() || node.isTrailingInGroup())
        {
            return null;
        }

        if (node.lastChildNode() == null || node.lastChildNode().getKind() != 32)
        {
            return null;
        }

        LineNode owner = (LineNode)node.lastChildNode();

        if (CharClasses.isSpaceLike(owner.findPrevToken().getBoxType()))
        {
            return null;
        }

        RunStyle box = owner.getRunStyle();

        // Only paragraphs whose params report isKeepLines qualify.
        if (!box.getParams().isKeepLines())
        {
            return null;
        }

        if (node.firstChildNode().getOwnerNode() == box)
        {
            return null;
        }

        if (owner.isTrailingInGroup())
        {
            return null;
        }

        return box.getHead();
    }

    private static boolean isVisibleNode(LineNode node)
    {
        // Visible means leading in its group or the first child; null is not visible.
        return (node != null) && (node.isLeadingInGroup() || node.isFirstChild());
    }

    /**
     * Returns null when skipFirst applies to a first child. When the line after this one is its
     * paragraph's last, it prefers the line before this one in the same parent part when that line
     * is visible and not a simple chain; otherwise it returns this node.
     */
    private static LineNode pickNode(LineNode node, boolean skipFirst)
    {
        LayoutNode3 parentPart = node.getParentPart();

        if (node.isFirstChild() && skipFirst)
        {
            return null;
        }

        // When the following line is not its paragraph's last, the node itself is used only if
        // visible, otherwise null.
        if (!node.getNextPart().isTrailingInGroup())
        {
            return isVisibleNode(node) ? node : null;
        }

        LineNode next = node.getPreviousPart();

        if (next == null)
        {
            return node;
        }

        // A previous line in another parent part is not used, so the node itself is returned.
        if (next.getParentPart() != parentPart)
        {
            return node;
        }

        if (next.isFirstChild() && skipFirst)
        {
            return null;
        }

        if (isVisibleNode(next) && !isSimpleChain(next))
        {
            return next;
        }

        return node;
    }
}
