package pdf;

public class ShapeIndexHolder extends ResultHolder {
    private int index;

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeIndexHolder"/> class.
    /// </summary>
    public ShapeIndexHolder() {
    }

    /// <summary>
    /// Gets the drawable item for the index.
    /// </summary>
    /// <param name="rendercontext">The base context used to evaluate the items.</param>
    /// <returns>A new item for index 0, otherwise the renderer's item at index - 1.</returns>
    public RenderableFactory createRenderable(RenderContext rendercontext) {
        // Index 0 gives a fresh line format without the value. Any other index is 1-based into the
        // renderer's line styles, so index 1 uses getLineStyle(0).
        if (getIndex() == 0) {
            return new LineFormat();
        } else {
            LineFormat lineFormat = rendercontext.getRenderer().getLineStyle(getIndex() - 1);
            // The value is set on the renderer's own line format object, so that shared object is
            // changed.
            lineFormat.applyTo(getValue());
            return lineFormat;
        }
    }

    /// <summary>
    /// Sets the index.
    /// </summary>
    /// <param name="i">The index.</param>
    public void setIndex(int i) {
        index = i;
    }

    /// <summary>
    /// Gets the index.
    /// </summary>
    /// <value>The index.</value>
    public int getIndex() {
        return index;
    }
}
