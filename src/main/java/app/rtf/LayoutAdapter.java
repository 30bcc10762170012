/*
 * Combiner that ignores first and flag and returns second imported from source into target by a
 * NodeImporter.
 */
package app.rtf;

class LayoutAdapter implements Combiner {
    private NodeImporter delegate;

    LayoutAdapter(DocumentBase source, DocumentBase target) {
        delegate = new NodeImporter(source, target, 0);
    }

    @Override
    public Attribute2 combine(Attribute2 first, Attribute2 second, boolean flag) {
        return delegate.importNode(second, true);
    }
}
