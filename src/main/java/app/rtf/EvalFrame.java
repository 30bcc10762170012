/*
 * Carries the state for evaluating one field: the field node, the layout pipeline that computes
 * results, and an optional value provider. Frames form a chain through their parent links:
 * createChild builds a nested frame that shares its parent's pipeline and provider, and getRoot
 * walks back to the top. When a provider is attached, resolve and computeDescriptor defer to it
 * rather than to the pipeline. finishAll marks every ancestor stopped before flushing the
 * document.
 */
package app.rtf;

import java.util.Iterator;

class EvalFrame {
    private String label;
    private ExpressionParser context;
    private boolean ready = true;
    private IndexedValueProvider resolver;
    private Field node;
    private boolean finished;
    private boolean stopped;
    private EvalFrame parent;
    private LayoutPipeline runner;
    /**
     * Fields whose results releaseAll collapses; the list starts empty and is emptied after each
     * release.
     */
    private FieldList pending = new FieldList();
    private boolean applyFormat = true;

    private EvalFrame() {}

    EvalFrame(Field node) {
        this(node, new LayoutPipeline(node));
    }

    EvalFrame(Field node, LayoutPipeline runner) {
        this.node = node;
        this.runner = runner;
    }

    /**
     * The child shares its parent's pipeline and provider, but starts with its own empty pending
     * list, default flags, no label and no parser context.
     */
    static EvalFrame createChild(Field node, EvalFrame parent, int kind) {
        EvalFrame ec = new EvalFrame();
        ec.node = node;
        ec.runner = parent.runner;
        ec.parent = parent;
        ec.resolver = parent.resolver;

        return ec;
    }

    /**
     * Null until initContext is called on this frame.
     */
    ExpressionParser getContext() {
        return this.context;
    }

    /**
     * The page number format (section key 2010) for this frame's PAGE field: that of the section
     * whose page the field is laid out on while the layout's resolver is attached (a header or
     * footer may be inherited from an earlier section), else that of the given enclosing section.
     */
    int pageNumberStyle(SectionNode section) {
        return this.hasResolver() ? this.resolver.pageNumberStyle(this.node.getStart())
            : section.getDocumentHolder().getSpacing();
    }

    void setResolver(IndexedValueProvider resolver) {
        this.resolver = resolver;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    void initContext() {
        this.context = new ExpressionParser(this);
    }

    void setFinished(boolean value) {
        this.finished = value;
    }

    /**
     * With a provider attached, the provider's value for the node is returned, null included, and
     * the pipeline is not consulted; otherwise the pipeline's filter result is used.
     */
    Expression resolve() throws Exception {
        if (this.hasResolver()) {
            Expression value = this.resolver.evaluate(this.node);
            if (value != null) {
                return value;
            }
            return null;
        }
        return this.runner.findFilterResult(this.node);
    }

    void setStopped(boolean value) {
        this.stopped = value;
    }

    Object fetchValue() {
        return this.runner.findResult(this.node);
    }

    /**
     * Follows parent links to the first frame that has no parent, so a frame without a parent is
     * its own root.
     */
    EvalFrame getRoot() {
        EvalFrame root = this;
        while (root.hasParent()) {
            root = root.getParent();
        }
        return root;
    }

    /**
     * Returns the field's filter kind, paired with whether its field type is a reference type, or
     * null when the field is not to be processed. If the pipeline rejects kind 1 or 2, control
     * falls through to case 0 and gives null. Kind 3 always gives null while a provider is
     * attached. Any other kind throws.
     */
    IntFlagPair computeDescriptor() {
        int filterKind = FieldCodeTypes.typeOfNode(this.node);
        switch (filterKind) {
            case 1:
            case 2:
                if (this.runner.canProcessAt(this.node, filterKind)) {
                    return new IntFlagPair(filterKind,
                        FieldCodeTypes.isReferenceType(this.node.getFieldType()));
                }
            case 0:
                return null;
            case 3:
                if (this.hasResolver()) {
                    return null;
                }

                if (this.runner.canProcessAt(this.node, filterKind)) {
                    return new IntFlagPair(filterKind,
                        FieldCodeTypes.isReferenceType(this.node.getFieldType()));
                } else {
                    return null;
                }
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Marks each ancestor stopped, though not this frame itself, and then, if the field's document
     * has a layout engine, hands the pipeline a flush task for that document.
     */
    void finishAll() throws Exception {
        EvalFrame current = this.getParent();
        while (current != null) {
            current.setStopped(true);
            current = current.getParent();
        }

        Document2 doc = this.node.getDocument2();
        if (doc.hasLayoutEngine()) {
            this.runner.handleAt(new DocumentFlushTask(doc),
                4);
        }
    }

    /**
     * Collapses the result of each pending field in list order, then empties the list, so a second
     * call does nothing.
     */
    void releaseAll() {
        Iterator it = this.pending.iterator();
        while (it.hasNext()) {
            Field f = (Field) it.next();
            f.collapseResult();
        }
        this.pending.clear();
    }

    LayoutPipeline getRunner() {
        return this.runner;
    }

    boolean hasParent() {
        return this.parent != null;
    }

    EvalFrame getParent() {
        return this.parent;
    }

    boolean hasResolver() {
        return this.resolver != null;
    }

    String getLabel() {
        return this.label;
    }

    boolean isReady() {
        return this.ready;
    }

    boolean isFinished() {
        return this.finished;
    }

    boolean isStopped() {
        return this.stopped;
    }

    Field getNode() {
        return this.node;
    }

    // Whether the field's format switches are applied to its result; text supplied ready-made
    // with a mail merge value turns this off.
    void setApplyFormat(boolean value) {
        this.applyFormat = value;
    }

    boolean isApplyFormat() {
        return this.applyFormat;
    }

    // The value provider attached for this evaluation, such as the mail merge region being
    // filled; null when none is attached.
    Object getRegion() {
        return this.resolver;
    }
}
