package app.rtf;

/**
 * The horizontal rule settings of a shape, read from and written to the shape's own properties:
 * 915 width percent in tenths (the default 1000 is 100%), 916 alignment, 946 standard rule, 947
 * no shading, 948 the horizontal rule flag.
 */
class ScaleProps {
    private IndexedStore3 source;

    ScaleProps(IndexedStore3 source) {
        this.source = source;
    }

    /**
     * Width as a percentage of the available width; 0 means the rule keeps its own width. The
     * stored tenths give one decimal, so 33.33 reads back as 33.3.
     */
    double getPercent() {
        return ((Integer) source.getProperty(915)).intValue() / 10.0;
    }

    void setPercent(double value) {
        source.setProperty(915, Integer.valueOf((int) Math.round(value * 10.0)));
    }

    int getAlignment() {
        return ((Integer) source.getProperty(916)).intValue();
    }

    void setAlignment(int value) {
        source.setProperty(916, Integer.valueOf(value));
    }

    boolean getNoShade() {
        return ((Boolean) source.getProperty(947)).booleanValue();
    }

    void setNoShade(boolean value) {
        source.setProperty(947, Boolean.valueOf(value));
    }

    void setStandard(boolean value) {
        source.setProperty(946, Boolean.valueOf(value));
    }

    boolean isHorizontalRule() {
        return ((Boolean) source.getProperty(948)).booleanValue();
    }

    void setHorizontalRule(boolean value) {
        source.setProperty(948, Boolean.valueOf(value));
    }
}
