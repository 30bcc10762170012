package pdf;

class EmptyStyle extends Shading {
    @Override
    public BrushSpec render(RenderContext context)
    {
        // Defers to the fill the context's layout resolves to; setValue does nothing.
        return context.getLayout().resolveFill(context).render(context);
    }

    @Override
    public void setValue(DrawableFactory visitor) {
        
    }

    @Override
    public Shading copy() {
        return new EmptyStyle();
    }
}
