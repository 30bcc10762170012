/*
 * Walks a node tree and reports whether any visited node carries an enabled format, content or a
 * revision mark. Each callback passes its test to flagResult, which returns 2 and sets hasMatch on
 * success and 0 otherwise; runOn starts the walk and returns hasMatch. hasMatch is never cleared,
 * so once set it stays true for later runOn calls on the same instance.
 */
package app.rtf;

class PropertyFlagVisitor extends RecordVisitor {
    private boolean hasMatch;

    private int flagResult(boolean flag) {
        if (!flag) {
            return 0;
        }
        hasMatch = true;
        return 2;
    }

    @Override
    public int visit(FormField node) {
        return flagResult(node.getFormat().isEnabled());
    }

    @Override
    public int visit(TextNode node) {
        return flagResult(node.getFormat().isEnabled());
    }

    @Override
    public int visit(ToggleElement node) {
        return flagResult(node.getFormat().isEnabled());
    }

    @Override
    public int visit(WrapperNode node) {
        return flagResult(node.getFormat().isEnabled());
    }

    @Override
    public int visit(FieldBeginChar node) {
        return flagResult(node.getFormat().isEnabled());
    }

    @Override
    public int visit(SymbolRun node) {
        return flagResult(node.getFormat().isEnabled());
    }

    boolean runOn(ParentNode node) throws Exception {
        node.accept(this);
        return hasMatch;
    }

    @Override
    public int visitLeave(ParagraphElement node) {
        return flagResult(node.hasContent());
    }

    @Override
    public int visitLeave(Footnote node) {
        return flagResult(node.buildText().isEnabled());
    }

    @Override
    public int visitLeave(GroupShape node) {
        return flagResult(node.getProperties().isEnabled());
    }

    /**
     * Content, element and section nodes test hasRevision rather than isEnabled.
     */
    @Override
    public int visitLeave(ContentNode node) {
        return flagResult(node.buildText().hasRevision());
    }

    @Override
    public int visitLeave(ElementNode node) {
        return flagResult(node.getAttributes().hasRevision());
    }

    @Override
    public int visitLeave(Comment node) {
        return flagResult(node.buildText().isEnabled());
    }

    @Override
    public int visitLeave(SectionNode node) {
        return flagResult(node.buildText().hasRevision());
    }

    @Override
    public int visitLeave(ShapeObject node) {
        return flagResult(node.getProperties().isEnabled());
    }

    @Override
    public int visitLeave(RunElement node) {
        return flagResult(node.buildText().isEnabled());
    }
}
