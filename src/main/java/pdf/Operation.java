package pdf;

/**
 * One path of a shape's geometry, drawn on a canvas of the shape's size.
 */
public abstract class Operation {

    /**
     * Adds the path's figures to the element.
     */
    public abstract void apply(DrawingElement element, Canvas context);

    /**
     * The path as an element of its own.
     */
    public DrawingElement render(Canvas context) {
        DrawingElement element = new DrawingElement();
        apply(element, context);
        return element;
    }
}
