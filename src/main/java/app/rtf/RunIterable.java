/*
 * Iterates the nodes that nodesOfType(19, true) returns for a composite node, and
 * EmptyList.INSTANCE for any other node.
 */
package app.rtf;

import java.util.Iterator;

public class RunIterable implements Iterable<FormField> {

    private IndexedIterable items;

    RunIterable(Attribute2 node) {
        this.items = node.isComposite()
                ? ((ParentNode) node).nodesOfType(19, true)
                : EmptyList.INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }
}
