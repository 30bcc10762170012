package pdf;

/**
 * What processing a graphic frame's elements into drawing nodes shares: the navigator the
 * elements are resolved with, the loader of the resources they refer to, and the stack of
 * transforms of the elements being processed.
 */
class Context2 {
    private final Navigator graphics;
    private final ResourceLoader page;
    private final GraphicsStateStack stateStack = new GraphicsStateStack();

    Context2(Navigator graphics, ResourceLoader page) {
        this.graphics = graphics;
        this.page = page;
    }

    Navigator getGraphics() {
        return graphics;
    }

    ResourceLoader getPage() {
        return page;
    }

    /**
     * Each element pushes its transform while its children are processed.
     */
    GraphicsStateStack getStateStack() {
        return stateStack;
    }
}
