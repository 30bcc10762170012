/*
 * Renders a node tree into a scaled bitmap and writes it to a stream. saveImage checks its
 * arguments and picks an encoder by format id. encodeImage sizes and creates the bitmap, drawImage
 * fills the background and renders the content, and then the color-tone settings are applied. Each
 * encoding branch disposes of the bitmap in a finally block, whether or not writing succeeds.
 */
package app.rtf;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import pdf.BitmapImage;
import pdf.ByteStream;
import pdf.ColorTone;
import pdf.Dimension;
import pdf.GraphicsCanvas;
import pdf.GraphicsRenderer;
import pdf.Node2;
import pdf.Angles;
import pdf.IntSize;

/**
 * Scales, renders and encodes content as an image.
 */
class ImageSaver
{
    /**
     * Renders the content into a new scaled bitmap and applies the color settings.
     */
    static BitmapImage encodeImage(Node2 aps, Dimension size, WordSaveOptions saveOptions)
    {
        // The pixel size is derived from the content size, the scale and the resolution. The same
        // resolution is then passed twice to the bitmap, for both axes.
        IntSize scaledSize = Angles.scaleSize(size, saveOptions.getScale(),
            saveOptions.getResolution());

        // Create the bitmap
        BitmapImage image = new BitmapImage(scaledSize.getWidth(), scaledSize.getHeight(), saveOptions.getResolution(), saveOptions.getResolution());

        // Draw image
        drawImage(aps, image.getImage(), scaledSize, saveOptions);

        // Compression, luminance and saturation are applied only after drawing, so they affect the
        // rendered pixels.
        image.applyParams(
            new ColorTone(
                saveOptions.getCompressionValue(),
                saveOptions.getLuminance(),
                saveOptions.getSaturation()));

        return image;
    }

    /**
     * Renders the content to an image and writes it to the stream in the requested format.
     */
    static void saveImage(Node2 aps, Dimension size, ByteStream outputStream, WordSaveOptions saveOptions) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        BitmapImage image = null;

        // Do basic validation of the method arguments
        if (aps == null)
        {
            throw new IllegalArgumentException("aps");
        }

        if (outputStream == null)
        {
            throw new IllegalArgumentException("stream");
        }

        if (saveOptions == null)
        {
            throw new IllegalArgumentException("saveOptions");
        }

        // Encode the image
        switch (saveOptions.getFormatId())
        {
            // Id 100 writes with the color-depth setting, 101 uses the plain save, 102 writes BMP,
            // and 104 writes JPEG with the quality setting. Any other id throws before a bitmap is
            // created.
            case 100:
                image = encodeImage(aps, size, saveOptions);
                try {
                    image.saveWithMode(outputStream, saveOptions.getColorDepthValue());
                } finally {
                    if (image != null)
                        image.dispose();
                }
                break;

            case 101:
                image = encodeImage(aps, size, saveOptions);
                try {
                    image.save(outputStream);
                } finally {
                    if (image != null)
                        image.dispose();
                }
                break;

            case 102:
                image = encodeImage(aps, size, saveOptions);
                try {
                    image.saveBmp(outputStream);
                } finally {
                    if (image != null)
                        image.dispose();
                }
                break;
            case 104:
                image = encodeImage(aps, size, saveOptions);
                try {
                    image.saveJpeg(outputStream, saveOptions.getJpegQuality());
                } finally {
                    if (image != null)
                        image.dispose();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected image save format requested.");
        }
    }

    private static void drawImage(Node2 aps, BufferedImage bitmap, IntSize size, WordSaveOptions saveOptions)
    {
        if (aps == null)
        {
            throw new IllegalArgumentException("aps");
        }

        if (bitmap == null)
        {
            throw new IllegalArgumentException("image");
        }

        // Create a graphics object from the image
        GraphicsCanvas graphics = new GraphicsCanvas(bitmap);

        // The background is filled at the full pixel size before the graphics are scaled, so it
        // covers the whole bitmap, while the content is drawn in scaled units.
        try
        {
            graphics.enableTextAntialiasing();

            // Fill the background
            graphics.fillRect(saveOptions.getPaperColor(), 0f, 0f, size.getWidth(), size.getHeight());

            // Scale the graphics context
            graphics.scale(saveOptions.getScale());

            // Draw the content
            new GraphicsRenderer().render(aps, graphics.getGraphics());
        }
        finally
        {
            // The canvas is disposed of even when rendering throws, while the bitmap stays with
            // the caller.
            graphics.dispose();
        }
    }
}
