/*
 * Holds a smart tag's properties, keyed by each property's name in a NameKeyedMap. Iterating
 * yields the stored property values, and copy builds a second list from duplicates of them.
 */
package app.rtf;

import java.util.Iterator;

import pdf.NameKeyedMap;

public class AttributeList implements Iterable<SmartTagProperty> {
    private NameKeyedMap attributes = new NameKeyedMap();

    AttributeList() {
    }

    public int size() {
        return this.attributes.size();
    }

    void putAttribute(SmartTagProperty attribute) {
        this.attributes.set(attribute.getName(), attribute);
    }

    /**
     * Fills the clone through addAttribute, one duplicate per property, in this list's iteration
     * order.
     */
    AttributeList copy() {
        AttributeList clone = new AttributeList();

        for (SmartTagProperty attribute : this) {
            clone.addAttribute(attribute.duplicate());
        }

        return clone;
    }

    public void addAttribute(SmartTagProperty attribute) {
        this.attributes.add(attribute.getName(), attribute);
    }

    @Override
    public Iterator<SmartTagProperty> iterator() {
        return this.attributes.values().iterator();
    }
}
