/*
 * Typed list of ListNode children; findById scans in order and returns the first node whose level
 * equals the argument, or null.
 */
package app.rtf;

public class ItemCollection extends NodeList2<ListNode> {
    ItemCollection(ParentNode parent) {
        super(parent, 4, false, true);
    }

    @Override
    public ListNode get(int index) {
        return (ListNode) super.get(index);
    }

    public ListNode findById(int levelIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (get(i).getLevel() == levelIndex) {
                return get(i);
            }
        }
        return null;
    }
}
