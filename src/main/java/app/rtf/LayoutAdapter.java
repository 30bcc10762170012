package app.rtf;

class LayoutAdapter implements Step {
    private NodeImporter delegate;

    LayoutAdapter(DocumentBase source, DocumentBase target) {
        delegate = new NodeImporter(source, target, 0);
    }

    /**
     * first and flag are unused; second is imported from source into target.
     */
    @Override
    public DocNode combine(DocNode first, DocNode second, boolean flag) {
        return delegate.importNode(second, true);
    }
}
