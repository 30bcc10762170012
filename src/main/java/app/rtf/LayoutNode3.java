package app.rtf;

import java.util.ArrayList;

/**
 * A layout part that holds child parts. The children are the parts of the part chain from
 * firstChild to lastChild whose parent part is this one; a part joins by insertBefore and leaves by
 * removeChild. Both raise flag 1, as LayoutPart.onChildAdded and onChildRemoved do.
 */
abstract class LayoutNode3 extends LayoutPart
{
    private LayoutPart firstChild;
    private LayoutPart lastChild;
    /**
     * Set once the container has been laid out at its current place and width; a line whose
     * layout is dropped is marked not ready so that the next pass lays it out again.
     */
    private boolean ready;
    private boolean dirty;

    LayoutPart firstChildNode()
    {
        return this.firstChild;
    }

    LayoutPart lastChildNode()
    {
        return this.lastChild;
    }

    /** True while the container holds no child parts. */
    boolean isEmpty()
    {
        return this.firstChild == null;
    }

    LayoutPart getFirstChildNode()
    {
        return this.firstChild;
    }

    void setFirstChild(LayoutPart part)
    {
        this.firstChild = part;
    }

    void setLastChild(LayoutPart part)
    {
        this.lastChild = part;
    }

    /**
     * Adopts a part that already stands in the part chain. It becomes the first child when the
     * container is empty or the part comes just before the first child, and the last child when it
     * comes just after the last one.
     */
    void insertBefore(LayoutPart part)
    {
        part.setParentPart(this);
        if (this.firstChild == null || part.getNextSibling() == this.firstChild)
        {
            this.firstChild = part;
        }
        if (this.lastChild == null || part.getPreviousSibling() == this.lastChild)
        {
            this.lastChild = part;
        }
        this.processFlag(1);
    }

    /**
     * Drops a child; its neighbours take over the first and last positions. With notify set the
     * container is flagged as changed.
     */
    void removeChild(LayoutPart part, boolean notify)
    {
        LayoutPart next = part.getNextSibling();
        LayoutPart previous = part.getPreviousSibling();
        if (part == this.firstChild && part == this.lastChild)
        {
            this.firstChild = null;
            this.lastChild = null;
        }
        else if (part == this.firstChild)
        {
            this.firstChild = next;
        }
        else if (part == this.lastChild)
        {
            this.lastChild = previous;
        }
        part.setParentPart(null);
        part.onRemove();
        if (notify)
        {
            this.processFlag(1);
        }
    }

    /**
     * The children from start up to the last one, in order. A null start gives all children.
     */
    LayoutPart[] childrenFrom(LayoutPart start)
    {
        ArrayList parts = new ArrayList();
        boolean inRange = start == null;
        for (LayoutPart child = this.firstChild; child != null; child = child.getNextSibling())
        {
            if (child == start)
            {
                inRange = true;
            }
            if (inRange)
            {
                parts.add(child);
            }
            if (child == this.lastChild)
            {
                break;
            }
        }
        return (LayoutPart[]) parts.toArray(new LayoutPart[parts.size()]);
    }

    /**
     * Moves start and every child after it into target, ahead of the children target already
     * holds; a null target is a new container split off this one. The children before start stay
     * here.
     */
    void replaceChildren(LayoutPart start, LayoutNode3 target)
    {
        if (target == this)
        {
            return;
        }
        if (target == null)
        {
            target = this.splitPart();
        }
        LayoutPart[] moved = this.childrenFrom(start);
        if (moved.length == 0)
        {
            return;
        }
        LayoutPart keptLast = moved[0].getPreviousSibling();
        for (int i = 0; i < moved.length; i++)
        {
            moved[i].setParentPart(target);
        }
        if (target.lastChild == null)
        {
            target.setLastChild(moved[moved.length - 1]);
        }
        target.setFirstChild(moved[0]);
        if (moved[0] == this.firstChild)
        {
            this.firstChild = null;
            this.lastChild = null;
        }
        else
        {
            this.lastChild = keptLast;
        }
        this.processFlag(1);
        target.processFlag(1);
    }

    /**
     * The reverse of replaceChildren: the children of other come back into this container after
     * part, and other is left empty.
     */
    void swapParent(LayoutPart part, LayoutNode3 other)
    {
        if (other == null || other == this)
        {
            return;
        }
        LayoutPart[] moved = other.childrenFrom(null);
        for (int i = 0; i < moved.length; i++)
        {
            moved[i].setParentPart(this);
        }
        if (moved.length > 0)
        {
            if (this.firstChild == null)
            {
                this.firstChild = moved[0];
            }
            if (this.lastChild == null || this.lastChild == part)
            {
                this.lastChild = moved[moved.length - 1];
            }
        }
        other.setFirstChild(null);
        other.setLastChild(null);
        this.processFlag(1);
        other.processFlag(1);
    }

    /**
     * True at the last child of the innermost container, asked upward through the parents; the root
     * container ends the line.
     */
    @Override
    boolean isLastInLine()
    {
        if (this.getParentPart() == null)
        {
            return true;
        }
        return super.isLastInLine();
    }

    /**
     * Space kept free inside the container's left edge. A plain container has no border or
     * padding, so its content starts at its edge; containers with borders override this.
     */
    int leftInset()
    {
        return 0;
    }

    /**
     * Space kept free inside the container's right edge, zero for a plain container.
     */
    int rightInset()
    {
        return 0;
    }

    /**
     * Space kept free below the container's top edge; the content starts at the edge unless a
     * subclass adds a border or padding.
     */
    int topMargin()
    {
        return 0;
    }

    /**
     * Space kept free above the container's bottom edge, zero for a plain container.
     */
    int bottomMargin()
    {
        return 0;
    }

    /**
     * The part before this one in the part chain, whatever its layout parent (null at the start);
     * the walk over containers that lost their parent uses it.
     */
    LayoutNode3 getPreviousNode()
    {
        return (LayoutNode3) this.previousPart;
    }

    /**
     * The container that takes over where this one ends, into which overflowing children move and
     * from which they are pulled back: for a box the next box of its story (getNextRowSibling), on
     * this page or the next, otherwise the next sibling under the same parent; null when none
     * follows, so a move splits off a new container.
     */
    LayoutNode3 previousSibling()
    {
        return this instanceof LayoutBox ? (LayoutNode3) this.nextPart : (LayoutNode3) this.getNextSibling();
    }

    @Override
    boolean isReady()
    {
        return this.ready;
    }

    void setReady(boolean ready)
    {
        this.ready = ready;
    }

    /**
     * True from setDirty(true) until the part is marked clean again: it changed since its parent
     * last measured it.
     */
    boolean isDirty()
    {
        return this.dirty;
    }

    /**
     * Marking a part dirty also drops its cached layout info, so the next getLayoutInfo builds it
     * again from the changed content.
     */
    void setDirty(boolean dirty)
    {
        this.dirty = dirty;
        if (dirty)
        {
            this.setLayoutInfo(null);
        }
    }

    /**
     * The container's own handling, which subclasses run first through super: any flag drops the
     * cached layout info, and bit 2 is passed on to the parent, as a box does. It never consumes
     * the flag, so it returns false and the subclass goes on with its own bits.
     */
    @Override
    boolean processFlag(int flag)
    {
        this.setLayoutInfo(null);
        if ((flag & 2) != 0 && this.getParentPart() != null)
        {
            this.getParentPart().processFlag(flag);
        }
        return false;
    }
}
