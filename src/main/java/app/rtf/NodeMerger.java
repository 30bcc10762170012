package app.rtf;

/**
 * Merges the source into the target and returns the merged item.
 */
interface NodeMerger {
    Mergeable merge(Mergeable source, Mergeable target, boolean flag);
}
