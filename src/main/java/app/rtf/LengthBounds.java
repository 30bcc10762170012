/*
 * Element with format id 42 that is not readable; its page range runs from minimum to maximum,
 * which start at 0 and Integer.MAX_VALUE.
 */
package app.rtf;

public class LengthBounds extends BaseElement implements ResultSupplier {
    @Override
    public Span getPageRange() {
        return new Span(minimum, maximum);
    }

    @Override
    boolean isReadable() {
        return false;
    }

    @Override
    public int getFormatId() {
        return 42;
    }

    private int minimum;
    private int maximum = Integer.MAX_VALUE;
}
