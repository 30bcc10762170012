package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/// <summary>
/// Writes brush records for a metafile.
/// </summary>
class ShapeRecordWriter extends PathWriter
{

    /// <summary>
    /// Creates a new instance of the ShapeRecordWriter class.
    /// </summary>
    public ShapeRecordWriter(SwfWriter img)
    {
        super(img);
    }


    /// <summary>
    /// Writes the bitmap record.
    /// </summary>
    private void writeBitmapRecord(ImageData fill) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The cached mask is written with an identity matrix and format 0, which gives flag 0x40.
        byte[] data = HatchMaskCache.getMask(fill);

        writeBitmapData(data, null, 0);
    }

    /// <summary>
    /// Writes a brush involving a drawn blip.
    /// </summary>
    /// <param name="blip">The brush definition.</param>
    private void writeBlipRecord(ShapeStyle blip)
    {
        // Tag 16 is followed by the matrix and then the colour ramp, and that order must be kept.
        this.getOutput().writeByte(16);
        AffineMatrix m;
        if (blip.getStyle() != null)
        {
            m = blip.getStyle().copy();
        }
        else
        {
            m = new AffineMatrix();
        }
        // The matrix centres on the bounds and scales so 32768 units span each side. For example,
        // x 10 with width 200 gives a centre of 110 and a scale of 200/32768.
        m.translate(blip.getBounds().getX() + blip.getBounds().getWidth() / 2f, blip.getBounds().getY() + blip.getBounds().getHeight() / 2f, 0);
        m.scale(blip.getBounds().getWidth() / 32768f, blip.getBounds().getHeight() / 32768f, 0);

        this.getOutput().writeMatrix(m);
        new ColorRampWriter(getSwfWriter()).writeFunction(blip);
    }

    /// <summary>
    /// Writes the style record.
    /// </summary>
    /// <param name="brush">The brush to write.</param>
    private void writeStyleRecord(ColorAttribute brush)
    {
        // Tag 0 is followed by the colour with its alpha.
        this.getOutput().writeByte(0);
        this.getOutput().writeRgbWithAlpha(brush.getColor());
    }

    /// <summary>
    /// Writes an image record to the output.
    /// </summary>
    /// <param name="fill">The brush to write.</param>
    ///
    private void writeImageRecord(PathGeometry fill)
    {
        writeBitmapData(fill.getData(), fill.getStyle(), fill.getOpacity());
    }

    private void writeBitmapData(byte[] data, AffineMatrix matrix, int format)
    {
        // A null matrix becomes the identity.
        AffineMatrix m = matrix == null ? new AffineMatrix() : matrix;
        // The image is registered with the writer, and its returned handle is what identifies it
        // in the record.
        short handle = getSwfWriter().getByteKeyId(data);
        // Format 4 gives flag 0x41. Every other format gives 0x40.
        int flags = format == 4 ? 0x41 : 0x40;

        this.getOutput().writeByte((byte) flags & 0xff);

        this.getOutput().writeShort(handle);
        this.getOutput().writeMatrix(m);

    }


    /// <summary>
    /// Writes a brush record.
    /// </summary>
    /// <param name="brush"></param>

    public void writeRecord(BrushSpec brush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Byte 1 precedes the single style entry. writeRecordContent writes the same entry without
        // this byte.
        this.getOutput().writeByte(1);
        ColorAttribute b;

        // The type value must match the brush's class, or the cast throws ClassCastException.
        // Unknown types fall back to transparent black.
        switch (brush.getType())
        {
            case 0:
                b = (ColorAttribute) brush;
                break;
            case 1:
                writeBitmapRecord((ImageData) brush);
                return;
            case 2:
                writeImageRecord((PathGeometry) brush);
                return;
            case 3:
                writeBlipRecord((ShapeStyle) brush);
                return;
            default:
                b = new ColorAttribute(ArgbColor.TransparentBlack);
                break;
        }
        writeStyleRecord(b);

    }

    /**
     * This matches writeRecord but omits the leading byte 1.
     */
    public void writeRecordContent(BrushSpec brush) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {

        ColorAttribute b;

        switch (brush.getType())
        {
            case 0:
                b = (ColorAttribute) brush;
                break;
            case 1:
                writeBitmapRecord((ImageData) brush);
                return;
            case 2:
                writeImageRecord((PathGeometry) brush);
                return;
            case 3:
                writeBlipRecord((ShapeStyle) brush);
                return;
            default:
                b = new ColorAttribute(ArgbColor.TransparentBlack);
                break;
        }
        writeStyleRecord(b);

    }
}
