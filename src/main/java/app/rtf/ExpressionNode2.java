package app.rtf;

// Expression element that dispatches itself to a visitor.
class ExpressionNode2 extends StyledRun {

    ExpressionNode2(LayoutPart parent) {
        super(parent);
    }

    /**
     * The visitor's enter overload for this type does all the work.
     */
    @Override
    void visit(LayoutVisitor visitor) {
        visitor.enter(this);
    }
}
