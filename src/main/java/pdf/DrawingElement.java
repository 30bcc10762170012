package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A path node: figures (see {@link Clip}) outlined by a pen and filled by a brush, placed by an
 * optional transform. The visitor gets visitPath, then each figure, then endPath.
 */
public class DrawingElement extends Node2 implements Drawable {

    private ArrayList figures = new ArrayList();
    private DashedPen pen;
    private BrushSpec fill;
    private AffineMatrix transform;
    private DrawingElement paint;
    private DrawingElement inner;
    private int fillMode;

    public DrawingElement() {
    }

    public DrawingElement(DashedPen pen) {
        this.pen = pen;
    }

    /**
     * A path holding the closed outline of the rectangle.
     */
    public static DrawingElement createRectangle(Rectangle2 rect) {
        DrawingElement result = new DrawingElement();
        result.addFigure(Clip.fromRectangle(rect));
        return result;
    }

    /**
     * A path holding one open straight line.
     */
    public static DrawingElement createLine(FloatPoint start, FloatPoint end) {
        DrawingElement result = new DrawingElement();
        result.addFigure(Clip.polyline(new FloatPoint[] { start, end }));
        return result;
    }

    public void addFigure(Clip figure) {
        figures.add(figure);
    }

    public Clip getChild(int index) {
        return (Clip) figures.get(index);
    }

    public int getChildCount() {
        return figures.size();
    }

    public int size() {
        return figures.size();
    }

    public int getCount() {
        return figures.size();
    }

    public int getFigureCount() {
        return figures.size();
    }

    public boolean isEmpty() {
        return figures.isEmpty();
    }

    public DashedPen getPen() {
        return pen;
    }

    public void setPen(DashedPen pen) {
        this.pen = pen;
    }

    public DashedPen getStroke() {
        return pen;
    }

    public void setStroke(DashedPen pen) {
        this.pen = pen;
    }

    public DashedPen getOutline() {
        return pen;
    }

    public DashedPen getStyle() {
        return pen;
    }

    /**
     * The pen's width, 0 without a pen.
     */
    public float getLineWidth() {
        return pen == null ? 0 : pen.getWidth();
    }

    public BrushSpec getBrush() {
        return fill;
    }

    public void setBrush(BrushSpec brush) {
        this.fill = brush;
    }

    public BrushSpec getFill() {
        return fill;
    }

    public void setFill(BrushSpec brush) {
        this.fill = brush;
    }

    public BrushSpec getFillBrush() {
        return fill;
    }

    public void setChildGeometry(BrushSpec brush) {
        this.fill = brush;
    }

    /**
     * 0 alternate (even-odd), 1 winding (non-zero).
     */
    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setFillRule(int fillMode) {
        this.fillMode = fillMode;
    }

    public AffineMatrix getTransform() {
        return transform;
    }

    public void setTransform(AffineMatrix transform) {
        this.transform = transform;
    }

    @Override
    public AffineMatrix getPosition() {
        return transform;
    }

    /**
     * Combines the matrix after the element's own transform (or takes a copy when it has none).
     */
    public void applyTransform(AffineMatrix matrix) {
        if (transform == null) {
            transform = matrix.copy();
        } else {
            transform.multiply(matrix, 1);
        }
    }

    /**
     * Moves every point of every figure by the matrix; the element's transform is left alone.
     */
    public void transform(AffineMatrix matrix) {
        for (Object figure : figures) {
            ((Clip) figure).transform(matrix);
        }
    }

    /**
     * The path that clips this element, or null.
     */
    @Override
    public DrawingElement getPaint() {
        return paint;
    }

    public void setPaint(DrawingElement paint) {
        this.paint = paint;
    }

    /**
     * The drawing that goes with this path and is written before it, made empty on first use.
     */
    public DrawingElement getInner() {
        if (inner == null) {
            inner = new DrawingElement();
        }
        return inner;
    }

    public DrawingElement getChild() {
        return inner;
    }

    /**
     * A copy with copies of the figures, the pen and the transform; brush and clip are shared.
     */
    public DrawingElement duplicate() {
        DrawingElement copy = new DrawingElement(pen == null ? null : pen.copy());
        for (Object figure : figures) {
            copy.figures.add(((Clip) figure).copy());
        }
        copy.fill = fill;
        copy.transform = transform == null ? null : transform.copy();
        copy.paint = paint;
        copy.fillMode = fillMode;
        return copy;
    }

    public void accept(PdfVisitor visitor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        execute(visitor);
    }

    public void appendTo(PdfVisitor visitor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        execute(visitor);
    }

    @Override
    public void execute(PdfVisitor visitor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visitPath(this);
        for (int i = 0; i < figures.size(); i++) {
            ((Clip) figures.get(i)).execute(visitor);
        }
        visitor.endPath(this);
    }
}
