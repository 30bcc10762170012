/*
 * Resolves its color only from the stored name through NamedColors, ignoring the navigator. copy
 * carries the name, then the base state through copyTo.
 */
package pdf;

/**
 * Implements a named color, resolved to an ARGB color by its name.
 */
class NamedFont extends BaseColor
{
    private String name;

    public NamedFont()
    {
    }

    @Override
    protected ArgbColor resolveColor(Navigator node)
    {
        return NamedColors.getColor(getName());
    }

    @Override
    public DrawableFactory copy()
    {
        NamedFont retval = new NamedFont();
        retval.setName(getName());
        copyTo(retval);
        return retval;
    }

    public void setName(String value)
    {
        this.name = value;

    }

    public String getName()
    {
        // A null name is replaced by "" and stored, so later calls and copies see the empty
        // string.
        if (name == null)
        {
            name = "";
        }
        return name;
    }
}
