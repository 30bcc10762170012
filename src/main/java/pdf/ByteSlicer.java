package pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Image bytes: the format from the leading bytes, the header's size and resolution, and reading
 * byte runs. Format codes: 0 unknown, 1 EMF, 2 WMF, 4 JPEG, 5 PNG, 6 BMP, 7 GIF, 8 TIFF.
 */
public final class ByteSlicer {

    private ByteSlicer() {
    }

    private static boolean startsWith(byte[] data, int offset, int... prefix) {
        if (data == null || data.length < offset + prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((data[offset + i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmf(byte[] data) {
        return startsWith(data, 0, 1, 0, 0, 0) && startsWith(data, 40, ' ', 'E', 'M', 'F');
    }

    public static boolean isWmf(byte[] data) {
        return startsWith(data, 0, 0xD7, 0xCD, 0xC6, 0x9A) || startsWith(data, 0, 1, 0, 9, 0)
                || startsWith(data, 0, 2, 0, 9, 0);
    }

    public static int detectFormat(byte[] data) {
        if (startsWith(data, 0, 0x89, 'P', 'N', 'G')) {
            return 5;
        }
        if (startsWith(data, 0, 0xFF, 0xD8)) {
            return 4;
        }
        if (startsWith(data, 0, 'G', 'I', 'F', '8')) {
            return 7;
        }
        if (startsWith(data, 0, 'B', 'M')) {
            return 6;
        }
        if (startsWith(data, 0, 'I', 'I', 42, 0) || startsWith(data, 0, 'M', 'M', 0, 42)) {
            return 8;
        }
        if (isEmf(data)) {
            return 1;
        }
        if (isWmf(data)) {
            return 2;
        }
        return 0;
    }

    /**
     * The format code a file name or address names by its extension (".jpg", ".png" ...), 0 when
     * the extension names no known format.
     */
    public static int formatOfName(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        switch (ext) {
            case "emf":
                return 1;
            case "wmf":
                return 2;
            case "pct":
            case "pict":
                return 3;
            case "jpg":
            case "jpeg":
            case "jpe":
                return 4;
            case "png":
                return 5;
            case "bmp":
            case "dib":
                return 6;
            case "gif":
                return 7;
            case "tif":
            case "tiff":
                return 8;
            default:
                return 0;
        }
    }

    public static int getFormat(byte[] data) {
        return detectFormat(data);
    }

    public static int getImageFormat(byte[] data) {
        return detectFormat(data);
    }

    /**
     * The ImageIO name of a format code ("jpeg", "png", "bmp", "gif", "tiff", "emf", "wmf"), or
     * null for an unknown one.
     */
    public static String formatName(int format) {
        switch (format) {
            case 1:
                return "emf";
            case 2:
                return "wmf";
            case 4:
                return "jpeg";
            case 5:
                return "png";
            case 6:
                return "bmp";
            case 7:
                return "gif";
            case 8:
                return "tiff";
            default:
                return null;
        }
    }

    /**
     * Format, size, bits per pixel and resolution read through ImageIO; 96 dpi where the image
     * does not say, and a zero size for what ImageIO cannot read (metafiles).
     */
    public static ImageInfo detectInfo(byte[] data) {
        int format = detectFormat(data);
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    int bits = 32;
                    Iterator<ImageTypeSpecifier> types = reader.getImageTypes(0);
                    if (types.hasNext()) {
                        bits = types.next().getColorModel().getPixelSize();
                    }
                    IIOMetadata meta = reader.getImageMetadata(0);
                    double dpiX = 96;
                    double dpiY = 96;
                    if (meta != null && meta.isStandardMetadataFormatSupported()) {
                        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_1.0");
                        dpiX = dpiOf(root, "HorizontalPixelSize", dpiX);
                        dpiY = dpiOf(root, "VerticalPixelSize", dpiY);
                    }
                    return ImageInfo.create(format, reader.getWidth(0), reader.getHeight(0), bits, dpiX, dpiY);
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException | RuntimeException e) {
            // unreadable: falls through to the empty info
        }
        return ImageInfo.create(format, 0, 0, 0, 96, 96);
    }

    private static double dpiOf(IIOMetadataNode root, String name, double fallback) {
        var nodes = root.getElementsByTagName(name);
        if (nodes.getLength() > 0) {
            String mm = ((IIOMetadataNode) nodes.item(0)).getAttribute("value");
            double size = ValueFormats.parseDoubleOrZero(mm);
            if (size > 0) {
                return Math.round(25.4 / size * 100) / 100.0;
            }
        }
        return fallback;
    }

    public static ImageInfo readImageInfo(byte[] data) {
        return detectInfo(data);
    }

    public static ImageInfo getImageInfo(byte[] data) {
        return detectInfo(data);
    }

    public static ImageInfo imageInfoOf(byte[] data) {
        return detectInfo(data);
    }

    /**
     * Dots per inch as (rounded) dots per meter: 96 gives 3780.
     */
    public static int toPixelsPerMeter(float dpi) {
        return (int) Math.round(dpi / 0.0254);
    }

    /**
     * The next count bytes of the reader.
     */
    public static byte[] slice(BinaryReader reader, int count) {
        return reader.readBytes(count);
    }

    /**
     * The size bytes that start offset bytes after the reader's position.
     */
    public static byte[] slice(BinaryReader reader, int offset, int size) {
        reader.skipBytes(offset);
        return reader.readBytes(size);
    }
}
