package pdf;

/**
 * The style of a shape (its p:style): references into the theme's line, fill and effect styles
 * and its font, each with the color that stands in for the theme's placeholder color.
 */
class RenderSettings {
    private ShapeIndexHolder lineRef;
    private AxisStep fillRef;
    private EffectReference effectRef;
    private FontReference fontRef;

    /**
     * The line the style refers to, or null when it names none.
     */
    RenderableFactory resolve(RenderContext context) {
        return lineRef == null ? null : lineRef.createRenderable(context);
    }

    /**
     * The fill the style refers to; without a fill reference nothing is filled (EmptyStep).
     */
    Shading resolveFill(RenderContext context) {
        return fillRef == null ? new EmptyStep() : fillRef.evaluate(context);
    }

    void setLineRef(ShapeIndexHolder lineRef) {
        this.lineRef = lineRef;
    }

    void setFillRef(AxisStep fillRef) {
        this.fillRef = fillRef;
    }

    void setEffectRef(EffectReference effectRef) {
        this.effectRef = effectRef;
    }

    void setFontRef(FontReference fontRef) {
        this.fontRef = fontRef;
    }

    FontReference getFontRef() {
        return fontRef;
    }
}
