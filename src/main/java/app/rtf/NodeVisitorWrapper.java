package app.rtf;

import java.util.Iterator;

/**
 * Gives every run of a new field result the formatting of one run of the field code, as the
 * CHARFORMAT switch asks: each run in the visited range gets its own copy of the source run's
 * properties. Without a source run the result keeps its formatting.
 */
class NodeVisitorWrapper implements NodeVisitor {

    private final RunContainer source;

    NodeVisitorWrapper(RunContainer source) {
        this.source = source;
    }

    @Override
    public void visit(PositionRange range) {
        if (this.source == null) {
            return;
        }
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            Object node = iterator.next();
            if (node instanceof RunContainer && node != this.source) {
                ((RunContainer) node).apply((FormatProperties) this.source.getRunProps().cloneAttrs());
            }
        }
    }
}
