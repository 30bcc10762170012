/*
 * Turns visited drawing elements into a java.awt GeneralPath. visitPath starts a new path,
 * visitLine marks that the next point must begin a subpath, segments append cubic curves, point
 * lists append straight lines, and endLine closes a closed line. visitPath has to run before any
 * other visit, because path stays null until then.
 */
package pdf;

import java.awt.geom.GeneralPath;
import java.util.List;

public class PathBuilder extends PdfVisitor
{
    public GeneralPath getPath()
    {
        return path;
    }

    @Override
    public void visitPath(DrawingElement shape)
    {
        path = new GeneralPath();
    }

    @Override
    public void visitSegment(QuadShape segment)
    {
        BezierCurve drawable = segment.getPath();

        float start_x = drawable.getStart().getX();
        float start_y = drawable.getStart().getY();

        // The first segment after visitLine moves to its start point; each later one joins its
        // start to the previous end with a straight line before the curve is added.
        if (needsMoveTo)
        {
            path.moveTo(start_x, start_y);
            needsMoveTo = false;
        } else
        {
            path.lineTo(start_x, start_y);
        }

        path.curveTo(drawable.getControl1().getX(), drawable.getControl1().getY(), drawable.getControl2().getX(), drawable.getControl2().getY(), drawable.getEnd().getX(), drawable.getEnd().getY());
    }

    @Override
    public void visitLine(Clip line)
    {
        needsMoveTo = true;
    }

    @Override
    public void visitClose(PointList group)
    {
        if (group.getPoints().isEmpty())
        {
            return;
        }

        List list = group.getPoints();

        // When a move is pending, the first pass moves to point 0 and the others draw lines. For
        // points p0, p1, p2 after visitLine this gives moveTo p0, lineTo p1, lineTo p2. With no
        // move pending, every point, p0 included, gets a lineTo.
        for (int i = 0; i < list.size(); i++)
        {
            if (needsMoveTo)
            {
                var startPoint = (FloatPoint) group.getPoints().get(0);

                path.moveTo(startPoint.getX(), startPoint.getY());

                needsMoveTo = false;
            } else
            {
                var point = (FloatPoint) list.get(i);

                path.lineTo(point.getX(), point.getY());
            }
        }
    }

    @Override
    public void endLine(Clip line) {
        // The path is closed only if something has been drawn since the last visitLine.
        if (!needsMoveTo && line.isClosed()) {
            path.closePath();
        }
    }

    private GeneralPath path;
    private boolean needsMoveTo;
}
