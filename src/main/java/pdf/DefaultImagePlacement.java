package pdf;

/**
 * The stretch placement: the image is scaled to cover the shape's bounds exactly and is not
 * repeated (wrap mode 4, clamp). An image of 200 by 100 in bounds of 50 by 50 is scaled by 0.25
 * and 0.5.
 */
class DefaultImagePlacement implements ImagePlacement {
    @Override
    public void apply(PathGeometry brush, RenderContext context, ImageInfo image) {
        brush.setOpacity(4);
        Rectangle2 bounds = context.getClipPath();
        if (image.getWidth() == 0 || image.getHeight() == 0) {
            return;
        }
        AffineMatrix matrix = new AffineMatrix();
        matrix.scale(bounds.getWidth() / image.getWidth(), bounds.getHeight() / image.getHeight());
        brush.getStyle().multiply(matrix, 1);
    }

    @Override
    public ImagePlacement copy() {
        return new DefaultImagePlacement();
    }
}
