package pdf;

/**
 * The line of a shape whose properties give none: the line its style refers to, else no visible
 * line (a transparent pen).
 */
class DefaultRenderableFactory implements RenderableFactory {
    @Override
    public DashedPen create(RenderContext context) {
        RenderableFactory line = context.getLayout() == null ? null : context.getLayout().resolve(context);
        if (line == null) {
            return new DashedPen(ArgbColor.TransparentBlack);
        }
        return line.create(context);
    }
}
