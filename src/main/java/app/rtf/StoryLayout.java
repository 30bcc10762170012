/*
 * Lays out one story of a document as a linked list of StoryPart children holding RunStyle nodes.
 * appendNode adds runs, creating the first part on demand. dispatch queues deferred calls, and
 * runChanges flushes them and re-dispatches every layout part until nothing is pending or a single
 * pass was asked for. renumber writes a resolved index into each line of numbered stories and -1
 * into the lines of others.
 */
package app.rtf;

abstract class StoryLayout extends LinkedNodeList
{
    private DocumentLayout document;
    private PendingQueue2 queue;
    private NodeCursor cursor;
    /**
     * Number of dispatch passes made by runChanges; nothing in this class resets it.
     */
    private int iterations;
    
    StoryLayout(final DocumentLayout document) {
        this.document = document;
    }
    
    private boolean hasPendingChanges() {
        // dispatch creates the queue lazily, so null means nothing was ever queued.
        return this.queue != null && !this.queue.isEmpty();
    }
    
    private StoryPart getFirstChildList() {
        return (StoryPart)this.getHead();
    }
    
    private StoryPart getLastChildList() {
        return (StoryPart)this.getTail();
    }
    
    private void applyChange(final boolean repeat) {
        this.queue.flush(repeat);
    }
    
    private static void clearNumbering(final LayoutNode7 node) {
        // Kind 32 nodes are RunStyle runs whose lines are reset; other lists recurse into their
        // children, and any other node is left as is.
        if (node.getKind() == 32) {
            for (LineNode item = ((RunStyle)node).getHead(); item != null; item = item.getNextPart()) {
                item.setResolvedIndex(-1);
            }
        }
        else if (node instanceof LinkedNodeList) {
            for (LayoutNode7 child = ((LinkedNodeList)node).getHead(); child != null; child = child.getPrev()) {
                clearNumbering(child);
            }
        }
    }
    
    @Override
    int getKind() {
        return 1;
    }
    
    boolean isNumbered() {
        return false;
    }
    
    boolean isFloating() {
        return false;
    }
    
    /**
     * Whether the story has lost the block that owns it. Only a story copied for a block
     * (HeaderFooterNode) has an owner to lose; the document's own stories never do.
     */
    boolean isDetached() {
        return false;
    }
    
    int getIterations() {
        return this.iterations;
    }
    
    NodeCursor getCursor() {
        if (this.cursor == null) {
            this.cursor = new NodeCursor();
        }
        // One cursor per story, created on first use and returned to every caller.
        return this.cursor;
    }
    
    // Items whose index is not a multiple of the step get a negative index.
    void renumber() {
        // Stories that are not numbered, the default here, get -1 on every line.
        if (!this.isNumbered()) {
            clearNumbering(this);
            return;
        }
        TableBlock previousBlock = null;
        int resolvedIndex = -1;
        for (StoryPart part = this.getFirstChildList(); part != null; part = (StoryPart)part.getPrev()) {
            final ShapeProperties shape = ((LayoutTreeNode)part).getShapeProperties();
            // A step of zero or less switches numbering off for the part and also keeps the modulo
            // below from dividing by zero.
            if (shape.getAnchorY2() <= 0) {
                clearNumbering(part);
            }
            else {
                // The counter carries over from earlier parts unless it is still unset or textTop
                // is 1, which restarts it at textRight for this part.
                if (resolvedIndex < 0 || shape.getTextTop() == 1) {
                    resolvedIndex = shape.getTextRight();
                }
                for (LayoutNode7 child = part.getHead(); child != null; child = child.getPrev()) {
                    // Runs that suppress line numbers and non-run children get -1 and do not
                    // advance the counter.
                    if (child.getKind() == 32 && !((RunStyle)child).getParams().isSuppressLineNumbers()) {
                        for (LineNode item = ((RunStyle)child).getHead(); item != null; item = item.getNextPart()) {
                            final TableBlock block = (TableBlock) item.getParentPart().getParentPart();
                            // With textTop 0 the counter restarts at textRight whenever the line's
                            // grandparent block changes; previousBlock carries over between parts.
                            if (previousBlock != block && shape.getTextTop() == 0) {
                                resolvedIndex = shape.getTextRight();
                            }
                            // With textRight 1 and step 5 the lines get -1, -2, -3, -4, 5, -6 and
                            // so on.
                            item.setResolvedIndex(resolvedIndex % shape.getAnchorY2() == 0 ? resolvedIndex : (-resolvedIndex));
                            ++resolvedIndex;
                            previousBlock = block;
                        }
                    }
                    else {
                        clearNumbering(child);
                    }
                }
            }
        }
    }
    
    int newNodeList() {
        // The base version throws, so a subclass must override it before appendNode is called on
        // an empty story.
        throw new IllegalStateException();
    }
    
    RunStyle appendNode(final LayoutBox2 run) {
        final RunStyle style = new RunStyle();
        StoryPart part;
        // The first run makes the first story part; later runs join the last part.
        if (this.isEmpty2()) {
            part = StoryPart.forType(this.newNodeList());
            this.onSplit(null, null, part);
            part.onSplit(null, null, style);
        }
        else {
            // Moves a copy rather than the shared cursor, then hands run to the box before the
            // cursor through copyInto.
            final NodeCursor copy = this.getCursor().copy();
            copy.movePrevious();
            ((LayoutBox2)copy.peekCurrent()).copyInto(run);
            part = this.getLastChildList();
            part.onSplit(part.getTail(), null, style);
        }
        style.setContext(run.getParaProps());
        // The main text's section part takes the run's section settings and the main text itself
        // the document's layout options (RangeNodeHandler reads them from its context).
        if (this.isNumbered()) {
            part.setContext(run.getShapeProps());
            this.setContext(run.getFormatOptions());
        }
        return style;
    }
    
    @Override
    void resetRight() {
    }
    
    @Override
    void dispatch(final Object target, final FunctionCall call) {
        // Calls are held until runChanges instead of running at once.
        if (this.queue == null) {
            this.queue = new PendingQueue2();
        }
        this.queue.enqueue(target, call);
    }
    
    @Override
    DocumentLayout getBounds() {
        return this.document;
    }
    
    boolean runChanges(final boolean repeat) {
        try {
            // endUpdate in the finally block closes the update even when a queued call or a
            // dispatch throws.
            this.beginUpdate(2);
            do {
                if (this.hasPendingChanges()) {
                    this.applyChange(repeat);
                }
                // Parts are re-dispatched only when the story is not ready; each such pass counts
                // one iteration and walks from getFirstItem through previousPart.
                if (!this.isReady()) {
                    ++this.iterations;
                    final NodeDispatcher dispatcher = new NodeDispatcher();
                    for (LayoutPart layoutPart = this.getFirstItem(); layoutPart != null; layoutPart = layoutPart.previousPart) {
                        dispatcher.dispatch(layoutPart);
                    }
                    this.setActive(true);
                }
            } while (this.hasPendingChanges() && repeat);
            return this.hasPendingChanges();
        }
        finally {
            this.endUpdate();
        }
    }
    
    @Override
    StoryLayout getContent() {
        return this;
    }
}
