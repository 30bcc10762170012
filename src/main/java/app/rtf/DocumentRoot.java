package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

/**
 * The document's floating shapes, those kept outside the node tree, in the order they were
 * added. Shape numbering and the binary writer walk them by index.
 */
class DocumentRoot implements Iterable<ShapeObject>
{
    private final ArrayList<ShapeObject> shapes = new ArrayList<ShapeObject>();

    int size()
    {
        return this.shapes.size();
    }

    ShapeObject getShape(int index)
    {
        return this.shapes.get(index);
    }

    /**
     * Appends the shape and returns its index.
     */
    int add(ShapeObject shape)
    {
        return ListUtils.append(this.shapes, shape);
    }

    boolean remove(ShapeObject shape)
    {
        return this.shapes.remove(shape);
    }

    void clear()
    {
        this.shapes.clear();
    }

    @Override
    public Iterator<ShapeObject> iterator()
    {
        return this.shapes.iterator();
    }
}
