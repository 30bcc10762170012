/*
 * Typed view over an IndexedStore5 for math settings, where each getter or setter reads or writes
 * one fixed integer id in the store. The store holds all state; this class keeps only a lazily
 * built BorderSet. Lengths go in as the integers Angles.toTwentiethPoints returns and come back
 * through Angles.twentiethsToDouble. Getters resolve through getProp, while getValue and getItem
 * go straight to fetch and getLabel goes straight to lookup.
 */
package app.rtf;

import pdf.SortedKeyMap;
import pdf.Angles;

public class MathProps implements IndexedStore4, ItemSource
{
    /**
     * Static table shared by every instance and handed to each BorderSet, pairing six keys with
     * ids 3110 to 3160.
     */
    private static SortedKeyMap codeMap = new SortedKeyMap();
    private BorderSet borderSet;
    private IndexedStore5 store;

    static
    {
        codeMap.put(3, 3110);
        codeMap.put(1, 3120);
        codeMap.put(0, 3130);
        codeMap.put(2, 3140);
        codeMap.put(6, 3150);
        codeMap.put(7, 3160);
    }

    MathProps(IndexedStore5 store)
    {
        this.store = store;
    }

    /**
     * Returns store.lookup(name) when it is non-null; store.fetch is reached only when lookup
     * returns null.
     */
    private Object getProp(int name)
    {
        Object local = store.lookup(name);

        if (local == null)
            local = store.fetch(name);

        return local;
    }

    /**
     * Built on the first call; later calls return the same BorderSet.
     */
    public BorderSet getFormatter()
    {
        if (borderSet == null)
            borderSet = new BorderSet(this, codeMap);

        return borderSet;
    }

    @Override
    public Object getValue(int item)
    {
        return store.fetch(item);
    }

    void setBaseSize(double value)
    {
        store.setAt(3010, Angles.toTwentiethPoints(value));
    }

    @Override
    public void setValue(int item, Object value)
    {
        store.setAt(item, value);
    }

    void setFont(MeasureValue value)
    {
        store.setAt(3020, value);
    }

    /**
     * The Integer cast unboxes, so if both lookup and fetch return null this getter and the other
     * int getters throw NullPointerException.
     */
    public int getMode()
    {
        return (Integer)getProp(3040);
    }

    @Override
    public Object getLabel(int key)
    {
        return store.lookup(key);
    }

    public void setPadding(double value)
    {
        store.setAt(3080, Angles.toTwentiethPoints(value));
    }

    public double getScale()
    {
        return Angles.twentiethsToDouble((Integer)getProp(3090));
    }

    @Override
    public Object getItem(int key)
    {
        return store.fetch(key);
    }

    public void setScale(double scale)
    {
        store.setAt(3090, Angles.toTwentiethPoints(scale));
    }

    public int getAlign()
    {
        return (Integer)getProp(3050);
    }

    public void setWidth(double value)
    {
        store.setAt(3100, Angles.toTwentiethPoints(value));
    }

    public void setMode(int value)
    {
        store.setAt(3040, value);
    }

    public double getWidth()
    {
        return Angles.twentiethsToDouble((Integer)getProp(3100));
    }

    public void setHeight(double value)
    {
        store.setAt(3070, Angles.toTwentiethPoints(value));
    }

    public void setAlign(int value)
    {
        store.setAt(3050, value);
    }

    /**
     * The first call creates a ShadingSpec bound to this object and id 3170 and stores it, so
     * later calls return that stored instance.
     */
    public ShadingSpec getSpacer()
    {
        ShadingSpec value = (ShadingSpec)store.lookup(3170);

        if (value == null)
        {
            value = new ShadingSpec(this, 3170);
            store.setAt(3170, value);
        }

        return value;
    }

    /**
     * Rejects negatives, then writes the size twice: to id 3010, which getSize reads, and as a
     * MeasureValue from inches to id 3020, which getFont reads.
     */
    public void setSize(double value)
    {
        if (value < 0.0)
            throw new IllegalArgumentException("Parameter name: value");

        setBaseSize(value);
        setFont(MeasureValue.fromInches(value));
    }

    public void setFlags(int value)
    {
        store.setAt(3060, value);
    }

    public int getFlags()
    {
        return (Integer)getProp(3060);
    }

    public void setStyle(int value)
    {
        store.setAt(3030, value);
    }

    public int getStyle()
    {
        return (Integer)getProp(3030);
    }

    public double getSize()
    {
        return getBaseSize();
    }

    void flush()
    {
        store.clear();
    }

    MeasureValue getFont()
    {
        return (MeasureValue)getProp(3020);
    }

    double getBaseSize()
    {
        return Angles.twentiethsToDouble((Integer)getProp(3010));
    }
}
