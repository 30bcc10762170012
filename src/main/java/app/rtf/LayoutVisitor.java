/*
 * Supplies enter and leave callbacks for each layout node kind, with no shared state. Empty bodies
 * make a callback a no-op for any subclass that does not override it, while the bodies that throw
 * null raise NullPointerException, so a walk reaching one of those node kinds needs a subclass
 * that overrides that callback.
 */
package app.rtf;

class LayoutVisitor {
    void enter(FrameLayout node) {

    }

    void enter(CellBoxLayout node) {

    }

    void enter(ShapeRef node) {
        throw null;
    }

    void enter(ExpressionNode2 node) {
        throw null;
    }

    void enter(FieldKindNode node) {
        throw null;
    }

    void enter(FormFieldPlacement node) {

    }

    void enter(FormulaLayout node) {
        throw null;
    }

    void enter(ParagraphHandle node) {
        throw null;
    }

    void enter(VisitableNode node) {
        throw null;
    }

    void enter(ParagraphWalker node) {

    }

    void enter(ShapeFrame2 node) {

    }

    void enter(LineBoxLayout node) {

    }

    void enter(LineLayoutBox node) {

    }

    void enter(BoxNodeWrapper node) {

    }

    void enter(TextRunLayout node) {
        throw null;
    }

    void enter(FrameRenderer node) {

    }

    void enter(ParagraphNode node) {

    }

    void leave(FrameLayout node) {

    }

    void leave(CellBoxLayout node) {

    }

    void leave(ParagraphWalker node) {

    }

    void leave(ShapeFrame2 node) {

    }

    void leave(LineBoxLayout node) {

    }

    void leave(LineLayoutBox node) {

    }

    void leave(BoxNodeWrapper node) {

    }

    /**
     * The only leave callback that throws.
     */
    void leave(TextRunLayout node) {
        throw null;
    }

    void leave(FrameRenderer node) {

    }

    void leave(ParagraphNode node) {

    }
}
