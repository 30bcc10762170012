/*
 * An ordered list of non-null strings.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;
import pdf.StringUtil;

public class StringList implements Iterable {
    private ArrayList items;

    StringList() {
        this.items = new ArrayList();
    }

    /**
     * Builds a new list by adding each string in iteration order. The strings themselves are
     * shared, not copied.
     */
    public StringList copy() {
        StringList result = new StringList();
        Iterator i = iterator();
        while (i.hasNext()) {
            result.add((String) i.next());
        }
        return result;
    }

    public void add(String value) {
        // Null is rejected before the append.
        StringUtil.requireNonNull(value, "value");
        ListUtils.append(this.items, value);
    }

    @Override
    public Iterator iterator() {
        // Returns the backing ArrayList's iterator, so its remove changes this list.
        return this.items.iterator();
    }
}
