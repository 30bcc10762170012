/*
 * Keeps a doubly linked chain of LayoutNode7 children. Head is the end reached by following
 * getNext, and tail is the end reached by following getPrev, so walks from head use getPrev and
 * walks from tail use getNext. onSplit links a node in and onChildRemoved unlinks it, and both
 * move head and tail as needed. The list detaches itself once it is empty. resetLeft, resetRight
 * and addChild re-run layout on nodes gathered with findPath.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;

import pdf.ListUtils;

abstract class LinkedNodeList extends LayoutNode7
{
    private LayoutNode7 head;
    private LayoutNode7 tail;

    @Override
    void resetLeft()
    {
        if (getPrev() == null)
            return;

        setContext(getPrev().getContext());

        List changes = getPrev().findPath(null, null);
        for (int i = 0; i < changes.size(); i++)
        {
            LayoutNode7 s = (LayoutNode7) changes.get(i);
            s.layoutBackward((LinkedNodeList) null);
        }
    }

    @Override
    void resetRight()
    {
        // Every node from tail onward is notified before any is refreshed, hence the two passes.
        for (LayoutNode7 n = getTail(); n != null; n = n.getNext())
            n.notifyItems();

        for (LayoutNode7 n = getTail(); n != null; n = n.getNext())
            n.refreshItems();
    }

    LayoutNode7 getHead()
    {
        return head;
    }

    LayoutNode7 getTail()
    {
        return tail;
    }

    boolean isEmpty2()
    {
        return getHead() == null;
    }

    /**
     * Walks getPrev starting at from, or at head when from is null, and stops before reaching to
     * or at the chain's end; with head A, then B, then tail C, findPath(null, null) gives [A, B,
     * C].
     */
    @Override
    List findPath(LayoutNode7 from, LayoutNode7 to)
    {
        ArrayList s;
        if (from == null)
            from = getHead();

        s = new ArrayList();
        for (; from != null && to != from; )
        {
            ListUtils.append(s, from);
            from = from.getPrev();
        }

        return s;
    }

    @Override
    void onSplit(LayoutNode7 prev, LayoutNode7 next, LayoutNode7 node)
    {
        // On an empty list both neighbours stay unset and the node becomes head and tail; with
        // head = tail = A, onSplit(null, null, B) sets A.next = B and makes B the head.
        if (next == null && prev == null && getHead() != null)
            next = getHead();

        if (next != null)
        {
            node.setNext(next.getNext());
            node.setPrev(next);
        }
        else if (prev != null)
        {
            node.setNext(prev);
            node.setPrev(prev.getPrev());
        }

        if (node.getPrev() != null)
            node.getPrev().setNext(node);

        if (node.getNext() != null)
            node.getNext().setPrev(node);

        if (getHead() == null || getHead().getNext() == node) setHead(node);

        if (getTail() == null || getTail().getPrev() == node) setTail(node);

        node.setHandler(this);
    }

    @Override
    void onChildRemoved(LayoutNode7 node)
    {
        if (getHead() == node) setHead(getHead().getPrev());
        if (getTail() == node) setTail(getTail().getNext());

        if (node.getNext() != null)
            node.getNext().setPrev(node.getPrev());
        if (node.getPrev() != null)
            node.getPrev().setNext(node.getNext());

        node.setNext(null);
        node.setPrev(null);
        node.setHandler(null);

        if (getHead() == null) detach();
    }

    @Override
    void addChild(LayoutNode7 node)
    {
        getHandler().onSplit(this, null, getLeftPart());
        if (node.getPrev() == null)
            return;

        List nodes = findPath(node.getPrev(), null);
        for (int i = nodes.size() - 1; i >= 0; i--)
        {
            LayoutNode7 n = (LayoutNode7) nodes.get(i);
            n.layoutForward((LinkedNodeList) null);
        }
    }

    void setHead(LayoutNode7 head)
    {
        this.head = head;
    }

    void setTail(LayoutNode7 tail)
    {
        this.tail = tail;
    }
}
