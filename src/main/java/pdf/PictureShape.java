/*
 * Shading that renders an embedded image. render loads the image bytes for the context's color
 * model and builds a PathGeometry from them. It then sizes the geometry from the detected image
 * info through the text-style transform, lets the placement apply it, and adjusts the style matrix
 * when hidden is set. The blip store, placement and transform are created lazily by their getters,
 * and copy deep-copies each one that is set.
 */
package pdf;

public class PictureShape extends Shading {
    public PictureShape() {
        textStyle = new Transform();
    }

    /**
     * When the low 32 bits of the timestamp are zero, the detected info is returned as is; for
     * example, 0x100000000L keeps it. Otherwise a new info is built with the same format, pixel
     * size and bit depth, and the full timestamp is passed for both of the last two arguments.
     */
    private ImageInfo adjustRect(ImageInfo imageinfo) {
        if ((getTimestamp() & 0xffffffffL) == 0L)
            return imageinfo;
        else
            return ImageInfo.create(imageinfo.getFormat(), imageinfo.getPixelWidth(), imageinfo.getPixelHeight(), imageinfo.getBitsPerPixel(), getTimestamp(), getTimestamp());
    }

    private void drawOutline(PathGeometry pathgeometry, RenderContext rendercontext) {
        // Returns early unless hidden is true. When hidden is set, a matrix built from the context
        // and the clip path's center is multiplied into the geometry's style; for example, a 200
        // by 100 clip gives the point (100, 50).
        if (!isHidden())
            return;
        AffineMatrix matrix = MatrixFactory.fromDimensionsWithPattern(rendercontext, new FloatPoint(rendercontext.getClipPath().getWidth() / 2.0F, rendercontext.getClipPath().getHeight() / 2.0F));
        pathgeometry.getStyle().multiply(matrix, 1);
    }

    private void drawImage(PathGeometry pathgeometry, RenderContext rendercontext, byte bytes[]) {
        ImageInfo imageinfo = ByteSlicer.detectInfo(bytes);
        imageinfo = adjustRect(imageinfo);
        // The image is treated as a rectangle at the origin with the info's width and height,
        // mapped through the text-style transform before the placement applies it.
        pathgeometry.setRenderMode(getTextStyle().transform(new Rectangle2(0.0F, 0.0F, imageinfo.getWidth(), imageinfo.getHeight())));
        getGeometry().apply(pathgeometry, rendercontext, imageinfo);
    }

    @Override
    public BrushSpec render(RenderContext rendercontext) {
        byte bytes[] = getBlipStore().loadBytes(rendercontext.getColorModel());
        // With no bytes for the color model, the result is a transparent black color fill instead
        // of an image.
        if (bytes == null)
            return new ColorAttribute(ArgbColor.TransparentBlack);
        PathGeometry pathgeometry = new PathGeometry(bytes);
        drawImage(pathgeometry, rendercontext, bytes);
        drawOutline(pathgeometry, rendercontext);
        return pathgeometry;
    }

    public void setTimestamp(long l) {
        timestamp = l;
    }

    @Override
    public void setValue(DrawableFactory drawablefactory) {
    }

    public void setTextStyle(Transform transform) {
        textStyle = transform;
    }

    public void setBlipStore(EmbeddedResource embeddedresource) {
        blipStore = embeddedresource;
    }

    public void setGeometry(ImagePlacement placement) {
        geometry = placement;
    }

    public void setHidden(boolean flag) {
        hidden = flag;
    }

    @Override
    public Shading copy() {
        // The constructor already sets a default Transform, so if this shape's text style was set
        // to null, the copy keeps that default. Timestamp and hidden are copied by value.
        PictureShape pictureshape = new PictureShape();
        pictureshape.setTimestamp(getTimestamp());
        pictureshape.setHidden(isHidden());
        if (textStyle != null)
            pictureshape.setTextStyle(textStyle.copy());
        if (geometry != null)
            pictureshape.setGeometry(geometry.copy());
        if (blipStore != null)
            pictureshape.setBlipStore(blipStore.copy());
        return pictureshape;
    }

    public EmbeddedResource getBlipStore() {
        // Lazy creation means render always has a store to load from, even if setBlipStore was
        // never called.
        if (blipStore == null)
            blipStore = new EmbeddedResource();
        return blipStore;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Transform getTextStyle() {
        if (textStyle == null)
            textStyle = new Transform();
        return textStyle;
    }

    public ImagePlacement getGeometry() {
        if (geometry == null)
            geometry = new DefaultImagePlacement();
        return geometry;
    }

    private EmbeddedResource blipStore;

    private ImagePlacement geometry;

    private long timestamp;

    private boolean hidden;

    private Transform textStyle;
}
