package pdf;

// defines methods to create instances of {@link Shading}
public interface RendererFactory
{
    /**
     * Builds a renderer from the element the cursor points at.
     */
    Shading createRenderer(XmlCursor element);
}
