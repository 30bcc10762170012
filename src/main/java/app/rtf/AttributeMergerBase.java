package app.rtf;

/**
 * The base of the attribute mergers: copies a node's own run attributes into another node,
 * leaving out the keys the options exclude. Subclasses add to the node merge in mergeNodes.
 */
abstract class AttributeMergerBase {
    private final MergeOptions options;

    AttributeMergerBase(MergeOptions options) {
        this.options = options;
    }

    /**
     * May be null; then no key is excluded.
     */
    MergeOptions getOptions() {
        return options;
    }

    boolean isExcluded(int key) {
        return options != null && options.isExcluded(key);
    }

    /**
     * True when a style after the node's first one sets the key, so the first style's value does
     * not stand for the node.
     */
    boolean isSetIn(int key, MergeNode node) {
        MergeNode.StyleChain chain = node.getStyleChain();
        for (int level = 1; level < chain.size(); level++) {
            if (chain.getAttributes(level).get(key) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two merge nodes are merged by mergeNodes; any other pair by the target applying the source.
     */
    void mergeItems(Mergeable source, Mergeable target) {
        if (source instanceof MergeNode && target instanceof MergeNode) {
            mergeNodes((MergeNode) source, (MergeNode) target);
        } else {
            target.apply(source);
        }
    }

    /**
     * Copies every own run attribute of the source that is not excluded into the target.
     */
    void mergeBase(MergeNode source, MergeNode target) {
        RunAttributes from = source.getRunAttributes();
        RunAttributes to = target.getRunAttributes();
        for (int index = 0; index < from.size(); index++) {
            int key = from.keyAt(index);
            if (!isExcluded(key)) {
                to.put(key, from.getValueAt(index));
            }
        }
    }

    protected abstract void mergeNodes(MergeNode source, MergeNode target);
}
