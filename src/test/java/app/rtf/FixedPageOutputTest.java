package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The fixed-page formats of a three-page document (a heading opening each page, bold and italic
 * words, a 2x3 table on page two), opened from HTML and saved through the page layout: PDF (40),
 * XPS (41), SWF (43) and TIFF (100).
 */
public class FixedPageOutputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File save(String name, int format) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><title>Three pages</title></head><body>\n");
        String[] chapters = { "One", "Two", "Three" };
        for (int n = 0; n < chapters.length; n++) {
            html.append(n == 0 ? "<h1>" : "<h1 style=\"page-break-before:always\">")
                    .append("Chapter ").append(chapters[n]).append(" Heading</h1>\n")
                    .append("<p>Plain text with <b>bold words</b> and <i>italic words</i> (caf&eacute;, na&iuml;ve) on page ").append(n + 1)
                    .append(".</p>\n");
            for (int k = 0; k < 3; k++) {
                html.append("<p>Paragraph ").append(k).append(" of chapter ").append(chapters[n])
                        .append(": lorem ipsum dolor sit amet.</p>\n");
            }
            if (n == 1) {
                html.append("<table border=\"1\"><tr><td>A1</td><td>B1</td><td>C1</td></tr>"
                        + "<tr><td>A2</td><td>B2</td><td>C2</td></tr></table>\n");
            }
        }
        File in = folder.newFile("three.html");
        Files.write(in.toPath(), html.append("</body></html>\n").toString().getBytes(StandardCharsets.US_ASCII));
        Document2 doc = new Document2(in.getPath());
        File out = new File(folder.getRoot(), name);
        doc.saveWithFormat(out.getPath(), format);
        assertEquals(3, doc.getPageCount());
        return out;
    }

    /**
     * Every character code drawn in the PDF shows, in the embedded subset, the outline that the
     * whole font has for the character its ToUnicode names.
     */
    @Test
    public void pdfCodesDrawTheGlyphsTheirUnicodeNames() throws Exception {
        PDDocument pdf = PDDocument.load(save("three.pdf", 40));
        try {
            final List<TextPosition> drawn = new ArrayList<TextPosition>();
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void processTextPosition(TextPosition text) {
                    drawn.add(text);
                    super.processTextPosition(text);
                }
            };
            String text = stripper.getText(pdf);
            assertTrue(text, text.contains("Chapter Three Heading") && text.contains("italic words"));
            Map<String, TrueTypeFont> wholeFonts = installedFonts();
            int checked = 0;
            for (TextPosition position : drawn) {
                PDType0Font font = (PDType0Font) position.getFont();
                PDCIDFontType2 cidFont = (PDCIDFontType2) font.getDescendantFont();
                String name = font.getName().substring(font.getName().indexOf('+') + 1).split(",")[0];
                TrueTypeFont whole = wholeFonts.get(name);
                assertTrue("font " + name, whole != null);
                int code = position.getCharacterCodes()[0];
                String shown = outline(cidFont.getTrueTypeFont(), cidFont.codeToGID(code));
                String named = outline(whole, whole.getUnicodeCmapLookup().getGlyphId(position.getUnicode().codePointAt(0)));
                assertEquals("code " + code + " for '" + position.getUnicode() + "' in " + name, named, shown);
                checked++;
            }
            assertTrue("codes checked: " + checked, checked > 300);
        } finally {
            pdf.close();
        }
    }

    /**
     * Each XPS Glyphs element's Indices are the glyphs that its font part's cmap gives its
     * characters; bold and italic runs that the face lacks are simulated.
     */
    @Test
    public void xpsIndicesAgreeWithTheFontPartsCmap() throws Exception {
        ZipFile zip = new ZipFile(save("three.xps", 41));
        try {
            Map<String, TrueTypeFont> fonts = new HashMap<String, TrueTypeFont>();
            int checked = 0;
            int styled = 0;
            for (int page = 1; page <= 3; page++) {
                NodeList glyphs = parse(zip, "Documents/1/Pages/" + page + ".fpage").getElementsByTagNameNS("*", "Glyphs");
                for (int i = 0; i < glyphs.getLength(); i++) {
                    Element element = (Element) glyphs.item(i);
                    TrueTypeFont font = fonts.get(element.getAttribute("FontUri"));
                    if (font == null) fonts.put(element.getAttribute("FontUri"), font = fontPart(zip, element.getAttribute("FontUri")));
                    String unicode = element.getAttribute("UnicodeString").replaceFirst("^\\{\\}", "");
                    String[] indices = element.getAttribute("Indices").split(";");
                    assertEquals(unicode, unicode.length(), indices.length);
                    for (int c = 0; c < unicode.length(); c++) {
                        assertEquals(unicode + " [" + c + "]", font.getUnicodeCmapLookup().getGlyphId(unicode.charAt(c)),
                                Integer.parseInt(indices[c]));
                        checked++;
                    }
                    // The style asked for that the face itself lacks: 1 bold, 2 italic.
                    int missing = (unicode.equals("bold") ? 1 : unicode.equals("italic") ? 2 : 0)
                            & ~font.getHeader().getMacStyle();
                    if (unicode.matches("bold|italic|Plain")) {
                        assertEquals(unicode + " on page " + page, new String[] { "", "BoldSimulation", "ItalicSimulation" }[missing],
                                element.getAttribute("StyleSimulations"));
                        styled++;
                    }
                }
            }
            assertTrue("indices checked: " + checked, checked > 300);
            assertEquals(9, styled);
        } finally {
            zip.close();
        }
    }

    /**
     * The SWF's records, tag and length headers (a long length when the short one is 0x3f), run
     * from the header to End, which ends the file; their ShowFrame records are the header's frame
     * count, one each page and the frames before the pages.
     */
    @Test
    public void swfRecordsRunToEndWithTheHeadersFrameCount() throws Exception {
        byte[] file = Files.readAllBytes(save("three.swf", 43).toPath());
        String signature = new String(file, 0, 3, StandardCharsets.US_ASCII);
        assertTrue(signature, signature.equals("CWS") || signature.equals("FWS"));
        if (signature.equals("CWS")) {
            Inflater inflater = new Inflater();
            inflater.setInput(file, 8, file.length - 8);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            whole.write(file, 0, 8);
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) whole.write(buffer, 0, inflater.inflate(buffer));
            file = whole.toByteArray();
        }
        int at = 8 + (5 + 4 * ((file[8] & 0xff) >> 3) + 7) / 8;
        int frameCount = short16(file, at + 2);
        at += 4;
        List<Integer> tags = new ArrayList<Integer>();
        int frames = 0;
        int tag;
        do {
            int header = short16(file, at);
            tag = header >> 6;
            int length = header & 0x3f;
            at += 2;
            if (length == 0x3f) {
                length = short16(file, at) | short16(file, at + 2) << 16;
                at += 4;
            }
            assertTrue("record " + tag + " of " + length + " bytes at " + at + " after " + tags, length >= 0 && at + length <= file.length);
            if (tag == 1) frames++;
            // SymbolClass: a 2-byte count (1), a 2-byte id, then the page's class name up to the record's end.
            if (tag == 76) assertTrue(tags + " 76", short16(file, at) == 1 && string(file, at + 4, at + length).matches("page\\d+"));
            // DoABC: 4-byte flags (1, lazy), then the page's name and the code.
            if (tag == 82) assertTrue(tags + " 82", short16(file, at) == 1 && short16(file, at + 2) == 0
                    && string(file, at + 4, at + length).matches("page\\d+\\.\\.\\."));
            tags.add(tag);
            at += length;
        } while (tag != 0);
        assertEquals("bytes after End", file.length, at);
        assertEquals("frames in " + tags, frameCount, frames);
        assertTrue(tags.toString(), frames >= 3 + 1);
    }

    /** The TIFF holds the three pages, each with text (dark pixels) on it. */
    @Test
    public void tiffHoldsThreePagesWithText() throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(save("three.tiff", 100));
        try {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            assertEquals("tif 3", reader.getFormatName().toLowerCase() + " " + reader.getNumImages(true));
            for (int page = 0; page < 3; page++) {
                BufferedImage image = reader.read(page);
                int dark = 0;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int rgb = image.getRGB(x, y);
                        if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 300) dark++;
                    }
                }
                assertTrue("page " + (page + 1) + " dark " + dark, dark > 1000);
            }
        } finally {
            in.close();
        }
    }

    /** The zero-terminated string at the position, which must end before the limit. */
    private static String string(byte[] data, int at, int limit) {
        int end = at;
        while (end < limit && data[end] != 0) end++;
        assertTrue("string at " + at + " ends before " + limit, end < limit);
        return new String(data, at, end - at, StandardCharsets.UTF_8) + (end + 1 == limit ? "" : "...");
    }

    private static int short16(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
    }

    private static org.w3c.dom.Document parse(ZipFile zip, String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream in = zip.getInputStream(zip.getEntry(name));
        try {
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    /**
     * An obfuscated font part: its first 32 bytes are XORed with the GUID of its name, the GUID's
     * bytes as its text spells them taken from the last.
     */
    private static TrueTypeFont fontPart(ZipFile zip, String uri) throws IOException {
        ZipEntry entry = zip.getEntry(uri.substring(1));
        InputStream in = zip.getInputStream(entry);
        byte[] data;
        try {
            data = readAll(in);
        } finally {
            in.close();
        }
        String guid = uri.substring(uri.lastIndexOf('/') + 1, uri.lastIndexOf('.')).replace("-", "");
        for (int i = 0; i < 32; i++) {
            int k = 15 - i % 16;
            data[i] ^= (byte) Integer.parseInt(guid.substring(2 * k, 2 * k + 2), 16);
        }
        return new TTFParser().parse(new ByteArrayInputStream(data));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The engine's bundled font and the machine's TrueType fonts, by PostScript name. */
    private static Map<String, TrueTypeFont> installedFonts() throws IOException {
        Map<String, TrueTypeFont> fonts = new HashMap<String, TrueTypeFont>();
        InputStream bundled = FixedPageOutputTest.class.getResourceAsStream("/resources/GenBasR.ttf");
        try {
            TrueTypeFont font = new TTFParser().parse(bundled);
            fonts.put(font.getName(), font);
        } finally {
            bundled.close();
        }
        List<File> folders = new ArrayList<File>(Arrays.asList(new File("/usr/share/fonts"), new File("/usr/local/share/fonts")));
        while (!folders.isEmpty()) {
            File[] files = folders.remove(0).listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (file.getName().toLowerCase().endsWith(".ttf")) {
                    TrueTypeFont font = new TTFParser().parse(file);
                    fonts.put(font.getName(), font);
                }
            }
        }
        return fonts;
    }

    /** A glyph's outline as its path's segment types and points; empty for a glyph without one. */
    private static String outline(TrueTypeFont font, int gid) throws IOException {
        GlyphData glyph = font.getGlyph().getGlyph(gid);
        if (glyph == null) return "";
        GeneralPath path = glyph.getPath();
        StringBuilder text = new StringBuilder();
        float[] point = new float[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            text.append(it.currentSegment(point));
            for (float v : point) text.append(',').append(v);
            text.append(' ');
        }
        return text.toString();
    }
}
