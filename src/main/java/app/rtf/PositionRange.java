package app.rtf;

import java.util.Iterator;

/// A range of document nodes between a start and an end position.
class PositionRange implements Iterable
{
    private NodeRange start;
    private NodeRange end;

    static PositionRange EMPTY =
        new PositionRange(NodeRange.EMPTY_CURSOR, NodeRange.EMPTY_CURSOR);

    PositionRange(Attribute2 init1, Attribute2 init2)
    {
        this(init1, true, init2, true);
    }

    PositionRange(Attribute2 first,
                  boolean includeFirst,
                  Attribute2 last,
                  boolean includeLast)
    {
        // An excluded first node starts the range at its end, and an excluded last node ends it at
        // its start.
        this(includeFirst ? NodeRange.startingAt(first) : NodeRange.endingAt(first),
            includeLast ? NodeRange.endingAt(last) : NodeRange.startingAt(last));
    }

    PositionRange(NodeRange init1, NodeRange r)
    {
        start = init1;
        end = r;
    }

    /**
     * Creates a range from the start of the first node to the end of the second.
     */
    static PositionRange of(Attribute2 s, Attribute2 e)
    {
        return new PositionRange(s.getStartRange(), e.getEndRange());
    }

    /**
     * A whole end gives the end node itself. Otherwise the result is its next sibling, or its
     * parent when it has none.
     */
    private Attribute2 resolveEnd()
    {
        Attribute2 he = end.getNode();

        if (end.isAtEnd())
        {
            return he;
        }

        if (he.getNextSibling() != null)
        {
            return he.getNextSibling();
        }
        else
        {
            return he.getParentNode();
        }
    }

    /**
     * Splits text nodes at the start and end offsets.
     */
    void trimRange()
    {
        // A type 15 start that is not full is split at its offset, and start moves past the split.
        if (start.getNode().getType() == 15 &&
            !start.isAtStart())
        {
            TextNode ts = (TextNode)start.getNode();
            int existingIndex = start.getIndex();
            ts.splitLeft(existingIndex);

            start.setNode(ts);
            start.reset();

            // When start and end share the node, the end offset drops by the split length. For
            // example, offsets 3 and 10 give 7. An offset of -1 is left unchanged.
            if (startsAtBoundary() && end.getIndex() != -1)
            {
                end.setIndex(end.getIndex() - existingIndex);
            }
        }

        // A type 15 end with a positive offset is split there, and the offset is then cleared.
        if (end.getNode().getType() == 15 &&
            end.getIndex() > 0)
        {
            TextNode te = (TextNode)end.getNode();

            te.splitRight(end.getIndex());
            end.setNode(te);
            end.toEnd();
        }
    }

    void walk(RecordVisitor call, Combiner method)
        throws Exception
    {
        ActionStepper m = new ActionStepper(this, call, method);

        m.runAll();
    }

    Attribute2 normalize()
    {
        // Splitting comes first so the end is resolved on the split nodes. The end is resolved
        // before NodeRemover runs.
        trimRange();

        Attribute2 he = resolveEnd();

        NodeRemover.execute(this, true);

        return he;
    }

    boolean startsAtBoundary()
    {
        return start.isSameNode(end);
    }

    /**
     * Whether the range takes in some of its start node: the start is not at that node's end.
     */
    boolean hasStart()
    {
        return !start.isAtEnd();
    }

    /**
     * Whether the range takes in some of its end node: the end is not at that node's start.
     */
    boolean hasEnd()
    {
        return !end.isAtStart();
    }

    /**
     * Returns the start position of this range.
     */
    NodeRange getStart()
    {
        return start;
    }

    boolean sameTypeAt(int level)
    {
        return ShapeUtil.getShapeAt(start.getNode(), level) ==
            ShapeUtil.getShapeAt(end.getNode(), level);
    }

    /**
     * Returns the end position of this range.
     */
    NodeRange getEnd()
    {
        return end;
    }

    boolean isBoundary()
    {
        return start.isNull() || end.isNull();
    }

    /**
     * Returns a value indicating whether this range is empty.
     */
    boolean isEmpty()
    {
        // For a type 15 end, the range is empty when both ends share the node and the start offset
        // is not before the end offset. For example, 5 and 5 is empty.
        if (getEnd().getNode().getType() != 15)
        {
            return start.isSamePosition(end);
        }

        return start.isSameNode(end) &&
            (start.getIndex() >= end.getIndex() || start.isAtStart());
    }

    @Override
    public Iterator iterator()
    {
        return new ResultIterator(this);
    }
}
