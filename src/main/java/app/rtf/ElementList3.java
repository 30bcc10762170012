package app.rtf;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * List created from an XML element.
 */
class ElementList3 extends ArrayList {
    /**
     * Creates an empty list; the element is not read.
     */
    ElementList3(Element list) {
    }
}
