package pdf;

interface ShapeReader
{

    /**
     * Maps the element under the cursor to its ShapeTree.
     */
    public abstract ShapeTree resolve(XmlCursor n);

}
