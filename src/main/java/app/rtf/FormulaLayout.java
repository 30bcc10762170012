package app.rtf;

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

    @Override
    void visit(ElementVisitor4 visitor) {
        visitor.enter(this);
    }
}
