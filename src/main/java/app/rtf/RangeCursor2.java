/*
 * Steps a NodeRange position through a PositionRange, one move per advance call, and reports
 * whether a position is available. The first call copies the start, and later calls move that copy
 * until the end node stops it. reset drops the copy so iteration restarts at the start.
 */
package app.rtf;

class RangeCursor2
{
    private NodeRange currentRange;
    private PositionRange source;

    RangeCursor2(PositionRange ctx)
    {
        this.source = ctx;
    }

    /**
     * Can stop only while on the end's node: then it stops when off the start's node, at the end
     * position itself, or on a non-composite node with isCurrent set.
     */
    private boolean shouldSkip(boolean isCurrent)
    {
        if (!this.matchesSource())
        {
            return false;
        }
        if (!this.isAcceptedByFilter())
        {
            return true;
        }
        if (this.source.getEnd().isSamePosition(this.currentRange))
        {
            return true;
        }
        return !this.currentRange.getNode().isComposite() && isCurrent;
    }

    NodeRange getCurrentRange()
    {
        return this.currentRange;
    }

    /**
     * A boundary or empty source yields nothing. When the source has a start, the first call
     * returns true at the copied start before any move.
     */
    boolean advance(boolean isCurrent)
    {
        if (this.source.isBoundary() || this.source.isEmpty())
        {
            return false;
        }
        if (this.currentRange == null)
        {
            this.currentRange = this.source.getStart().copy();
            if (this.source.hasStart())
            {
                return true;
            }
        }
        if (shouldSkip(isCurrent))
        {
            return false;
        }
        if (!this.currentRange.advance(isCurrent))
        {
            return false;
        }
        // Without an explicit end, the stop test is repeated after the move.
        if (!this.source.hasEnd() && this.shouldSkip(isCurrent))
        {
            return false;
        }
        return true;
    }

    protected boolean isAcceptedByFilter()
    {
        return this.source.getStart().isSameNode(this.currentRange);
    }

    protected boolean matchesSource()
    {
        return this.source.getEnd().isSameNode(this.currentRange);
    }

    boolean advanceNext()
    {
        return this.advance(true);
    }

    void reset()
    {
        this.currentRange = null;
    }
}
