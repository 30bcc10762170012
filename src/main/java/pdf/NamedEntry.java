/*
 * A named position node. execute hands the node itself to the visitor's visitFont, so the visitor
 * can act on its name and position.
 */
package pdf;

public class NamedEntry extends Node2
{
    private FloatPoint position = FloatPoint.ORIGIN;
    private String name;

    public NamedEntry(FloatPoint position, String name)
    {
        this.position = position;
        this.name = name;
    }

    @Override
    public void execute(PdfVisitor fontResolver)
    {
        fontResolver.visitFont(this);
    }

    public void setPosition(FloatPoint position)
    {
        this.position = position;
    }

    public boolean isHidden()
    {
        // Names that start with an underscore count as hidden; a null name makes startsWith throw
        // NullPointerException.
        return name.startsWith("_");
    }

    public String getName()
    {
        return name;
    }

    public FloatPoint getPosition()
    {
        return position;
    }
}
