package app.rtf;

import pdf.Angles;

/**
 * The render element of an inline or floating shape box (ShapeElement, or a float box of kind
 * 25604) that the page visitors enter. part is the box it renders; the page renderer draws it
 * through renderShape.
 */
class FormulaLayout extends StyledRun {
    LayoutPart part;

    FormulaLayout(LayoutPart part) {
        super(part);
        this.part = part;
    }

    /**
     * The part of the shape above the baseline, in points: the shape box's upper overhang (its
     * block height and padding less the leading margin). The renderer lifts the shape by it from
     * the run's origin on the baseline.
     */
    float getAscent() {
        return (float) Angles.toPoints(this.getNode().leftOverhang());
    }

    @Override
    void visit(ElementVisitor4 visitor) {
        visitor.enter(this);
    }
}
