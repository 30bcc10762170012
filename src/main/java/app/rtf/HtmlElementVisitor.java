/*
 * Visits HTML nodes while keeping a push/pop stack of text directions.
 */
package app.rtf;

interface HtmlElementVisitor
{
    void visit(HtmlNode element) throws Exception;

    boolean popDirection();

    boolean pushDirection(String direction);

    boolean isDirectionRtl();
}
