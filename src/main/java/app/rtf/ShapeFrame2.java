/*
 * Frame renderer for a cell part that assigns the cell a state, which decides whether its contents
 * are drawn and whether it may move. The one-argument constructor derives that state from the
 * position type and from whether the parent part is the last child. The two-argument constructor
 * gives a nested cell state 4 and shifts its scale by the offset gap between the outer cell's
 * parent group and its own parent part. Static helpers compute absolute bounds and border line
 * styles from LayoutMath boxes.
 */
package app.rtf;

import pdf.Rectangle2;
import pdf.Angles;

final class ShapeFrame2 extends FrameRenderer {

    /**
     * 0 until set; computeState gives 1 to 3 and the nested constructor gives 4. isFixed accepts 1
     * and 4, isMovable 1 to 3.
     */
    private int state = 0;

    ShapeFrame2(CellPart shape) {
        super(shape);
        computeState();
    }

    ShapeFrame2(CellPart shape, CellPart parentShape) {
        super(shape);
        state = 4;
        // Offsets are converted from thousandths to float before they are subtracted from the
        // inherited scale.
        setScaleX(getScaleX() - Angles.thousandthToFloat(parentShape.getParentGroup().getXOffset() - node.getParentPart().getXOffset()));
        setScaleY(getScaleY() - Angles.thousandthToFloat(parentShape.getParentGroup().getYOffset() - node.getParentPart().getYOffset()));
    }

    static Rectangle2 computeBounds(CellPart node) {
        Rectangle2 nodeBounds = LayoutMath.fullCellBox(node);
        CellBoxLayout floatInfo = new CellBoxLayout(node.getParentGroup());
        // Adds the node's own offset to the parent group layout's scale, then shifts the full cell
        // box by that amount; width and height are kept.
        float x = Angles.thousandthToFloat(node.getXOffset()) + floatInfo.getScaleX();
        float y = Angles.thousandthToFloat(node.getYOffset()) + floatInfo.getScaleY();
        return new Rectangle2(nodeBounds.getX() + x, nodeBounds.getY() + y, nodeBounds.getWidth(), nodeBounds.getHeight());
    }

    static LineStyle resolveStyle(CellPart owner, int position, LineStyle existing) {
        CellLayout format = owner.getSpec();
        
        // A supplied style wins, and the cell's borders are not consulted.
        if (existing != null) {
            return existing;
        }
        
        CellBorders borders = format.getCellFormat().getLeftBorder();
        CharFormat2 border;
        // Positions 0 and 3 go through resolveBorder with the owner; other positions read the
        // left-border object's slot directly.
        if (position == 3 || position == 0) {
            border = owner.getSpec().getCellFormat().getLeftBorder().resolveBorder(position, owner);
        } else {
            border = borders.getBorder(position);
        }
        return ShapeBuilder.buildBorderLine(border);
    }
    
    // Position types other than 0..3 leave the state unchanged.
    private void computeState() {
        switch (getShape().getSpec().getPositionType()) {
        case 0:
            state = 1;
            break;
        case 1:
            if (getShape().getParentPart().isLastChild()) {
                state = 1;
            } else {
                state = 2;
            }
            break;
        case 2:
            if (getShape().getParentPart().isLastChild()) {
                state = 3;
            } else {
                state = 2;
            }
            break;
        case 3:
            state = 3;
            break;
        }
    }

    @Override
    void visit(LayoutVisitor visitor) {
        visitor.enter(this);
        // Child nodes and extra shapes are written only for states 1 and 4; other states get the
        // enter and leave calls alone.
        if (isFixed()) {
            FrameRenderer.writeNodes(visitor, getShape().firstChildNode());
            FrameRenderer.writeShapes(visitor, getShape().getExtra(false));
        }
        visitor.leave(this);
    }

    @Override
    Rectangle2 getBounds() {
        Rectangle2 bounds = LayoutMath.cellMargins(getShape());
        // Grows the margin box by 1 on every side: x 10 with width 50 becomes x 9 with width 52.
        return new Rectangle2(bounds.getX() - 1.0f, bounds.getY() - 1.0f, bounds.getWidth() + 2.0f, bounds.getHeight() + 2.0f);
    }

    Rectangle2 getInnerBounds() {
        Rectangle2 bounds = LayoutMath.cellMargins(getShape());
        return new Rectangle2(bounds.getX() + getScaleX(), bounds.getY() + getScaleY(), bounds.getWidth(), bounds.getHeight());
    }

    CellPart getShape() {
        return (CellPart) node;
    }

    /** The area the cell's shading fills: inside its borders, as LayoutMath.cellMargins gives it. */
    Rectangle2 getOuterRect() {
        return LayoutMath.cellMargins(getShape());
    }

    int getState() {
        return state;
    }

    boolean isFixed() {
        return getState() == 1 || getState() == 4;
    }

    boolean isMovable() {
        switch (getState()) {
        case 1:
        case 2:
        case 3:
            return true;
        }
        return false;
    }

    ShadingSpec getPadding() {
        // The cell's shading, which ParagraphFormat keeps in its right-border slot (setShading).
        return ShapeBuilder.buildInset(getShape().getSpec().getCellFormat().getRightBorder());
    }

    boolean hasFormatting() {
        return getShape().getSpec().isMergedLayout();
    }
}
