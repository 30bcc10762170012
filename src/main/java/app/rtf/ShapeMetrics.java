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
     * The attribute must hold an Integer. A missing value fails on unboxing, and any other type
     * fails the cast.
     */
    public double getWidthPoints() {
        return Angles.hundredthMmToDouble(((Integer) getAttribute(132)).intValue());
    }

    public double getHeightPoints() {
        return Angles.hundredthMmToDouble(((Integer) getAttribute(129)).intValue());
    }

    public double getTopPoints() {
        return Angles.hundredthMmToDouble(((Integer) getAttribute(131)).intValue());
    }

    public double getLeftPoints() {
        return Angles.hundredthMmToDouble(((Integer) getAttribute(130)).intValue());
    }

    /**
     * The value is returned as stored, with no unit conversion.
     */
    public int getZIndex() {
        return ((Integer) getAttribute(136)).intValue();
    }
}
