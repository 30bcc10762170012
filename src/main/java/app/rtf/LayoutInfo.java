/*
 * Holds an integer value; the three node arguments passed to the constructor are not kept.
 */
package app.rtf;

public class LayoutInfo {
    private int value;

    LayoutInfo(Attribute2 node, Attribute2 rowCursor, Attribute2 columnCursor, int value2) {
        this.value = value2;
    }

    public int getValue() {
        return this.value;
    }
}
