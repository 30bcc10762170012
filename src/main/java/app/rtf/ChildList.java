/*
 * A NodeList2 of DocumentEntry items, built only by subclasses or same-package code.
 */
package app.rtf;

public class ChildList extends NodeList2<DocumentEntry> {
    protected ChildList() {
        super(null, 0, false, false);
    }
}
