package app.rtf;

import pdf.Angles;

public class ShapeMetrics {
    private IndexedStore3 source;

    ShapeMetrics(IndexedStore3 source) {
        this.source = source;
    }

    private Object getAttribute(int i) {
        return source.getProperty(i);
    }

    /**
     * The text insets, properties 129 to 132: left, top, right and bottom (their defaults are 7.2,
     * 3.6, 7.2 and 3.6 points).
     * The attribute must hold an Integer. A missing value fails on unboxing, and any other type
     * fails the cast.
     */
    public double getBottom() {
        return Angles.emuIntToPoints(((Integer) getAttribute(132)).intValue());
    }

    public double getLeft() {
        return Angles.emuIntToPoints(((Integer) getAttribute(129)).intValue());
    }

    public double getRight() {
        return Angles.emuIntToPoints(((Integer) getAttribute(131)).intValue());
    }

    public double getTop() {
        return Angles.emuIntToPoints(((Integer) getAttribute(130)).intValue());
    }

    /**
     * The text flow, property 136 (txflTextFlow), as stored: 0 horizontal, 1 and 3 top to bottom,
     * 2 bottom to top, 4 horizontal ideographic.
     */
    public int getTextFlow() {
        return ((Integer) getAttribute(136)).intValue();
    }
}
