package pdf;

class EmptyStyle extends Shading {
    @Override
    public BrushSpec render(RenderContext context)
    {
        // Defers to the style the context's layout resolves to; apply does nothing.
        return context.getLayout().resolve(context).render(context);
    }

    @Override
    public void apply(DrawableFactory visitor) {
        
    }

    @Override
    public Shading copy() {
        return new EmptyStyle();
    }
}
