package app.rtf;

import pdf.StringUtil;
import pdf.MessageFormatter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contains the list of dropdown values that the client will present to the
 * user.
 */
public class DropDownList implements Sequence, Iterable<String>
{
    /**
     * Holds only Strings, which get relies on when it casts.
     */
    private ArrayList items = new ArrayList<>();

    DropDownList()
    {
    }

    /** Adds a dropdown list item. */
    public int add(String value)
    {
        int index = size();
        insert(index, value);
        return index;
    }

    /** Inserts a dropdown list item at the specified zero-based index. */
    public void insert(int index, String value)
    {
        // The null check runs before the capacity check, so a null value fails even when the list
        // is full.
        StringUtil.requireNonNull((Object)value, "value");

        // Allows at most 25 items, so the 26th insert throws.
        if (size() >= 25)
            throw new IllegalStateException(MessageFormatter.format(
                "There can be a maximum of {0} items in a dropdown form field.",
                new Object[] { Integer.valueOf(25) }));

        items.add(index, value);
    }

    /**
     * Always false, so this sequence never advances beyond itself.
     */
    @Override
    public boolean hasNext()
    {
        return false;
    }

    /**
     * Unlike add, this ignores the item when the list is full. It returns the resulting size, not
     * an index.
     */
    int addIfRoom(String item)
    {
        if (size() < 25)
        {
            StringUtil.requireNonNull((Object)item, "value");
            items.add(size(), item);
        }

        return size();
    }

    @Override
    public Sequence next()
    {
        return copyItems();
    }

    /**
     * The new list holds the same String references.
     */
    DropDownList copyItems()
    {
        DropDownList list = new DropDownList();

        for (String item : this)
            list.add(item);

        return list;
    }

    /** Removes all dropdown list items. */
    public void clear()
    {
        items.clear();
    }

    /** Gets the number of dropdown list items. */
    public int size()
    {
        return items.size();
    }

    /** Gets a specific value of a dropdown list item. */
    public String get(int i)
    {
        return (String)items.get(i);
    }

    @Override
    public Iterator iterator()
    {
        return items.iterator();
    }
}
