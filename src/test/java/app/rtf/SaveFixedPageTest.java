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
 * PNG (101) is the page drawn at 96 dpi.
 */
public class SaveFixedPageTest {

    private static final String TEXT = "Hello fixed pages. Second sentence here.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File save(String name, int format) throws Exception {
        Document2 doc = new Document2();
        PackageWriter writer = new PackageWriter(doc);
        writer.appendText(TEXT);
        writer.flushParagraph();
        doc.updateLayout();
        assertEquals(1, doc.getPageCount());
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
        ZipFile zip = new ZipFile(save("short.xps", 41));
        try {
            assertEquals(TEXT, glyphText(zip.getInputStream(zip.getEntry("Documents/1/Pages/1.fpage"))));
        } finally { zip.close(); }
    }

    @Test
    public void fixedXamlParsesAndHoldsTheText() throws Exception {
        InputStream in = new java.io.FileInputStream(save("short.xaml", 42));
        try {
            assertEquals(TEXT, glyphText(in));
        } finally { in.close(); }
    }

    @Test
    public void pngHasThePageSizeAndDarkPixels() throws Exception {
        BufferedImage image = ImageIO.read(save("short.png", 101));
        assertEquals(816, image.getWidth());
        assertEquals(1056, image.getHeight());
        int dark = 0, left = image.getWidth(), top = image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 300) {
                    dark++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                }
            }
        }
        assertTrue("dark pixels: " + dark, dark > 50);
        // The text starts inside the page margins: 1.25 in left (120 px), 1 in top (96 px).
        assertTrue("left " + left, left >= 118 && left < 140);
        assertTrue("top " + top, top >= 96);
    }
}
