package pdf;

/**
 * A shape of a drawing (sp, cxnSp, grpSp as XmlShapeParser reads them): its geometry drawn with
 * its line and fill, placed by its transform.
 */
class ShapeTree extends RenderContextBase {
    /**
     * The shape's transform stays pushed on the state stack while its geometry is laid out.
     */
    @Override
    public Node2 process(Context2 context) {
        context.getStateStack().push(getTransform());
        try {
            PathLayout layout = createRenderer(context);
            ContentNode content = getTextStyle().renderPath(layout);
            applyContext(context.getStateStack(), content);
            return content;
        } finally {
            context.getStateStack().pop();
        }
    }
}
