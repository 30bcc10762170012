/*
 * Keeps an ordered list of Operations and a GuideTable, and renders them against a Canvas in one
 * of two ways. Both first size the transform to the canvas and then visit operations in insertion
 * order. render lets each operation draw into one shared DrawingElement, and returns null when
 * nothing was drawn. renderPath collects each operation's own element, skipping nulls, then
 * applies the "rect" corner adjustment.
 */
package pdf;

import java.util.ArrayList;
import java.util.Iterator;

class ShapeLayer
{
    private String name;
    private ArrayList shapes = new ArrayList();
    private GuideTable transform = new GuideTable();

    private void applyRectLayout(ContentNode node, Canvas context)
    {
        // On a hidden canvas the collected elements are returned unadjusted.
        if (!context.isVisible())
        {
            return;
        }
        // The adjustment applies only to a layer named "rect" whose output is one element holding
        // one Clip with exactly three segments. Any other shape is left unchanged.
        if ("rect".equals(getName()) && (node.size() == 1))
        {
            DrawingElement group2 = (DrawingElement)node.getChild(0);
            if (group2.size() != 1)
            {
                return;
            }
            Clip step2 = (Clip)group2.getChild(0);
            if (step2.size() != 3)
            {
                return;
            }
            // This is half the stroke width. Each segment's first and second points are pushed
            // outward by it. With width 4 the value is 2, so segment 0's first point moves by
            // (-2,-2) and its second by (2,-2).
            float value = group2.getStyle().getWidth() / 2f;
            adjustRectCorner(step2, 0, -value, -value, value, -value);
            adjustRectCorner(step2, 1, value, -value, value, value);
            adjustRectCorner(step2, 2, value, value, -value, value);
        }
    }

    private void adjustRectCorner(Clip step, int index, float value1, float value2, float width, float height)
    {
        PointList corner = ColorModels.cast(step.getSegment(index), PointList.class);
        // A segment that does not cast to a PointList is skipped, and the other segments are still
        // adjusted.
        if (corner == null)
        {
            return;
        }
        offsetPoint(corner.getItems(), 0, value1, value2);
        offsetPoint(corner.getItems(), 1, width, height);
    }

    private void offsetPoint(ArrayList items, int index, float value1, float value2)
    {
        FloatPoint temp = (FloatPoint)items.get(index);
        // The point is replaced by a new FloatPoint at the same index, not changed in place.
        items.set(index, new FloatPoint(temp.getX() + value1, temp.getY() + value2));
    }

    DrawingElement render(Canvas context)
    {
        // The GuideTable is sized to the canvas before any operation runs, in both render paths.
        getTransform().setSize(context.getWidth(), context.getHeight());
        DrawingElement element = new DrawingElement();

        for (Iterator i = getOperations().iterator(); i.hasNext(); )
        {
            Operation operation = (Operation)i.next();
            operation.apply(element, context);
        }

        // An element that no operation drew into is reported as null, so callers can skip it.
        if (element.size() == 0)
        {
            return null;
        }

        return element;
    }

    public GuideTable getTransform()
    {
        return transform;
    }

    void addOperation(Operation item)
    {
        // Null operations are dropped, so the list never holds null.
        if (item == null)
        {
            return;
        }

        ListUtils.append(shapes, item);
    }

    public void setName(String value)
    {
        this.name = value;

    }

    ContentNode renderPath(Canvas context)
    {
        getTransform().setSize(context.getWidth(), context.getHeight());
        ContentNode elements = new ContentNode();

        for (Iterator i = getOperations().iterator(); i.hasNext(); )
        {
            Operation operation = (Operation)i.next();
            DrawingElement temp = operation.render(context);

            if (temp != null)
            {
                elements.addChild(temp);
            }
        }

        applyRectLayout(elements, context);
        return elements;
    }

    public String getName()
    {
        String retval = name;
        // Null is mapped to "" on each call and the field itself stays null.
        if (retval == null)
        {
            retval = "";
        }
        return retval;
    }

    ArrayList getOperations()
    {
        // This returns the live list, so changes made by callers affect later renders.
        return shapes;
    }
}
