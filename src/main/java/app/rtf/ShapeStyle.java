/*
 * Holds line and fill style values for a drawing shape: fill mode, weight, line kind and several
 * flags. Constructors given a shape take the weight from its width, and an explicit weight
 * replaces it only when positive; the constructor without a shape leaves the shape null.
 */
package app.rtf;

import pdf.Dimension;
import pdf.Rectangle2;

class ShapeStyle
implements LayoutTag,
Cloneable {
    private DrawingShape shape;
    private Dimension fillMode;
    private byte[] pattern;
    private float weight;
    private Rectangle2 lineKind;
    private boolean stroked;
    private boolean filled;
    private boolean hidden;
    private boolean locked;

    void setFillMode(Dimension mode) {
        this.fillMode = mode;
    }

    DrawingShape getShape() {
        return this.shape;
    }

    ShapeStyle(DrawingShape shape, Dimension mode) {
        this(shape);
        this.fillMode = mode;
    }

    Dimension getFillMode() {
        return this.fillMode;
    }

    /**
     * The default fill mode is set first and then replaced by mode; a weight of zero or less
     * leaves weight at 0.
     */
    ShapeStyle(Dimension mode, float f) {
        this.fillMode = Dimension.DEFAULT;
        this.lineKind = Rectangle2.EMPTY;
        this.fillMode = mode;
        if (f > 0.0f) {
            this.weight = f;
        }
    }

    boolean isHidden() {
        return this.hidden;
    }

    boolean isLocked() {
        return this.locked;
    }

    /**
     * A null shape is rejected; the shape's width, cast to float, becomes the starting weight.
     */
    ShapeStyle(DrawingShape u) {
        this.fillMode = Dimension.DEFAULT;
        this.lineKind = Rectangle2.EMPTY;
        if (u == null) {
            throw new IllegalArgumentException("shape");
        }
        this.shape = u;
        this.weight = (float)u.getWidthValue();
    }

    boolean isStroked() {
        return this.stroked;
    }

    boolean isFilled() {
        return this.filled;
    }

    float getWeight() {
        return this.weight;
    }

    byte[] getData() {
        return this.pattern;
    }

    /**
     * With f of zero or less, the weight stays the shape's width.
     */
    ShapeStyle(DrawingShape u, Dimension mode, float f) {
        this(u, mode);
        if (f > 0.0f) {
            this.weight = f;
        }
    }

    public Rectangle2 getLineKind() {
        return this.lineKind;
    }

    public void setLineKind(Rectangle2 kind) {
        this.lineKind = kind;
    }
}
