package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Stream node whose handling in transform depends on the type detected from its data.
 */
public class ContentStream extends Node2
    implements Cloneable {
    /**
     * The stream dictionary.
     */
    private FontSpec dictionary;

    /**
     * The color type of the image.
     */
    private FloatPoint colorType = FloatPoint.ORIGIN;

    /**
     * The depth of the image.
     */
    private Dimension depth = Dimension.EMPTY;

    private ArgbColor compression = ArgbColor.TransparentBlack;

    /**
     * The filter to apply to this stream.
     */
    private Margins filter;

    /**
     * The stream data.
     */
    private byte[] data;

    /**
     * Instantiates a new stream.
     *
     * @param colorType
     *            the color type of the image.
     * @param depth
     *            the depth of the image.
     * @param data
     *            the stream data.
     */
    public ContentStream(FloatPoint colorType, Dimension depth,
        byte[] data) {
        this(colorType, depth, data, null);
    }

    /**
     * Instantiates a new stream with the supplied filter.
     *
     * @param colorType
     *            the color type of the image.
     * @param depth
     *            the depth of the image.
     * @param data
     *            the stream data.
     * @param filter
     *            the filter.
     */
    public ContentStream(FloatPoint colorType, Dimension depth,
        byte[] data, Margins filter) {
        this.colorType = colorType;
        this.depth = depth;
        this.filter = filter;

        BitmapImage.toBytes(data);
        this.data = data;
    }

    public ContentStream(FloatPoint colorType, Dimension depth,
        byte[] data, Margins filter, ArgbColor compression) {
        this(colorType, depth, data, filter);
        this.compression = compression;
    }

    /**
     * The copy keeps dictionary, color type, depth and compression, but has empty data and no
     * filter.
     */
    public static ContentStream copyOf(ContentStream other)
        throws IOException {
        ContentStream result = other.copy();
        result.setData(StringUtil.emptyBytes());
        result.setFilter(null);

        return result;
    }

    /**
     * Any exception while parsing or scaling yields null without visiting. Otherwise the parsed
     * statements are executed on the visitor, and null is still returned.
     */
    private ContentStream process(boolean ownsStatues, VisitContext context,
        boolean normalizeScale, PdfVisitor visitor)
        throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Placeholder to = new Placeholder();
        ContentNode statements = null;

        try {
            statements = context.parse(this, to);

            if (normalizeScale) {
                applyScale(statements);
            }
        } catch (Exception ex) {
            return null;
        }

        // This runs outside the try, so exceptions from the visitor propagate to the caller.
        statements.execute(visitor);

        return null;
    }

    /**
     * Applies scaling to the supplied statements if necessary.
     *
     * @param statements
     *            the statements to scale.
     * @throws IOException
     *             if an I/O error occurs.
     */
    private static void applyScale(ContentNode statements)
        throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Scaling only ever shrinks. Coordinates are multiplied by scale and the transform by its
        // inverse, so the rendered size is unchanged. For example, a maximum of 65532 gives scale
        // 0.5: coordinates are halved and the matrix doubles them back.
        float scale = computeScale(statements);
        if (scale >= 1.0f) {
            return;
        }

        ContentScaler scaler = new ContentScaler();
        scaler.scale(statements, scale);

        // A missing transform is created so that the inverse scale has a matrix to be applied to.
        if (statements.getTransform() == null) {
            statements.setTransform(new AffineMatrix());
        }

        AffineMatrix matrix = statements.getTransform();
        float inverseScale = 1.0f / scale;
        matrix.scale(inverseScale, inverseScale, 0);
    }

    private static float computeScale(ContentNode statements)
        throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        BoundsCalculator bounds = new BoundsCalculator();
        bounds.measure((Node2) statements);

        if (!bounds.hasBounds()) {
            return 1;
        }

        // The magnitudes of both the minimum and maximum X and Y are measured.
        float max = Math.max(Math.abs(bounds.getMaxX()), Math.abs(bounds.getMaxY()));
        max = Math.max(max, Math.max(Math.abs(bounds.getMinX()), Math.abs(bounds.getMinY())));

        // Content already below 32767 (Short.MAX_VALUE) is left at scale 1.
        if (max < 32767) {
            return 1;
        }

        // After scaling, the largest coordinate becomes 32766.
        return 32766 / max;
    }

    private ContentStream copy() {
        return (ContentStream) cloneSelf();
    }

    ContentStream transform(PdfVisitor visitor,
                              VisitContext context, boolean normalizeScale,
        boolean ownsStatues)
        throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // The type is detected from the data on every call. Types 1 and 2 are parsed and visited,
        // unlisted types are copied with empty data, and the rest are returned unchanged.
        switch (getType()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;

            case 1:
            case 2:
                return process(ownsStatues, context, normalizeScale, visitor);

            default:
                return copyOf(this);
        }
    }

    public void setFilter(Margins filter) {
        this.filter = filter;
    }

    @Override
    public void execute(PdfVisitor visitor) throws IOException,
        ClassNotFoundException, IllegalAccessException,
        InstantiationException, NoSuchMethodException,
        InvocationTargetException {
        visitor.visitImage(this);
    }

    /**
     * Sets the stream dictionary.
     *
     * @param dictionary
     *            the dictionary.
     */
    public void setDictionary(FontSpec dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Sets the color type.
     *
     * @param colorType
     *            the new color type.
     */
    public void setColorType(FloatPoint colorType) {
        this.colorType = colorType;
    }

    /**
     * Sets the depth.
     *
     * @param depth
     *            the depth.
     */
    public void setDepth(Dimension depth) {
        this.depth = depth;
    }

    /**
     * Sets the stream data.
     *
     * @param data
     *            the data.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the stream dictionary.
     *
     * @return the stream dictionary.
     */
    public FontSpec getDictionary() {
        return dictionary;
    }

    /**
     * Returns the image color info.
     */
    public Rectangle2 getInfo() {
        return new Rectangle2(colorType, depth);
    }

    /**
     * Returns the filter to apply to the stream, if any.
     */
    public Margins getFilter() {
        return filter;
    }

    public ArgbColor getCompression() {
        return compression;
    }

    /**
     * Returns the stream data.
     *
     * @return the stream data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the type detected from the stream data.
     *
     * @return the type of the stream data.
     */
    public int getType() {
        return ByteSlicer.detectFormat(data);
    }

    protected Object cloneSelf() {
        try {
            // ContentStream implements Cloneable. Any CloneNotSupportedException is rethrown as an
            // unchecked exception.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Returns the depth.
     *
     * @return the depth.
     */
    public Dimension getDepth() {
        return depth;
    }

    /**
     * Returns the color type of the image.
     */
    public FloatPoint getColorType() {
        return colorType;
    }
}
