package app.rtf;

import java.util.HashSet;
import java.util.Set;

/**
 * Options of an attribute merge: the attribute keys that the merge must not copy.
 */
class MergeOptions {
    private final Set<Integer> excludedKeys = new HashSet<Integer>();

    MergeOptions() {
    }

    /**
     * Keeps the attribute key out of every merge made with these options.
     */
    void exclude(int key) {
        excludedKeys.add(Integer.valueOf(key));
    }

    boolean isExcluded(int key) {
        return excludedKeys.contains(Integer.valueOf(key));
    }
}
