package pdf;

/**
 * Creates a pen for a render context.
 */
public interface RenderableFactory
{
    /**
     * Creates a pen for the given context.
     * @param context Rendering context.
     * @return The created pen.
     */
    DashedPen create(RenderContext context);
}
