/*
 * Resolves a shading from the context's renderer by position and applies the held value to it.
 * Positions 1 to 999 index one list from zero, and positions from 1001 index another list from
 * zero. Any other case yields an EmptyStep.
 */
package pdf;

public class AxisStep extends ResultHolder
{
    private int position;

    private Shading get(Navigator filter)
    {
        if (filter == null)
        {
            return null;
        }
        // Position 1001 maps to getDefaultShading(0), 1002 to getDefaultShading(1), and so on.
        int i = getPosition() - 1001;
        return filter.getDefaultShading(i);
    }

    private Shading lookupPreceding(Navigator filter)
    {
        if (filter == null)
        {
            return null;
        }
        int position = getPosition();
        // Position 1 maps to getShading(0).
        return filter.getShading(position - 1);
    }

    // Positions 1..999 address the theme's fill styles, positions from 1001 on its background fills.
    private Shading resolveStep(RenderContext source)
    {
        Shading step = null;
        if (
            (1 <= getPosition())
            && (getPosition() <= 999)
        )
        {
            step = lookupPreceding(source.getRenderer());
        }
        else if (getPosition() >= 1001)
        {
            step = get(source.getRenderer());
        }

        // Position 0, position 1000 or a position below 1 skips both branches. A missing renderer
        // or a null shading also leaves step null. EmptyStep stands in for all of these, so
        // evaluate never calls setValue on null.
        return step == null ? new EmptyStep() : step;
    }

    public Shading evaluate(RenderContext source)
    {
        Shading declaration = resolveStep(source);
        // Applied to whichever shading was resolved, including the EmptyStep fallback.
        declaration.setValue(getValue());
        return declaration;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
