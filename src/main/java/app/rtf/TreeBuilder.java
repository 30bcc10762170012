/*
 * Matches field pieces with a stack. WrapperNode and FieldBeginChar nodes are pushed as they are
 * visited. Each ToggleElement pops a type 17 node and then a type 16 node, and emits a field built
 * from them. The static helpers run a ContentCollector or an ElementIndex over nodes and return
 * what it gathered.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/// Visitor that keeps field nodes on a stack and emits a field context
/// when a ToggleElement is visited.
///
abstract class TreeBuilder extends RecordVisitor
{
    /**
     * Holds pushed nodes until a ToggleElement takes them off; nodes that are never taken off
     * stay, and hasPending reports them.
     */
    private Stack stack = new Stack();

    static FieldList buildFrom(
Attribute2 copy, boolean capture)
    {
        ContentCollector collector = new ContentCollector(capture);

        collector.traverse(copy);

        return collector.getEvents();
    }

    static FieldList buildFromList(
ArrayList children, boolean capture)
    {
        ContentCollector collector = new ContentCollector(capture);

        // Children are traversed in list order into one collector, so their events end up in a
        // single result.
        for (int i = 0; i < children.size(); i++)
        {
            Attribute2 child = (Attribute2)children.get(i);
            collector.traverse(child);
        }

        return collector.getEvents();
    }

    static FieldList buildDefault(Attribute2 cu)
    {
        return buildFrom(cu, true);
    }

    private Attribute2 popIfType(int type)
    {
        if (stack.size() > 0)
        {
            Attribute2 top = (Attribute2)stack.peek();

            if (top != null && top.getType() == type)
            {
                return (Attribute2)stack.pop();
            }
        }

        return null;
    }

    static HashMap buildMap(
Attribute2 copy)
    {
        ElementIndex be = new ElementIndex();

        be.traverse(copy);

        return be.getByKey();
    }

    @Override
    public int visit(ToggleElement x)
    {
        // The type 17 node is popped first because it sits above its type 16 node; the result is
        // null when the top node has another type.
        WrapperNode res =
(WrapperNode)popIfType(
            17);

        FieldBeginChar fielEnd =
(FieldBeginChar)popIfType(
            16);

        if (fielEnd == null)
        {
            // With no type 16 node on top nothing is emitted, and any type 17 node already popped
            // is dropped.
            return 0;
        }

        emit(ElementFactory2.create(
        fielEnd, res, x));

        return 0;
    }

    @Override
    public int visit(WrapperNode bid)
    {
        stack.push(bid);

        return 0;
    }

    @Override
    public int visit(FieldBeginChar ph)
    {
        stack.push(ph);

        return 0;
    }

    protected abstract void emit(Field context);

    void traverse(Attribute2 node)
    {
        try
        {
            node.accept(this);
        }
        catch (Exception throwable)
        {
            // Checked exceptions from accept are wrapped, so traverse needs no throws clause.
            throw new RuntimeException(throwable);
        }
    }

    @Override
    boolean shouldVisit()
    {
        return false;
    }

    protected boolean hasPending()
    {
        return stack.size() > 0;
    }
}
