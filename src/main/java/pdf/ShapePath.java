package pdf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One path of a custom or preset geometry: its own coordinate size (w, h; -1 takes the shape's),
 * whether it is stroked, how it is filled, and its drawing operators.
 */
class ShapePath extends Operation {
    private double width = -1;
    private double height = -1;
    private boolean stroke = true;
    /**
     * 0 darken, 1 darkenLess, 2 lighten, 3 lightenLess, 4 none, 5 norm.
     */
    private int fill = 5;
    private final ArrayList operators = new ArrayList();

    /**
     * Runs the operators into one figure on a canvas sized to the path, then gives the element the
     * shape's brush, shaded as the fill mode says, and the shape's pen when stroked.
     */
    @Override
    public void apply(DrawingElement element, Canvas context) {
        context.moveTo(width, height);
        Clip clip = new Clip();
        for (Iterator i = operators.iterator(); i.hasNext(); ) {
            ((OperatorHandler) i.next()).process(context, clip);
        }
        element.addFigure(clip);
        if (fill != 4) {
            element.setBrush(context.createPath(fillFilter(), element));
        }
        if (stroke) {
            element.setPen(context.getFont());
        }
    }

    /**
     * darken and darkenLess shade the fill to 60% and 80%, lighten and lightenLess tint it to 60%
     * and 80%; norm leaves it as it is (null).
     */
    private Filter fillFilter() {
        StyledTransform transform;
        switch (fill) {
            case 0:
            case 1:
                transform = new ShadeTransform();
                break;
            case 2:
            case 3:
                transform = new TintTransform();
                break;
            default:
                return null;
        }
        transform.setStyle(FixedPoint.fromValue(fill % 2 == 0 ? 0.6 : 0.8));
        return transform;
    }

    /**
     * A null operator is ignored.
     */
    void addOperator(OperatorHandler operator) {
        if (operator != null) {
            ListUtils.append(operators, operator);
        }
    }

    void setWidth(double width) {
        this.width = width;
    }

    void setHeight(double height) {
        this.height = height;
    }

    void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    void setFill(int fill) {
        this.fill = fill;
    }

    double getWidth() {
        return width;
    }

    double getHeight() {
        return height;
    }

    int getFill() {
        return fill;
    }
}
