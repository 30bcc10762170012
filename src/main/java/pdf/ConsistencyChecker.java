/*
 * Visits a drawing element and checks that its pieces join up: a piece that follows a line must
 * start where the previous piece ended, and the path must end where it began. visitPath sets
 * expectingStart, so the next segment or point list records firstItem. visitLine sets
 * expectingEnd, so the next piece is compared with prevItem. endPath compares the last end with
 * firstItem. State lives in fields, so each check uses a new checker.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ConsistencyChecker extends PdfVisitor
{
    private boolean expectingStart;
    private boolean expectingEnd;

    private FloatPoint firstItem;
    private FloatPoint startItem;
    private FloatPoint prevItem;

    private boolean consistent = true;

    private ConsistencyChecker()
    {

    }

    public static boolean checkConsistent(DrawingElement element)
        throws IOException,
               ClassNotFoundException,
               IllegalAccessException,
               InstantiationException,
               NoSuchMethodException,
               InvocationTargetException
    {
        ConsistencyChecker checker = new ConsistencyChecker();
        element.accept(checker);
        // An empty element counts as consistent whatever the visit found.
        return checker.consistent || element.isEmpty();
    }

    @Override
    public void visitPath(DrawingElement element)
    {
        expectingStart = true;
    }

    @Override
    public void visitSegment(QuadShape segment)
    {
        if (expectingStart)
        {
            firstItem = segment.getPath().getStart();
            startItem = firstItem;
        }

        // A piece that follows a line but opens the path is not compared, since the start case has
        // already run.
        if (expectingEnd && !expectingStart)
        {
            startItem = segment.getPath().getStart();
            consistent &= prevItem.equals(startItem);
        }

        expectingStart = false;
        expectingEnd = false;
        prevItem = segment.getPath().getEnd();
    }

    @Override
    public void visitLine(Clip clip)
    {
        expectingEnd = true;
    }

    @Override
    public void visitClose(PointList points)
    {
        // An empty point list leaves both flags set, so the next piece is handled as if this one
        // had not been visited.
        if (points.getPoints().size() <= 0)
            return;

        if (expectingStart)
        {
            firstItem = (FloatPoint) points.getPoints().get(0);
            startItem = firstItem;
        }

        if (expectingEnd && !expectingStart)
        {
            startItem = (FloatPoint) points.getPoints().get(0);
            consistent &= prevItem.equals(startItem);
        }

        expectingStart = false;
        expectingEnd = false;
        prevItem = (FloatPoint) points.getPoints().get(
            points.getPoints().size() - 1);
    }

    @Override
    public void endPath(DrawingElement element)
    {
        consistent &= prevItem.equals(firstItem);
    }

    @Override
    public void endLine(Clip c)
    {
        if (c.isClosed())
        {
            // For a closed clip, the next piece is compared with the start of this piece, not with
            // its last end.
            prevItem = startItem;
        }
    }

}
