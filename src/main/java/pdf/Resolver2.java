package pdf;

interface Resolver2
{

    /**
     * Maps the element under the cursor to its ResolvedElement.
     */
    public abstract ResolvedElement resolve(XmlCursor n);

}
