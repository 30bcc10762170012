package app.rtf;

/**
 * Visitor over HtmlNode elements; visit may throw checked exceptions.
 */
interface ElementVisitor2
{
    void visit(HtmlNode element) throws Exception;

    boolean popDirection();

    boolean pushDirection(String direction);

    boolean isDirectionRtl();
}
