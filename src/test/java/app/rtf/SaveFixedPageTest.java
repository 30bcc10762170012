package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NodeList;

/**
 * Fixed-page formats through the page layout: XPS (41) and fixed XAML (42) hold the text in Glyphs,
 * PNG (101), BMP (102) and JPEG (104) are one page drawn at 96 dpi.
 */
public class SaveFixedPageTest {

    private static final String TEXT = "Hello fixed pages. Second sentence here.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File save(String name, int format, String text, int pages) throws Exception {
        Document2 doc = new Document2();
        PackageWriter writer = new PackageWriter(doc);
        writer.appendText(text);
        writer.flushParagraph();
        doc.updateLayout();
        assertEquals(pages, doc.getPageCount());
        File out = new File(folder.getRoot(), name);
        doc.saveWithFormat(out.getPath(), format);
        return out;
    }

    private static String glyphText(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList glyphs = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Glyphs");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < glyphs.getLength(); i++) {
            text.append(((org.w3c.dom.Element) glyphs.item(i)).getAttribute("UnicodeString"));
        }
        return text.toString();
    }

    @Test
    public void xpsFixedPageHoldsTheTextInGlyphs() throws Exception {
        ZipFile zip = new ZipFile(save("short.xps", 41, TEXT, 1));
        try {
            assertEquals(TEXT, glyphText(zip.getInputStream(zip.getEntry("Documents/1/Pages/1.fpage"))));
        } finally { zip.close(); }
    }

    @Test
    public void fixedXamlParsesAndHoldsTheText() throws Exception {
        InputStream in = new java.io.FileInputStream(save("short.xaml", 42, TEXT, 1));
        try {
            assertEquals(TEXT, glyphText(in));
        } finally { in.close(); }
    }

    /**
     * The file holds one image of the given format at the page size, with dark pixels (channel sum below
     * darkBelow) that start inside the page margins: 1.25 in left (120 px), 1 in top (96 px).
     */
    private static void assertOnePage(File file, String format, int darkBelow) throws Exception {
        javax.imageio.stream.ImageInputStream in = ImageIO.createImageInputStream(file);
        javax.imageio.ImageReader reader = ImageIO.getImageReaders(in).next();
        reader.setInput(in);
        assertEquals(format + " 1", reader.getFormatName().toLowerCase() + " " + reader.getNumImages(true));
        BufferedImage image = reader.read(0);
        in.close();
        assertEquals(format, "816x1056", image.getWidth() + "x" + image.getHeight());
        int dark = 0, left = image.getWidth(), top = image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < darkBelow) {
                    dark++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                }
            }
        }
        assertTrue(format + " dark " + dark + " left " + left + " top " + top,
                dark > 50 && left >= 118 && left < 140 && top >= 96);
    }

    @Test
    public void pngBmpJpegHaveThePageSizeAndDarkPixels() throws Exception {
        assertOnePage(save("short.png", 101, TEXT, 1), "png", 300);
        assertOnePage(save("short.bmp", 102, TEXT, 1), "bmp", 300);
        // JPEG is lossy: its text edges come out lighter, so it gets a looser dark threshold.
        assertOnePage(save("short.jpg", 104, TEXT, 1), "jpeg", 450);
    }

    /** SWF (43): the stated length is the whole (inflated) file's, the frame box is the page in twips. */
    @Test
    public void swfStatesItsLengthAndThePageAsFrameSize() throws Exception {
        byte[] file = java.nio.file.Files.readAllBytes(save("short.swf", 43, TEXT, 1).toPath());
        String signature = new String(file, 0, 3, "US-ASCII");
        assertTrue(signature, signature.equals("CWS") || signature.equals("FWS"));
        if (signature.equals("CWS")) {
            java.util.zip.Inflater inflater = new java.util.zip.Inflater();
            inflater.setInput(file, 8, file.length - 8);
            java.io.ByteArrayOutputStream whole = new java.io.ByteArrayOutputStream();
            whole.write(file, 0, 8);
            byte[] buffer = new byte[4096];
            while (!inflater.finished() && !inflater.needsInput()) whole.write(buffer, 0, inflater.inflate(buffer));
            file = whole.toByteArray();
        }
        assertEquals(file.length, (file[4] & 0xff) | (file[5] & 0xff) << 8 | (file[6] & 0xff) << 16 | (file[7] & 0xff) << 24);
        // The frame box: a 5-bit field width, then xmin, xmax, ymin, ymax at that width.
        java.math.BigInteger box = new java.math.BigInteger(1, java.util.Arrays.copyOfRange(file, 8, 17));
        int width = box.shiftRight(72 - 5).intValue();
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) v[i] = box.shiftRight(72 - 5 - (i + 1) * width).intValue() & ((1 << width) - 1);
        assertEquals("12240x15840", (v[1] - v[0]) + "x" + (v[3] - v[2]));
    }

    /** A single-image format saves one page: the one WordSaveOptions.getPageIndex() names, 0 by default. */
    @Test
    public void twoPagesSaveOneImage() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) text.append("Word").append(i).append(" lorem ipsum dolor sit amet. ");
        assertOnePage(save("long.png", 101, text.toString(), 2), "png", 300);
    }
}
