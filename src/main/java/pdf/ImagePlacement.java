package pdf;

/**
 * How a picture fill places its image in the shape: it sets the wrap mode and the transform of
 * the image brush, given the shape's render context and the image's size.
 */
interface ImagePlacement {
    void apply(PathGeometry brush, RenderContext context, ImageInfo image);

    ImagePlacement copy();
}
