package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs of two sizes in one paragraph: a 20 pt word followed by a 10 pt run that starts with a space
 * keeps that space, in the layout (PDF) and as drawn (PNG).
 */
public class MixedSizeRunsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void spaceAfterALargerWordStaysInPdfAndPng() throws Exception {
        File in = folder.newFile("s.docx"), pdfFile = new File(folder.getRoot(), "s.pdf"), png = new File(folder.getRoot(), "s.png");
        // 10 and 20 pt by turns; the long 20 pt word is drawn wider than measured when its advances are rounded.
        String[] texts = { "plain ", "shadowedshadowed", " mid ", "outlined" };
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(in)) {
            XWPFParagraph p = docx.createParagraph();
            for (int i = 0; i < texts.length; i++) {
                XWPFRun r = p.createRun();
                r.setText(texts[i]);
                r.setFontSize(i % 2 == 0 ? 10 : 20);
            }
            docx.write(out);
        }
        Document2 doc = new Document2(in.getPath());
        doc.saveWithFormat(pdfFile.getPath(), 40);
        doc.saveWithFormat(png.getPath(), DocumentLoader3.formatForExtension(".png"));

        List<TextPosition> glyphs = new ArrayList<>();
        float pageWidth;
        try (PDDocument pdf = PDDocument.load(pdfFile)) {
            pageWidth = pdf.getPage(0).getMediaBox().getWidth();
            new PDFTextStripper() {
                @Override protected void processTextPosition(TextPosition g) {
                    glyphs.add(g);
                }
            }.getText(pdf);
        }
        StringBuilder all = new StringBuilder();
        for (TextPosition g : glyphs) {
            all.append(g.getUnicode());
        }
        assertEquals(String.join("", texts), all.toString());
        for (int i = 1; i < glyphs.size(); i++) {
            TextPosition a = glyphs.get(i - 1);
            assertTrue("glyph " + i + " overlaps", glyphs.get(i).getXDirAdj() >= a.getXDirAdj() + a.getWidthDirAdj() - 0.05f);
        }
        int m = all.indexOf(" mid") + 1;
        TextPosition last = glyphs.get(m - 2), mid = glyphs.get(m);
        float space = glyphs.get(m - 1).getWidthDirAdj();
        assertEquals(10f, glyphs.get(m - 1).getFontSizeInPt(), 0.01f);
        assertTrue(space > 2f);
        assertTrue(mid.getXDirAdj() - last.getXDirAdj() - last.getWidthDirAdj() >= space - 0.05f);

        // In the picture the large word's ink stays out of the space: the widest blank stretch of
        // columns from its last glyph to the end of "m" is at least that space wide.
        BufferedImage image = ImageIO.read(png);
        float scale = image.getWidth() / pageWidth;
        int blank = 0, widest = 0;
        for (int x = (int) (last.getXDirAdj() * scale); x < (mid.getXDirAdj() + mid.getWidthDirAdj()) * scale; x++) {
            boolean ink = false;
            for (int y = 0; y < image.getHeight() && !ink; y++) {
                int rgb = image.getRGB(x, y);
                ink = rgb >>> 24 > 127 && (rgb & 0xff) < 128;
            }
            blank = ink ? 0 : blank + 1;
            widest = Math.max(widest, blank);
        }
        assertTrue("blank columns " + widest, widest >= space * scale);
    }
}
