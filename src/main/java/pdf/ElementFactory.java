package pdf;

interface ElementFactory
{
    /**
     * Builds the ShapeLayer for the element under the cursor.
     */
    ShapeLayer create(XmlCursor node);
}
