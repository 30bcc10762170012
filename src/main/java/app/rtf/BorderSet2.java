/*
 * Holds the four side borders of a box and writes them as attributes. resolveBorders must run
 * before writeBorders: it copies propagate onto each side, computes that side's lengths, and
 * records in hasShadow and shadowSize whether any side has an outlined measure and the largest
 * dash length among them. writeBorders then uses that one size for both shadow offsets.
 */
package app.rtf;

class BorderSet2 {
    private float shadowSize;
    BorderSet2() {
        this.topBorder = new CellSpacing();
        this.bottomBorder = new CellSpacing();
        this.leftBorder = new CellSpacing();
        this.rightBorder = new CellSpacing();
    }

    /**
     * Returns true once hasShadow is set, so every side after the first outlined one reports true
     * whatever computeLengths gives.
     */
    private boolean resolveBorder(CellSpacing border, boolean first, boolean last) {
        if (border.measure != null && border.measure.isOutlined()) {
            this.hasShadow = true;
            if (border.measure.computeDashLength() > this.shadowSize) {
                this.shadowSize = border.measure.computeDashLength();
            }
        }

        border.reversed = this.propagate;
        return border.computeLengths(first, last) || this.hasShadow;
    }

    void writeBorders(OdfDocumentWriter writer) {
        this.topBorder.applyTo(writer, "top");
        this.bottomBorder.applyTo(writer, "bottom");
        this.leftBorder.applyTo(writer, "left");
        this.rightBorder.applyTo(writer, "right");
        if (this.hasShadow) {
            writer.writeAttribute("style:shadow", pdf.MessageFormatter.format("#000000 {0} {1}", new Object[]{StyleNames.formatMeasure(this.shadowSize), StyleNames.formatMeasure(this.shadowSize)}));
        }
    }

    boolean resolveBorders(boolean first, boolean last) {
        boolean resolved = false;
        // The non-short-circuit |= makes all four sides resolve even after one returns true.
        resolved |= this.resolveBorder(this.topBorder, first, last);
        resolved |= this.resolveBorder(this.bottomBorder, first, last);
        resolved |= this.resolveBorder(this.leftBorder, first, last);
        resolved |= this.resolveBorder(this.rightBorder, first, last);
        return resolved;
    }

    boolean propagate;
    boolean hasShadow;
    CellSpacing topBorder;
    CellSpacing bottomBorder;
    CellSpacing leftBorder;
    CellSpacing rightBorder;
}
