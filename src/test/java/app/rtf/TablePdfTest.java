package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A 2x2 table (cells 2000 twips = 100 pt wide) saved as PDF (40): each cell is drawn at its own
 * place, the second cell 100 pt right of the first, the second row one row height below the first.
 */
public class TablePdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The position of the first glyph of each word on page 1. */
    static class WordPositions extends PDFTextStripper {
        final Map<String, TextPosition> first = new HashMap<String, TextPosition>();

        WordPositions() throws java.io.IOException {
        }

        @Override
        protected void writeString(String text, List<TextPosition> positions) {
            for (String word : text.trim().split("\\s+")) {
                int at = text.indexOf(word);
                if (!word.isEmpty() && !first.containsKey(word) && at < positions.size()) {
                    first.put(word, positions.get(at));
                }
            }
        }
    }

    /** Writes the .docx to NAME.docx, opens it and saves it as NAME.pdf (40): the PDF's file. */
    static File savedAsPdf(TemporaryFolder folder, org.apache.poi.xwpf.usermodel.XWPFDocument docx, String name)
            throws Exception {
        File in = new File(folder.getRoot(), name + ".docx");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(in)) {
            docx.write(out);
        }
        File out = new File(folder.getRoot(), name + ".pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        return out;
    }

    @Test
    public void cellsAreDrawnAtTheirColumnsAndRowsOnce() throws Exception {
        String row = "\n" + WordMl.row(2000, WordMl.r("A1", false), WordMl.r("B1", false)) + "\n";
        File in = WordMl.file(folder, WordMl.p("", WordMl.r("Before table", false)) + WordMl.table(2000, 2,
                row + row.replace('1', '2')) + WordMl.p("", WordMl.r("After table", false)));

        File out = new File(folder.getRoot(), "t2.pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        PDDocument pdf = PDDocument.load(out);
        try {
            String all = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            assertTrue(all, all.contains("Before table A1 B1 A2 B2 After table"));

            WordPositions words = new WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            TextPosition before = words.first.get("Before");
            TextPosition a1 = words.first.get("A1");
            TextPosition b1 = words.first.get("B1");
            TextPosition a2 = words.first.get("A2");
            TextPosition b2 = words.first.get("B2");
            for (String word : new String[] {"Before", "A1", "B1", "A2", "B2"}) {
                assertNotNull(word, words.first.get(word));
            }
            assertEquals(100.0f, b1.getXDirAdj() - a1.getXDirAdj(), 0.5f);
            assertEquals(100.0f, b2.getXDirAdj() - a2.getXDirAdj(), 0.5f);
            assertEquals(a1.getXDirAdj(), a2.getXDirAdj(), 0.5f);
            assertEquals(a1.getYDirAdj(), b1.getYDirAdj(), 0.5f);
            // Each row holds one line in the font of the paragraph above the table, so a row is as
            // high as that paragraph's line: the first row starts one line below it, the second
            // row one row below the first.
            float rowHeight = a1.getYDirAdj() - before.getYDirAdj();
            assertTrue("row height " + rowHeight, rowHeight > 10.0f);
            assertEquals(rowHeight, a2.getYDirAdj() - a1.getYDirAdj(), 0.5f);
        } finally {
            pdf.close();
        }
    }
}
