package app.rtf;

import java.util.Iterator;

import pdf.DefaultColorSpace;

/**
 * Attributes are kept by name. putAttribute goes through set and addAttribute goes through add,
 * both on that same key.
 */
public class AttributeList implements Iterable<Attribute> {
    private DefaultColorSpace attributes = new DefaultColorSpace();

    AttributeList() {
    }

    public int size() {
        return this.attributes.size();
    }

    void putAttribute(Attribute attribute) {
        this.attributes.set(attribute.getName(), attribute);
    }

    /**
     * The copy holds the result of duplicate() for each attribute, in iteration order.
     */
    AttributeList copy() {
        AttributeList clone = new AttributeList();

        for (Attribute attribute : this) {
            clone.addAttribute(attribute.duplicate());
        }

        return clone;
    }

    public void addAttribute(Attribute attribute) {
        this.attributes.add(attribute.getName(), attribute);
    }

    @Override
    public Iterator<Attribute> iterator() {
        return this.attributes.values().iterator();
    }
}
