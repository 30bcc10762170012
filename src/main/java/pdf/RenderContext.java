/*
 * Carries the state for one rendering pass. The graphics target, navigator, resource loader and
 * settings are fixed at construction, while fill, stroke, clip rectangle and opacity are set by
 * callers as drawing proceeds. Unset object fields read as null, and opacity reads as 0.0 until
 * setOpacity is called.
 */
package pdf;

public class RenderContext
{
    private ResourceLoader colorModel;
    private RenderSettings layout;
    private Styled graphics;
    private Filter fill;
    private Rectangle2 clipPath;
    private DrawingElement stroke;

    private double opacity;
    private Navigator renderer;


    /**
     * Fill, stroke, clip path and opacity are not taken here and must be set separately.
     */
    public RenderContext(
        Styled graphics, Navigator renderer, ResourceLoader colorModel, RenderSettings layout)
    {
        this.colorModel = colorModel;
        this.layout = layout;
        this.graphics = graphics;
        this.renderer = renderer;
    }
    
    
    public ResourceLoader getColorModel()
    {
        return colorModel;    
    }
     

    /**
     * No range check is made; the value is stored as given.
     */
    public void setOpacity(double value)
    {
        opacity = value;
    }
    
    
    public void setStroke(DrawingElement value)
    {   
        stroke = value;    
    }
    
    
    public void setFill(Filter value)
    {   
        fill = value;    
    }
    
    
    public void setClipPath(Rectangle2 value)
    {
        clipPath = value;
    }
    
       
    public Styled getGraphics()
    { 
        return graphics;
    }
    
    
    public Navigator getRenderer()
    {
        return renderer;
    }
    
    
    public Filter getFill()
    { 
        return fill;
    }
    
    
    public Rectangle2 getClipPath()
    {
        return clipPath;    
    }
    
    
    public double getOpacity()
    {
        return opacity;    
    }
    
    
    public DrawingElement getStroke()
    { 
        return stroke;
    }
    
    
    public RenderSettings getLayout()
    { 
        return layout;
    }
    
}
