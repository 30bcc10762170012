/*
 * Splits a field's range into a FetchableList of plain ranges and top-level nested fields. build
 * creates a builder whose walker spans the root field from start to end, run walks it once with a
 * ResultIterator, and getResult returns the list. The frames stack tracks open nested fields. Only
 * entries seen while the stack is empty join plain ranges, and a nested field is emitted only when
 * its closing entry empties the stack.
 */
package app.rtf;

import java.util.Stack;

/**
 * Splits the range of a field into plain ranges and nested fields.
 */
class ChainBuilder
{
    private FetchableList result;
    private PositionRange walker;
    private Field root;
    /**
     * Open entries of kinds 16 and 17; its size is the current nesting depth.
     */
    private Stack frames;

    ChainBuilder(Field context)
    {
        this.frames = new Stack();

        this.result = new FetchableList();

        this.root = context;
        this.walker = new PositionRange(
            this.root.getStart(), false,
            this.root.getEnd(), true);
    }

    /** Builds the list for <code>context</code>. */
    static FetchableList build(Field context)
    {
        ChainBuilder builder = new ChainBuilder(context);

        builder.run();

        return builder.getResult();
    }

    /** Adds <code>span</code> to the result unless it is a boundary.
     */
    private void addSegment(PositionRange span)
    {
        if (span.isBoundary())
            return;

        SourceWrapper info = new SourceWrapper(span);
        this.result.add(info);
    }

    /** Adds the range between <code>start</code> and <code>end</code> if both
     * are set. */
    private void addRange(NodeRange start, NodeRange end)
    {
        // Either end is null while no plain entry has been seen since the last reset, and then
        // nothing is added.
        if (start == null || end == null)
            return;

        addSegment(new PositionRange(start, end));
    }

    private void addNode(Field node)
    {
        // The resolver gets the root field's context, not one taken from node.
        ShapeResolver dummy = new ShapeResolver(node, this.root.getContext());

        this.result.add(dummy);
    }

    private boolean hasFrames()
    {
        return this.frames.size() > 0;
    }

    /** Walks the range, collecting plain ranges and the fields on the top
     * level. */
    void run()
    {
        Attribute2 field = null;
        NodeRange stop = null, start = null;
        boolean found = false;

        ResultIterator iterator = new ResultIterator(this.walker);

        // found is set after field markers and cleared by plain entries, and each findMatch call
        // receives its latest value.
        while (iterator.findMatch(true, found))
        {
            field = iterator.getCurrent();

            switch (field.getType())
            {
                case 9:
                case 10:
                case 21:
                case 22:
                case 23:
                    // skipped; the flag keeps its value
                    break;

                case 16:
                    // Flushes the plain range gathered so far before a top-level field opens.
                    // start is not cleared here; the field's closing entry clears it.
                    if (!hasFrames())
                        addRange(start, stop);

                    frames.push(field);
                    found = true;
                    break;

                case 17:
                    // A kind 17 or 18 entry met with no open frame flushes the pending range and
                    // ends the walk, so later entries are not read.
                    if (!hasFrames())
                    {
                        addRange(start, stop);

                        return;
                    }
                    frames.push(field);
                    found = true;
                    break;

                case 18:
                    {
                        if (!hasFrames())
                        {
                            addRange(start, stop);

                            return;
                        }

                        ToggleElement node = (ToggleElement)field;
                        // When the closing entry is enabled, the top frame is taken as the tail
                        // and the frame below it as the head; otherwise only the head is popped.
                        WrapperNode tail =
                            (node.isEnabled()
                                    ? (WrapperNode)this.frames.pop() : null);
                        FieldBeginChar head = (FieldBeginChar) this.frames.pop();

                        found = true;

                        // Still inside an outer field, so the closed field belongs to that field
                        // and adds nothing here.
                        if (hasFrames())
                            break;

                        Field current =
                            ElementFactory2.create(head, tail, node);

                        // With a root context or no separator the whole field becomes a node;
                        // otherwise only its inner range is kept as a plain segment.
                        if (this.root.hasContext()
                            || !current.hasSeparator())
                            this.addNode(current);
                        else
                            this.addSegment(current.getInnerRange());

                        // Starts a fresh plain range after the field. Example: entries a, 16, b,
                        // 18, c, 18 give range a, then the field, then range c, and the last 18
                        // ends the walk.
                        start = null;
                        break;
                    }

                default:
                    found = false;

                    if (!hasFrames())
                    {
                        // Only the first plain entry sets start, and each later one moves stop, so
                        // one range covers the whole run of plain entries.
                        if (start == null)
                            start = iterator.getRange().copy();

                        stop = iterator.getRange().copy();
                    }
                    break;
            }
        }
    }

    FetchableList getResult()
    {
        return this.result;
    }
}
