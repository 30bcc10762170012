package app.rtf;

import java.util.Iterator;

/// A range of document nodes between a start and an end position.
class PositionRange implements Iterable
{
    private NodeRange start;
    private NodeRange end;

    static PositionRange EMPTY =
        new PositionRange(NodeRange.EMPTY_RANGE, NodeRange.EMPTY_RANGE);

    PositionRange(DocNode init1, DocNode init2)
    {
        this(init1, true, init2, true);
    }

    PositionRange(DocNode first,
                  boolean includeFirst,
                  DocNode last,
                  boolean includeLast)
    {
        // An excluded first node starts the range at its end, and an excluded last node ends it at
        // its start.
        this(includeFirst ? NodeRange.ofStart(first) : NodeRange.ofEnd(first),
            includeLast ? NodeRange.ofEnd(last) : NodeRange.ofStart(last));
    }

    PositionRange(NodeRange init1, NodeRange r)
    {
        start = init1;
        end = r;
    }

    /**
     * Creates a range from the start of the first node to the end of the second.
     */
    static PositionRange of(DocNode s, DocNode e)
    {
        return new PositionRange(s.getStartRange(), e.getEndRange());
    }

    /**
     * A whole end gives the end node itself. Otherwise the result is its next sibling, or its
     * parent when it has none.
     */
    private DocNode resolveEnd()
    {
        DocNode he = end.node();

        if (end.isWhole())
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
        if (start.node().getType() == 15 &&
            !start.isFull())
        {
            TextNode ts = (TextNode)start.node();
            int existingIndex = start.offset();
            ts.splitLeft(existingIndex);

            start.advance();

            // When start and end share the node, the end offset drops by the split length. For
            // example, offsets 3 and 10 give 7. An offset of -1 is left unchanged.
            if (startsAtBoundary() && end.offset() != -1)
            {
                end.setOffset(end.offset() - existingIndex);
            }
        }

        // A type 15 end with a positive offset is split there, and the offset is then cleared.
        if (end.node().getType() == 15 &&
            end.offset() > 0)
        {
            TextNode te = (TextNode)end.node();

            te.splitRight(end.offset());
            end.clearOffset();
        }
    }

    void walk(RecordVisitor call, Combiner method)
        throws Exception
    {
        ActionStepper m = new ActionStepper(this, call, method);

        m.runAll();
    }

    DocNode normalize()
    {
        // Splitting comes first so the end is resolved on the split nodes. The end is resolved
        // before NodeRemover runs.
        trimRange();

        DocNode he = resolveEnd();

        NodeRemover.execute(this, true);

        return he;
    }

    boolean startsAtBoundary()
    {
        return start.sameNodeAs(end);
    }

    boolean hasStart()
    {
        return !start.isFull();
    }

    boolean hasEnd()
    {
        return !end.isWhole();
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
        return ShapeUtil.getShapeAt(start.node(), level) ==
            ShapeUtil.getShapeAt(end.node(), level);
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
        return start.isPartial() || end.isPartial();
    }

    /**
     * Returns a value indicating whether this range is empty.
     */
    boolean isEmpty()
    {
        // For a type 15 end, the range is empty when both ends share the node and the start offset
        // is not before the end offset. For example, 5 and 5 is empty.
        if (getEnd().node().getType() != 15)
        {
            return start.precedes(end);
        }

        return start.sameNodeAs(end) &&
            (start.offset() >= end.offset() || start.isFull());
    }

    @Override
    public Iterator iterator()
    {
        return new ResultIterator(this);
    }
}
