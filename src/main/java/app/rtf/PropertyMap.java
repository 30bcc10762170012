package app.rtf;

import java.util.Iterator;
import java.util.Map;
import pdf.NameKeyedMap;
import pdf.StringUtil;

/// Collection of string key/value properties.
///
///
public class PropertyMap
    implements java.lang.Iterable<Map.Entry>
{

    private NameKeyedMap properties =
        new NameKeyedMap(false);

    PropertyMap()
    {
    }

    PropertyMap copy()
    {
        // The copy is built through setProperty, so it holds the same keys and values as this map.
        PropertyMap result = new PropertyMap();

        Iterator iterator = iterator();

        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            result.setProperty((String)entry.getKey(),
                (String)entry.getValue());
        }

        return result;
    }

    public String getProperty(String key)
    {
        // Only reads check the key; setProperty stores its key without this check.
        StringUtil.requireNonEmpty(key, "name");

        return (String)properties.get(key);
    }

    /// Sets or adds a property.
    /// 
    /// ***Parameters:***
    /// * **key:** The name of the property.
    /// * **value:** The value of the property.
    ///
    public void setProperty(String key, String value)
    {
        properties.put(key, value);
    }

    public int size()
    {
        return properties.size();
    }

    @Override
    public Iterator iterator()
    {
        // The entries are built in key order from the underlying map, which hands out keys and
        // values but no entries of its own.
        java.util.ArrayList entries = new java.util.ArrayList();
        for (Object key : properties.keys())
        {
            entries.add(new java.util.AbstractMap.SimpleEntry(key, properties.get(key)));
        }
        return entries.iterator();
    }
}
