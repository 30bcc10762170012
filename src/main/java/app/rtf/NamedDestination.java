/*
 * A named resource over a position range whose label is its name with quotes stripped for display.
 * getStyle wraps that label in an RtfNamedValue, and getProperties returns the owning range.
 */
package app.rtf;

class NamedDestination extends NamedResource implements StyleHolder2 {
    NamedDestination(String name, PositionRange range) {
        super(name, range);
    }

    @Override
    public Expression getStyle() {
        return new RtfNamedValue(getLabel());
    }

    String formatLabel(boolean forDisplay) {
        return QuoteStripper.stripQuotes(getName(), forDisplay);
    }

    @Override
    public PositionRange getProperties() {
        return getOwner();
    }

    String getLabel() {
        return formatLabel(true);
    }
}
