/*
 * Holds an Attr with its value, an optional ElementList3 owner and a flag; the two shorter
 * constructors leave owner null, and only the third sets the flag.
 */
package app.rtf;

import org.w3c.dom.Attr;

class AttrEntry {
    Attr attr;
    Object value;
    ElementList3 owner;
    boolean flag;

    AttrEntry(Attr attr, Object value) {
        this(attr, value, null);
    }

    AttrEntry(Attr attr, Object value, ElementList3 owner) {
        this.attr = attr;
        this.value = value;
        this.owner = owner;
    }

    AttrEntry(Attr attr, Object value, boolean flag) {
        this(attr, value, null);
        this.flag = flag;
    }
}
