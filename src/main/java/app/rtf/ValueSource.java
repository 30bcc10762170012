/*
 * Shape adapter for a picture drawing whose size is measured lazily. applyTo only stores the
 * target shape. The next getWidth or getHeight lays it out with FormulaLayout against the parent's
 * right edge, caches the size and drops the shape, so later calls reuse that size until applyTo is
 * called again. Until then the size is Dimension.EMPTY.
 */
package app.rtf;

import pdf.Dimension;

class ValueSource extends ShapeAdapter {
    private ShapeElement shape;
    private Dimension size;
    private PictureDrawing drawing;

    ValueSource(PictureDrawing drawing) {
        this.size = Dimension.EMPTY;
        this.drawing = drawing;
    }

    private void updateSize() {
        // A shape without content is kept and the old size returned, so each later call tries
        // again.
        if (this.shape != null && this.shape.hasContent()) {
            FormulaLayout layout = new FormulaLayout(this.shape);
            boolean[] status = new boolean[]{false};
            layout.measure(this.shape.getParentPart().getRightEdge(), status);
            boolean draw = status[0];
            this.size = layout.getResult().getSize();
            this.shape = null;
        }

    }

    @Override
    String getText() {
        return "";
    }

    @Override
    void applyTo(ShapeElement target) {
        this.shape = target;
    }

    @Override
    double getWidth() {
        this.updateSize();
        return this.size.width();
    }

    @Override
    boolean isPercent() {
        return false;
    }

    @Override
    Attribute2 getNode() {
        return this.drawing;
    }

    @Override
    double getHeight() {
        this.updateSize();
        return this.size.height();
    }

    @Override
    boolean isFixed() {
        return false;
    }

    @Override
    boolean isAuto() {
        return false;
    }

    @Override
    boolean isRelative() {
        return this.drawing.getProperties2().getMode() == 0;
    }

    @Override
    boolean isNone() {
        return false;
    }
}
