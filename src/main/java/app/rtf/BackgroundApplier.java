package app.rtf;

import java.util.Iterator;

/**
 * Walks the visited nodes and hands the document's value list to every node
 * of type 15.
 */
class BackgroundApplier implements NodeVisitor {

    private Attributes document;

    BackgroundApplier(Attributes document) {
        this.document = document;
    }

    @Override
    public void visit(PositionRange n) {
        // Without a document there are no defaults to hand out, so visiting changes nothing.
        if (document == null) {
            return;
        }
        Iterator it = ((Iterable) n).iterator();
        while (it.hasNext()) {
            Attribute2 attr = (Attribute2) it.next();
            // Every type-15 node receives the same default value list.
            if (attr.getNodeType() == 15) {
                TextNode nStyles = (TextNode) attr;
                nStyles.setValues((ValueList) document.getDefaults().getValues());
            }
        }
    }
}
