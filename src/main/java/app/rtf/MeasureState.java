/*
 * Holds a width and a height, each with a flag saying whether it was given. Setting a size leaves
 * its flag untouched, so callers set both, and a size never set reads as 0.
 */
package app.rtf;

class MeasureState {
    private double width;
    private double height;
    private boolean widthSet;
    private boolean heightSet;

    MeasureState() {

    }

    double getWidth() {
        return this.width;
    }

    void setWidth(double a) {
        this.width = a;
    }

    void setWidthSet(boolean c) {
        this.widthSet = c;
    }

    double getHeight() {
        return this.height;
    }

    void setHeight(double b) {
        this.height = b;
    }

    void setHeightSet(boolean d) {
        this.heightSet = d;
    }

    boolean isWidthSet() {
        return this.widthSet;
    }

    boolean isHeightSet() {
        return this.heightSet;
    }
}
