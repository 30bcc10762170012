package pdf;

interface ElementFactory
{
    /**
     * Builds the ShapeLayer for one Element2 node.
     */
    ShapeLayer create(Element2 node);
}
