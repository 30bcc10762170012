/*
 * Pairs a content node with a target rectangle. Both are set once in the package-private
 * constructor and only read afterwards.
 */
package pdf;

public class PathPair
{
    private ContentNode source;
    private Rectangle2 target;


    PathPair(ContentNode source, Rectangle2 target)
    {
        this.source = source;
        this.target = target;
    }


    public Rectangle2 getTarget()
    {
        return target;
    }


    public ContentNode getSource()
    {
        return source;
    }
}
