/*
 * Interface for items that lay themselves out within a Rectangle2 under a RenderContext.
 */
package pdf;

interface Layoutable {
    public SegmentedPath layoutIn(Rectangle2 area, RenderContext context, boolean force);

    public Layoutable copy();

    public boolean isComplete();
}
