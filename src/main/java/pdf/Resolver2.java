package pdf;

interface Resolver2
{

    /**
     * Maps the element under the cursor to its ShapeTree.
     */
    public abstract ShapeTree resolve(XmlCursor n);

}
