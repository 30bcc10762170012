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

    /**
     * True for the formats that are drawn rather than copied when an image is exported: the
     * metafiles (1 EMF, 2 WMF).
     */
    public static boolean isSpecialFormat(int format) {
        return format == 1 || format == 2;
    }

    /**
     * True when the data starts with the placeable header of a WMF (key 0x9AC6CDD7).
     */
    public static boolean hasPlaceableHeader(byte[] data) {
        return startsWith(data, 0, 0xD7, 0xCD, 0xC6, 0x9A);
    }

    /**
     * True for a WMF that starts right with its metafile header, without a placeable header.
     */
    public static boolean isHeaderless(byte[] data) {
        return startsWith(data, 0, 1, 0, 9, 0) || startsWith(data, 0, 2, 0, 9, 0);
    }

    /**
     * The WMF with a placeable header put in front, built from the bounds: their box and the
     * units per inch that give their size.
     */
    public static byte[] addHeader(byte[] wmf, MetafileBounds bounds) {
        return withPlaceableHeader(wmf, bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(),
                bounds.getUnitsPerInch());
    }

    /**
     * The WMF with a placeable header put in front whose box is 0, 0, width, height of the info,
     * at its horizontal resolution as units per inch.
     */
    public static byte[] addHeader(byte[] wmf, ImageInfo info) {
        return withPlaceableHeader(wmf, 0, 0, info.getWidth(), info.getHeight(), (int) Math.round(info.getDpiX()));
    }

    private static byte[] withPlaceableHeader(byte[] wmf, int left, int top, int right, int bottom, int unitsPerInch) {
        byte[] result = new byte[22 + wmf.length];
        int[] words = { 0xCDD7, 0x9AC6, 0, left, top, right, bottom, unitsPerInch, 0, 0 };
        int checksum = 0;
        for (int i = 0; i < words.length; i++) {
            result[i * 2] = (byte) words[i];
            result[i * 2 + 1] = (byte) (words[i] >> 8);
            checksum ^= words[i] & 0xFFFF;
        }
        result[20] = (byte) checksum;
        result[21] = (byte) (checksum >> 8);
        System.arraycopy(wmf, 0, result, 22, wmf.length);
        return result;
    }

    /**
     * The bytes a metafile is stored or written with: a WMF without its 22-byte placeable header,
     * any other data as it is.
     */
    public static byte[] getImageBytes(byte[] data) {
        if (!hasPlaceableHeader(data) || data.length < 22) {
            return data;
        }
        byte[] result = new byte[data.length - 22];
        System.arraycopy(data, 22, result, 0, result.length);
        return result;
    }

    /**
     * True for a PICT file that keeps the 512-byte header of the file system in front of its
     * picture: the picture's version opcode (0x0011) stands 10 bytes after that header.
     */
    public static boolean isWrapped(byte[] data) {
        return data != null && data.length > 522
                && (startsWith(data, 522, 0x00, 0x11, 0x02, 0xFF) || startsWith(data, 522, 0x11, 0x01));
    }

    /**
     * The length of the wrapper in front of the picture: 512 for a wrapped PICT, else 0.
     */
    public static int headerLength(byte[] data) {
        return isWrapped(data) ? 512 : 0;
    }

    /**
     * The bytes from offset on.
     */
    public static byte[] unwrap(byte[] data, int offset) {
        byte[] result = new byte[data.length - offset];
        System.arraycopy(data, offset, result, 0, result.length);
        return result;
    }

    /**
     * A BMP file as a WMF: its bitmap (the file without its 14-byte file header) drawn by one
     * StretchDIB record over a window of the bitmap's size.
     */
    public static byte[] stripWrapper(byte[] bmp) {
        int width = bmp.length >= 26 ? readInt32(bmp, 18) : 0;
        int height = bmp.length >= 26 ? Math.abs(readInt32(bmp, 22)) : 0;
        int dibLength = Math.max(0, bmp.length - 14);
        byte[] dib = new byte[dibLength];
        System.arraycopy(bmp, bmp.length - dibLength, dib, 0, dibLength);
        return dibToWmf(dib, width, height, width, height);
    }

    /**
     * A device-dependent bitmap (rows top down, each widthBytes long) as a WMF that draws it,
     * stretched from width by height to destWidth by destHeight: the bits become a bottom-up
     * device-independent bitmap of one plane with planes times bitsPerPixel bits a pixel.
     * Monochrome bitmaps get black and white, 4 and 8 bit ones the standard VGA colours and a
     * grey ramp.
     */
    public static byte[] scaleBitmap(int width, int height, int destWidth, int destHeight, int planes,
            int bitsPerPixel, int widthBytes, byte[] bits) {
        int bpp = Math.max(1, planes) * Math.max(1, bitsPerPixel);
        int stride = ((width * bpp + 31) / 32) * 4;
        int sourceStride = widthBytes > 0 ? widthBytes : ((width * bpp + 15) / 16) * 2;
        int colors = bpp <= 8 ? 1 << bpp : 0;
        ByteBuffer2 dib = new ByteBuffer2();
        writeWord32(dib, 40);
        writeWord32(dib, width);
        writeWord32(dib, height);
        writeWord(dib, 1);
        writeWord(dib, bpp);
        writeWord32(dib, 0);
        writeWord32(dib, stride * height);
        writeWord32(dib, 0);
        writeWord32(dib, 0);
        writeWord32(dib, colors);
        writeWord32(dib, 0);
        for (int i = 0; i < colors; i++) {
            int rgb = paletteColor(bpp, i);
            dib.write(new byte[] { (byte) rgb, (byte) (rgb >> 8), (byte) (rgb >> 16), 0 }, 0, 4);
        }
        byte[] row = new byte[stride];
        for (int y = height - 1; y >= 0; y--) {
            java.util.Arrays.fill(row, (byte) 0);
            int from = y * sourceStride;
            int count = Math.max(0, Math.min(Math.min(stride, sourceStride), bits.length - from));
            if (count > 0) {
                System.arraycopy(bits, from, row, 0, count);
            }
            dib.write(row, 0, stride);
        }
        return dibToWmf(dib.toByteArray(), width, height, destWidth, destHeight);
    }

    /**
     * The colour of a palette entry as 0xRRGGBB: black and white for one bit, the 16 VGA colours
     * for four, a grey ramp otherwise.
     */
    private static int paletteColor(int bpp, int index) {
        if (bpp == 1) {
            return index == 0 ? 0x000000 : 0xFFFFFF;
        }
        if (bpp == 4) {
            int[] vga = { 0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080, 0xC0C0C0,
                    0x808080, 0xFF0000, 0x00FF00, 0xFFFF00, 0x0000FF, 0xFF00FF, 0x00FFFF, 0xFFFFFF };
            return vga[index];
        }
        int grey = index * 255 / ((1 << bpp) - 1);
        return grey << 16 | grey << 8 | grey;
    }

    /**
     * A WMF of one StretchDIB record (SRCCOPY, DIB_RGB_COLORS) that draws the bitmap over a window
     * of the destination size.
     */
    private static byte[] dibToWmf(byte[] dib, int width, int height, int destWidth, int destHeight) {
        int dibWords = (dib.length + 1) / 2;
        ByteBuffer2 records = new ByteBuffer2();
        writeWindowRecords(records, destWidth, destHeight);
        int words = 3 + 2 + 1 + 8 + dibWords;
        writeWord32(records, words);
        writeWord(records, 0x0F43);
        writeWord32(records, 0x00CC0020);
        writeWord(records, 0);
        writeWord(records, height);
        writeWord(records, width);
        writeWord(records, 0);
        writeWord(records, 0);
        writeWord(records, destHeight);
        writeWord(records, destWidth);
        writeWord(records, 0);
        writeWord(records, 0);
        records.write(dib, 0, dib.length);
        if (dib.length % 2 != 0) {
            records.write(new byte[1], 0, 1);
        }
        return finishWmf(records, words);
    }

    /**
     * An empty WMF whose window is width by height: the picture written where a picture has a
     * size but no data.
     */
    public static byte[] placeholder(int width, int height) {
        ByteBuffer2 records = new ByteBuffer2();
        writeWindowRecords(records, width, height);
        return finishWmf(records, 5);
    }

    private static void writeWindowRecords(ByteBuffer2 records, int width, int height) {
        // META_SETWINDOWORG (0, 0) and META_SETWINDOWEXT: parameters y before x.
        writeWord32(records, 5);
        writeWord(records, 0x020B);
        writeWord(records, 0);
        writeWord(records, 0);
        writeWord32(records, 5);
        writeWord(records, 0x020C);
        writeWord(records, height);
        writeWord(records, width);
    }

    /**
     * The metafile header, the records and the closing META_EOF record; largest is the size of
     * the largest record in 16-bit words.
     */
    private static byte[] finishWmf(ByteBuffer2 records, int largest) {
        byte[] body = records.toByteArray();
        ByteBuffer2 out = new ByteBuffer2();
        int totalWords = 9 + body.length / 2 + 3;
        writeWord(out, 1);
        writeWord(out, 9);
        writeWord(out, 0x0300);
        writeWord32(out, totalWords);
        writeWord(out, 0);
        writeWord32(out, largest);
        writeWord(out, 0);
        out.write(body, 0, body.length);
        writeWord32(out, 3);
        writeWord(out, 0);
        return out.toByteArray();
    }

    private static void writeWord(ByteBuffer2 out, int value) {
        out.write(new byte[] { (byte) value, (byte) (value >> 8) }, 0, 2);
    }

    private static void writeWord32(ByteBuffer2 out, int value) {
        out.write(new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) }, 0, 4);
    }

    private static int readInt32(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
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
