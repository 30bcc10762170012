package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Underlined text through the page layout into the fixed-page formats: the underline is drawn as
 * a line under the underlined words only, in the kind the input asks for.
 */
public class UnderlineOutputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The positions of a page's characters, as the text stripper sees them (y down from the top). */
    static List<TextPosition> glyphs(PDDocument pdf) throws IOException {
        List<TextPosition> result = new ArrayList<>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override protected void writeString(String text, List<TextPosition> positions) {
                result.addAll(positions);
            }
        };
        stripper.getText(pdf);
        return result;
    }

    /** The first glyph run spelling word: its left edge, right edge and baseline (y down). */
    private static float[] wordBox(List<TextPosition> glyphs, String word) {
        StringBuilder all = new StringBuilder();
        for (TextPosition g : glyphs) {
            all.append(g.getUnicode());
        }
        int at = all.indexOf(word);
        assertTrue(word + " in " + all, at >= 0);
        TextPosition first = glyphs.get(at);
        TextPosition last = glyphs.get(at + word.length() - 1);
        return new float[] { first.getXDirAdj(), last.getXDirAdj() + last.getWidthDirAdj(), first.getYDirAdj() };
    }

    /** The horizontal stroked segments lying between 0 and 3 points under the baseline of box. */
    private static List<float[]> linesUnder(List<float[]> segments, float[] box) {
        List<float[]> result = new ArrayList<>();
        for (float[] s : segments) {
            float below = s[1] - box[2];
            if (s[1] == s[3] && below > 0 && below < 3 && Math.max(s[0], s[2]) > box[0] && Math.min(s[0], s[2]) < box[1]) {
                result.add(new float[] { Math.min(s[0], s[2]), Math.max(s[0], s[2]) });
            }
        }
        return result;
    }

    private static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test
    public void underlinedHtmlWordGetsOneLineUnderItInEveryFixedPageFormat() throws Exception {
        File in = write(folder.newFile("u.html"), "<html><body><p>Some <u>under</u> text.</p></body></html>\n");
        Document2 doc = new Document2(in.getPath());
        File pdfFile = new File(folder.getRoot(), "u.pdf");
        File xpsFile = new File(folder.getRoot(), "u.xps");
        File pngFile = new File(folder.getRoot(), "u.png");
        doc.saveWithFormat(pdfFile.getPath(), DocumentLoader3.formatForExtension(".pdf"));
        doc.saveWithFormat(xpsFile.getPath(), DocumentLoader3.formatForExtension(".xps"));
        doc.saveWithFormat(pngFile.getPath(), DocumentLoader3.formatForExtension(".png"));

        try (PDDocument pdf = PDDocument.load(pdfFile)) {
            assertEquals("Some under text.", new PDFTextStripper().getText(pdf).trim());
            float[] under = wordBox(glyphs(pdf), "under");
            List<float[]> strokes = new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments;
            // One line, under the underlined word alone: not through it (a strike line), not under the plain words.
            assertEquals(1, strokes.size());
            List<float[]> lines = linesUnder(strokes, under);
            assertEquals(1, lines.size());
            assertEquals(under[0], lines.get(0)[0], 0.5);
            assertEquals(under[1], lines.get(0)[1], 0.5);
        }

        String page = null;
        try (ZipFile xps = new ZipFile(xpsFile)) {
            for (Enumeration<? extends ZipEntry> e = xps.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (entry.getName().endsWith(".fpage")) {
                    page = new String(xps.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        Matcher path = Pattern.compile("<Path [^>]*Stroke=\"#FF000000\" StrokeThickness=\"([0-9.]+)\"").matcher(page);
        assertTrue(page, path.find());
        assertEquals(0.5, Double.parseDouble(path.group(1)), 0.01);

        assertEquals(816, ImageIO.read(pngFile).getWidth());
    }

    private static void run(XWPFParagraph p, String text, UnderlinePatterns kind) {
        XWPFRun r = p.createRun();
        r.setText(text);
        r.setUnderline(kind);
    }

    @Test
    public void docxUnderlineKindsSideBySideAreEachDrawnInTheirOwnKind() throws Exception {
        File in = folder.newFile("kinds.docx");
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            XWPFParagraph p = docx.createParagraph();
            run(p, "one", UnderlinePatterns.SINGLE);
            run(p, "two", UnderlinePatterns.DOUBLE);
            run(p, "three", UnderlinePatterns.WAVE);
            run(p, "four", UnderlinePatterns.DOTTED);
            run(p, " and ", UnderlinePatterns.NONE);
            run(p, "only words here", UnderlinePatterns.WORDS);
            docx.write(out);
        }
        File pdfFile = new File(folder.getRoot(), "kinds.pdf");
        new Document2(in.getPath()).saveWithFormat(pdfFile.getPath(), DocumentLoader3.formatForExtension(".pdf"));

        try (PDDocument pdf = PDDocument.load(pdfFile)) {
            assertEquals("onetwothreefour and only words here", new PDFTextStripper().getText(pdf).trim());
            List<TextPosition> glyphs = glyphs(pdf);
            List<float[]> strokes = new AutoWidthTableTest.Strokes(pdf.getPage(0)).segments;
            assertEquals(1, linesUnder(strokes, wordBox(glyphs, "one")).size());
            assertEquals(2, linesUnder(strokes, wordBox(glyphs, "two")).size());
            assertEquals(1, linesUnder(strokes, wordBox(glyphs, "four")).size());
            // The wave is a zigzag of many aslant segments under its word.
            float[] three = wordBox(glyphs, "three");
            int zigzag = 0;
            for (float[] s : strokes) {
                zigzag += s[1] != s[3] && Math.min(s[0], s[2]) >= three[0] - 0.5 && Math.max(s[0], s[2]) <= three[1] + 0.5 ? 1 : 0;
            }
            assertTrue("aslant segments under the wave: " + zigzag, zigzag > 4);
            // Words only: one line a word, none under the spaces between them.
            assertEquals(0, linesUnder(strokes, wordBox(glyphs, " and ")).size());
            assertEquals(3, linesUnder(strokes, wordBox(glyphs, "only words here")).size());
        }
    }
}
