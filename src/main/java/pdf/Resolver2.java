package pdf;

interface Resolver2
{

    /**
     * Maps an Element2 to its ResolvedElement.
     */
    public abstract ResolvedElement resolve(Element2 n);

}
