package pdf;

import java.util.HashMap;

/**
 * Table of names where each distinct name is held once: add returns the table's own instance, so
 * names from the table can be compared by reference.
 */
public final class NameTable
{
    private final boolean interned;
    private final HashMap names;

    /**
     * With interned set, each name is also the JVM's interned instance.
     */
    public NameTable(boolean interned, int capacity)
    {
        this.interned = interned;
        this.names = new HashMap(capacity);
    }

    public String add(String name)
    {
        String held = (String) names.get(name);
        if (held == null)
        {
            held = interned ? name.intern() : name;
            names.put(held, held);
        }
        return held;
    }

    /**
     * A table of its own with the same names, so adding to it leaves this one unchanged.
     */
    public NameTable copy()
    {
        NameTable copy = new NameTable(interned, names.size());
        copy.names.putAll(names);
        return copy;
    }
}
