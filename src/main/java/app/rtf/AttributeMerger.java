/*
 * Merges one node's formatting into another: merge hands the pair to the base mergeItems and
 * returns the target, and the mergeNodes hook runs mergeBase before copying run attributes the
 * source inherits from its first style.
 */
package app.rtf;

import pdf.AttributeMap;

class AttributeMerger extends AttributeMergerBase implements NodeMerger {

    AttributeMerger(MergeOptions options) {
        super(options);
    }

    // Copies the first style's run attributes into the target unless the source sets them directly.
    private void mergeRunAttributes(MergeNode source, MergeNode target) {
        // Without options no style attributes are copied.
        if (getOptions() == null) {
            return;
        }
        RunAttributes styleAttributes = source.getStyleChain().getAttributes(0);
        RunAttributes ownAttributes = source.getRunAttributes();
        AttributeMap targetAttributes = target.getRunAttributes();
        for (int index = 0; index < styleAttributes.size(); index++) {
            // One-element arrays serve as out-parameters that getEntry fills with the entry's key
            // and value.
            int[] keys = {0};
            Object[] values = {null};
            styleAttributes.getEntry(index, keys, values);
            int key = keys[0];
            Object value = values[0];
            if (!isExcluded(key) && ownAttributes.get(key) == null) {
                if (value instanceof ToggleValue) {
                    // Only an ACTIVE toggle is copied, and it is written as APPLIED; other toggle
                    // values are never written.
                    if (value == ToggleValue.ACTIVE && !isSetIn(key, source)) {
                        targetAttributes.put(key, ToggleValue.APPLIED);
                    }
                } else if (!isSetIn(key, source)) {
                    targetAttributes.put(key, value);
                }
            }
        }
    }

    @Override
    public Mergeable merge(Mergeable source, Mergeable target, boolean flag) {
        // The flag is ignored.
        mergeItems(source, target);
        return target;
    }

    @Override
    protected void mergeNodes(MergeNode source, MergeNode target) {
        mergeBase(source, target);
        mergeRunAttributes(source, target);
    }
}
