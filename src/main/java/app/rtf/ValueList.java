/*
 * Wraps an ArrayList with value semantics: two lists are equal when they have the same size and
 * their items match pairwise in order under Equality.isEqual. The hash is computed once and
 * cached.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;
import pdf.Equality;
import pdf.ListUtils;

class ValueList {
    private int cachedHash = Integer.MIN_VALUE;
    /**
     * Left open to the package; the cached hash is not reset, so items must not change after
     * hashCode has first run.
     */
    ArrayList items;

    static {
        new ValueList();
    }

    public ValueList(ArrayList list) {
        if (list == null || list.size() == 0) {
            this.items = new ArrayList();
        } else {
            // A non-empty list is stored as its clone, so adding to or removing from the caller's
            // list later does not affect this one.
            this.items = ColorModels.cast(list.clone(), ArrayList.class);
        }
    }

    public ValueList(Object... values) {
        if (values == null || values.length == 0) {
            this.items = new ArrayList();
        } else {
            this.items = ListUtils.asList(values);
        }
    }

    public static boolean same(ValueList first, ValueList second) {
        // Returns false when either side is null, including when both are.
        if (first == null || second == null) {
            return false;
        }
        // Comparing cached hashes first rejects most unequal lists before any element is compared.
        if (first.hashCode() != second.hashCode()) {
            return false;
        }
        if (first.items.size() != second.items.size()) {
            return false;
        }
        for (int i = 0; i < first.items.size(); i++) {
            if (!Equality.isEqual(first.items.get(i), second.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return same(this, ColorModels.cast(o, ValueList.class));
    }

    // One-at-a-time hash over the element hash codes, computed once and cached.
    @Override
    public int hashCode() {
        // Integer.MIN_VALUE marks "not computed"; a list whose hash really is that value is
        // recomputed on every call.
        if (Integer.MIN_VALUE == this.cachedHash) {
            int i = 0;
            this.cachedHash = 0;
            while (i < this.items.size()) {
                // A null item adds nothing but is still mixed in, so its position still affects
                // the result.
                if (this.items.get(i) != null) {
                    this.cachedHash += this.items.get(i).hashCode();
                }
                int value = this.cachedHash + (this.cachedHash << 10);
                this.cachedHash = value;
                this.cachedHash = value ^ (value >> 6);
                i++;
            }
            // One item with hash 1: the loop gives 1 + 1024 = 1025, then 1025 ^ 16 = 1041. The
            // final mix gives 9369, then 9373, then 307143837. An empty list hashes to 0.
            i = this.cachedHash + (this.cachedHash << 3);
            this.cachedHash = i;
            this.cachedHash = i ^ (i >> 11);
            i = this.cachedHash + (this.cachedHash << 15);
            this.cachedHash = i;
            return i;
        }
        return this.cachedHash;
    }
}
