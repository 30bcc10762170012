package pdf;

class SingleEvaluationTask extends RenderContextBase {
    private PictureShape context2;

    /**
     * Forces the hidden flag on while the picture brush is made. The finally block restores the
     * earlier value even if that throws.
     */
    private Node2 evaluateWith(PathLayout baseNode) {
        DrawingElement result = getTextStyle().render(baseNode);
        boolean hidden = getContext().isHidden();
        try {
            getContext().setHidden(true);
            result.setBrush(getContext().render(baseNode.getGraphics()));
        } finally {
            getContext().setHidden(hidden);
        }
        return result;
    }

    @Override
    public ContentNode process(Context2 context) {
        // Pushed before the layout is built and popped in finally, so the state stack stays
        // balanced when an exception occurs.
        context.getStateStack().push(getTransform());

        ContentNode contentNode;
        try {
            PathLayout baseNode = createRenderer(context);
            baseNode.setFlipped(true);
            contentNode = getTextStyle().renderPath(baseNode);

            Node2 result = evaluateWith(baseNode);
            // Index 0 places the evaluated node ahead of anything renderPath already put in the
            // content node.
            contentNode.insert(0, result);
            // Runs while the transform is still pushed on the state stack.
            applyContext(context.getStateStack(), contentNode);
        } finally {
            context.getStateStack().pop();
        }
        return contentNode;
    }

    public void setContext(PictureShape context) {
        this.context2 = context;
    }

    public PictureShape getContext() {
        return this.context2;
    }
}
