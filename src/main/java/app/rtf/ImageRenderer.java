/*
 * Rasterizes a DrawingShape into a BitmapImage sized from its bounds and a per-axis dpi.
 * renderImage builds a ContentNode tree in one of two ways: by laying out a copy of the shape in a
 * fresh Document2, or by rendering the shape in place with ContentRenderer2. It then shifts the
 * tree by an offset chosen from the display mode and draws it onto a canvas over the image.
 * Instances only keep the arguments, so render can repeat the same call later.
 */
package app.rtf;

import pdf.AffineMatrix;
import pdf.BitmapImage;
import pdf.ContentNode;
import pdf.FloatPoint;
import pdf.GraphicsCanvas;
import pdf.GraphicsRenderer;
import pdf.Node2;
import pdf.Angles;

class ImageRenderer
{
    ImageRenderer(DrawingShape sh, FloatPoint dpi, boolean absolute, ShapeBounds bounds)
    {
        this.shape = sh;
        this.dpi = dpi;
        this.absolute = absolute;
        this.options = bounds;
    }

    static BitmapImage renderImage(DrawingShape sh, FloatPoint dpi, boolean absolute, ShapeBounds bounds)
    {
        try
        {
            // Pixel counts come from the bounds width and height with the x and y dpi
            // respectively.
            int w = Angles.toPixelCount(bounds.width, dpi.getX());
            int h = Angles.toPixelCount(bounds.height, dpi.getY());
            ContentNode root = createGraphics(sh, absolute, bounds);
            BitmapImage image = new BitmapImage(w, h, dpi.getX(), dpi.getY());
            GraphicsCanvas gc = new GraphicsCanvas(image);

            // The canvas is disposed even if drawing fails. Any exception, checked or not, is then
            // wrapped in a RuntimeException.
            try
            {
                gc.enableTextAntialiasing();

                GraphicsRenderer dr = new GraphicsRenderer();

                double dx;
                double dy;

                // Display mode 0 shifts by the left and top insets; any other mode shifts by the
                // full width and height. Example: mode 0 with insets 5 and 3 translates by (5, 3).
                if (sh.getDisplayMode() == 0)
                {
                    dx = bounds.leftInset;
                    dy = bounds.topInset;
                }
                else
                {
                    dx = bounds.width;
                    dy = bounds.height;
                }

                // A matrix is created only when there is a nonzero offset; an existing matrix gets
                // the translation added to it.
                if ((dx != 0) || (dy != 0))
                {
                    if (root.getMatrix() == null)
                    {
                        root.setMatrix(new AffineMatrix());
                    }

                    root.getMatrix().translate((float)dx, (float)dy);
                }

                dr.render(root, gc.getGraphics());
            }
            finally
            {
                gc.dispose();
            }

            return image;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static ContentNode createGraphics(DrawingShape sh, boolean absolute, ShapeBounds bounds) throws Exception
    {
        // Absolute layout works on a copy in a new Document2, so the wrap type, references and
        // size set here leave the source shape untouched. The copy is laid out under the first
        // main story, and its layout node is wrapped in a new ContentNode.
        if (absolute)
        {
            Document2 presentation = new Document2();
            DrawingShape t = (DrawingShape)presentation.copyNode(sh, true, 1);

            t.setWrapType(3);
            t.setHorizontalReference(1);
            t.setWidthRelative(bounds.width);
            t.setVerticalReference(1);
            t.setHeightChecked(bounds.height);

            ((ParentNode) presentation.getFirstMainStory().getLayout().getFirstChild2()).appendChild(t);

            Node2 layoutRoot = presentation.getLayoutEngine().findLayoutNode(t);
            ContentNode root = new ContentNode();

            root.add(layoutRoot);

            return root;
        }

        // Otherwise the shape renders in place, using its own document's variables and the
        // visibility flag of its run formats.
        Document2 presentation = sh.getMainDocument();

        return (new ContentRenderer2(null, presentation.getDocumentVariables(), presentation.getRunFormats().isVisible())).renderElement(
            new ShapeStyle(sh));
    }

    BitmapImage render()
    {
        return renderImage(shape, dpi, absolute, options);
    }

    private DrawingShape shape;
    /**
     * Replaced by the constructor argument.
     */
    private FloatPoint dpi = FloatPoint.ORIGIN;
    private boolean absolute;
    private ShapeBounds options;
}
