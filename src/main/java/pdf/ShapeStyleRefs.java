package pdf;

/**
 * The style element of a shape: references into the theme's effect, fill and line styles and to its
 * font, each with the colour that replaces the placeholder colour of what it refers to. As a fill
 * style it fills like the theme fill its fill reference names.
 */
class ShapeStyleRefs extends Shading {
    private EffectReference effectRef;
    private AxisStep fillRef;
    private FontReference fontRef;
    private ShapeIndexHolder lineRef;

    /**
     * Without a fill reference nothing is filled.
     */
    @Override
    public BrushSpec render(RenderContext context) {
        return fillRef == null ? BrushSpec.empty() : fillRef.evaluate(context).render(context);
    }

    /**
     * The colour goes to the fill reference, whose theme fill uses it for its placeholder colour.
     */
    @Override
    public void setValue(DrawableFactory value) {
        if (fillRef != null) {
            fillRef.setValue(value);
        }
    }

    @Override
    public Shading copy() {
        ShapeStyleRefs copy = new ShapeStyleRefs();
        copy.setEffectRef(effectRef);
        copy.setFillRef(fillRef);
        copy.setFontRef(fontRef);
        copy.setLineRef(lineRef);
        return copy;
    }

    public EffectReference getEffectRef() {
        return effectRef;
    }

    public void setEffectRef(EffectReference effectRef) {
        this.effectRef = effectRef;
    }

    public AxisStep getFillRef() {
        return fillRef;
    }

    public void setFillRef(AxisStep fillRef) {
        this.fillRef = fillRef;
    }

    public FontReference getFontRef() {
        return fontRef;
    }

    public void setFontRef(FontReference fontRef) {
        this.fontRef = fontRef;
    }

    public ShapeIndexHolder getLineRef() {
        return lineRef;
    }

    public void setLineRef(ShapeIndexHolder lineRef) {
        this.lineRef = lineRef;
    }
}
