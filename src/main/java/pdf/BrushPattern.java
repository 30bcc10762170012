package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Abstract base class for brush patterns.
 */
abstract class BrushPattern extends PdfStream {
    /**
     * Provides resources and extended graphics for the pattern.
     */
    protected ResourceDictionary state;
    /**
     * Paints shading into the pattern.
     */
    protected StrokeStateWriter shading;
    /**
     * Transforms the pattern from the pattern coordinates to the default user
     * space.
     */
    private AffineMatrix matrix;

    /**
     * Constructs the pattern and matrix.
     * @param doc The PDF document.
     */
    BrushPattern(DocumentContext doc) {
        super(doc);
        state = new ResourceDictionary(doc);
        shading = new StrokeStateWriter(doc, state, this);
        DrawState m = doc.getHelper().getState();
        matrix = m.getTransform().copy();
    }

    /**
     * Allocates and returns the pattern.
     * @param brush The brush to create the pattern for.
     * @param doc The PDF document.
     * @return The Pattern.
     */
    static BrushPattern create(
        BrushSpec brush, DocumentContext doc) 
        throws IOException, ClassNotFoundException, 
        IllegalAccessException, InstantiationException, 
        NoSuchMethodException, InvocationTargetException {
        switch (brush.getBrushType()) {
            case 1:
                return new TilingPatternWriter(doc, (ImageData)brush);
            case 2:
                return new TilingPatternWriter(doc, (PathGeometry)brush);
            case 3:
                return new AxialShading(doc, (ShapeStyle)brush);
        }
        throw new UnsupportedOperationException("Unsupported brush type.");
    }

    @Override
    void beforeWrite(PdfXrefTable doc) {
        doc.writeKeyValue("/Type", "/Pattern");
        doc.writeNamedInt("/PatternType", getPatternType());
    }

    /**
     * Writes the matrix resource.
     * @param doc The PDF document.
     */
    protected void writeMatrix(PdfXrefTable doc) {
        AffineMatrix m2;
        if (getMatrix() == null) {
            float scale = (float)Angles.pointsFromPixels96(1.0);
            m2 = new AffineMatrix(scale, 0, 0, scale, 0, 0);
        } else {
            m2 = getMatrix().copy();
            m2.multiply(matrix, 1);
        }
        doc.writeNamedMatrix("/Matrix", m2);
    }

    @Override
    int getType() {
        return 2;
    }

    /**
     * The pattern numeric type according to PDF Spec.
     * @return The pattern code indicating whether to use shading or tiling.
     */
    protected abstract int getPatternType();

    /**
     * Gets the matrix which is used to map pattern coordinates to the page
     * coordinates.
     * @return The Matrix.
     */
    protected abstract AffineMatrix getMatrix();
}
