package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving as PDF (40) goes through the page layout: one long paragraph flows over several pages,
 * in order, each with the page's media box.
 */
public class SavePdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void longParagraphFlowsOverPagesInOrder() throws Exception {
        Document2 doc = new Document2();
        PackageWriter writer = new PackageWriter(doc);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("Word").append(i).append(" lorem ipsum dolor sit amet. ");
        }
        writer.appendText(text.toString());
        writer.flushParagraph();

        doc.updateLayout();
        int pages = doc.getPageCount();
        assertTrue("pages: " + pages, pages >= 2);

        File out = new File(folder.getRoot(), "long.pdf");
        doc.saveWithFormat(out.getPath(), 40);
        PDDocument pdf = PDDocument.load(out);
        try {
            assertEquals(pages, pdf.getNumberOfPages());
            for (int i = 0; i < pages; i++) {
                assertTrue("page " + (i + 1) + " media box", pdf.getPage(i).getMediaBox().getWidth() > 0
                        && pdf.getPage(i).getMediaBox().getHeight() > 0);
            }
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            assertTrue(stripper.getText(pdf).trim().startsWith("Word0 lorem"));

            // The first word sits inside the page margins (1.25 in left, 1 in top; y from the top).
            final TextPosition[] first = new TextPosition[1];
            PDFTextStripper positions = new PDFTextStripper() {
                @Override
                protected void writeString(String s, List<TextPosition> glyphs) {
                    if (first[0] == null) first[0] = glyphs.get(0);
                }
            };
            positions.setEndPage(1);
            positions.getText(pdf);
            assertEquals(90f, first[0].getXDirAdj(), 1f);
            assertTrue("top " + first[0].getYDirAdj(), first[0].getYDirAdj() - first[0].getHeightDir() >= 72f);
            // The first line's text starts at the top margin (no space before by default): its
            // baseline lies the font's ascent below that (10 pt text).
            float ascent = first[0].getFont().getFontDescriptor().getAscent() / 1000f * first[0].getFontSizeInPt();
            assertEquals("text top", 72f, first[0].getYDirAdj() - ascent, 0.05f);

            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            int at = 0;
            for (int i = 0; i < 400; i++) {
                int found = all.indexOf("Word" + i + " ", at);
                assertTrue("Word" + i + " after position " + at, found >= at);
                at = found + 1;
            }
        } finally {
            pdf.close();
        }
    }

    @Test
    public void multiRunParagraphWrapsInOrder() throws Exception {
        // The same runs (plain, bold, plain) wrap in a narrow table cell and in body text.
        StringBuilder runs = new StringBuilder(), expected = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            runs.append(WordMl.r("word" + i + " text ", false)).append(WordMl.r("bold" + i, true)).append(WordMl.r(" more ", false));
            expected.append("word").append(i).append(" text bold").append(i).append(" more ");
        }
        File out = new File(folder.getRoot(), "runs.pdf");
        new Document2(WordMl.file(folder, WordMl.table(3000, 2, WordMl.row(3000, runs.toString(), WordMl.r("B1", false)))
                + WordMl.p("", runs.toString())).getPath()).saveWithFormat(out.getPath(), 40);
        try (PDDocument pdf = PDDocument.load(out)) {
            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            int at = 0;
            for (String word : (expected.toString() + expected).split(" ")) {
                int found = all.indexOf(word + " ", at);
                assertTrue(word + " after position " + at + " in " + all, found >= at);
                at = found + word.length();
            }
        }
    }

    @Test
    public void shortParagraphsShareOnePage() throws Exception {
        Document2 doc = new Document2();
        PackageWriter writer = new PackageWriter(doc);
        for (String text : new String[] {"Alpha one", "Beta two", "Gamma three"}) {
            writer.appendText(text);
            writer.flushParagraph();
        }
        doc.updateLayout();
        assertEquals(1, doc.getPageCount());
        File out = new File(folder.getRoot(), "short.pdf");
        doc.saveWithFormat(out.getPath(), 40);
        try (PDDocument pdf = PDDocument.load(out)) {
            assertEquals(1, pdf.getNumberOfPages());
            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            assertTrue(all, all.matches(".*Alpha one.*Beta two.*Gamma three.*"));
        }
    }

    @Test
    public void pageBreakBeforeOnMiddleParagraphOnly() throws Exception {
        // Only the middle paragraph starts a new page: one break, two pages.
        File out = new File(folder.getRoot(), "pagebb.pdf");
        new Document2(WordMl.file(folder, WordMl.p("", WordMl.r("First", false)) + WordMl.p("<w:pageBreakBefore/>",
                WordMl.r("Second", false)) + WordMl.p("", WordMl.r("Third", false))).getPath()).saveWithFormat(out.getPath(), 40);
        try (PDDocument pdf = PDDocument.load(out)) {
            assertEquals(2, pdf.getNumberOfPages());
            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            assertTrue(all, all.matches(".*First.*Second.*Third.*"));
        }
    }

    @Test
    public void keepNextAndKeepLinesReachTheLayout() throws Exception {
        // The layout's paragraph style takes keep-with-next (1050) and keep-lines (1040) from each paragraph.
        File in = WordMl.file(folder, WordMl.p("<w:keepNext/>", WordMl.r("First", false)) + WordMl.p("<w:keepLines/>", WordMl.r("Second", false)));
        Attribute2 first = ((TextRunNode) ((SectionNode) new Document2(in.getPath()).getFirstChild2()).findByType(1)).getFirstChild2();
        StyleBuilder styles = new StyleBuilder(null, new InternTables());
        ParagraphProps p1 = styles.buildParagraphStyleFor(first), p2 = styles.buildParagraphStyleFor(first.getNextSibling());
        assertEquals("true false false true", p1.isKeepNext() + " " + p1.isKeepLines() + " " + p2.isKeepNext() + " " + p2.isKeepLines());
    }
}
