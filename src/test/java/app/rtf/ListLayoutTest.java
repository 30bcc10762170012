package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat;

/**
 * Documents holding lists are laid out: each item gets its label laid out in front of its text,
 * in the label's own character format, and the PDF (40) shows labels and items in order between
 * the paragraphs around the lists.
 */
public class ListLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each glyph PDFBox reads from page 1, with its font size. */
    private static class Glyphs extends PDFTextStripper {
        final List<TextPosition> all = new ArrayList<TextPosition>();

        Glyphs() throws java.io.IOException {
        }

        @Override
        protected void writeString(String text, List<TextPosition> positions) throws java.io.IOException {
            super.writeString(text, positions);
            all.addAll(positions);
        }
    }

    @Test
    public void htmlListLabelsAndItemsAreLaidOutInOrder() throws Exception {
        File in = folder.newFile("list.html");
        Files.write(in.toPath(), ("<html><body><p>a</p><ul><li>one</li><li>two</li></ul>"
            + "<ol><li>three</li><li>four</li></ol><p>End.</p></body></html>").getBytes(StandardCharsets.US_ASCII));
        Document2 doc = new Document2(in.getPath());
        assertEquals(1, doc.getPageCount());

        PDDocument pdf = PDDocument.load(save(doc, "list.pdf"));
        try {
            String[] lines = new PDFTextStripper().getText(pdf).trim().split("\\s*\\n\\s*");
            assertEquals(String.join("|", lines), 6, lines.length);
            assertEquals("a", lines[0]);
            // The bullet is drawn in the bullet font or in the font standing in for it, whatever
            // glyph that gives; the number labels are plain text.
            assertTrue(lines[1], lines[1].matches("\\S+ one"));
            assertTrue(lines[2], lines[2].matches("\\S+ two"));
            assertEquals("1. three", lines[3]);
            assertEquals("2. four", lines[4]);
            assertEquals("End.", lines[5]);
        } finally {
            pdf.close();
        }
    }

    /** A .docx numbering level whose label is 20 pt: the labels are 20 pt, the items' text not. */
    @Test
    public void docxListLabelsTakeTheirLevelsFormat() throws Exception {
        XWPFDocument d = new XWPFDocument();
        CTAbstractNum abs = CTAbstractNum.Factory.newInstance();
        abs.setAbstractNumId(BigInteger.ZERO);
        CTLvl lvl = abs.addNewLvl();
        lvl.setIlvl(BigInteger.ZERO);
        lvl.addNewStart().setVal(BigInteger.ONE);
        lvl.addNewNumFmt().setVal(STNumberFormat.DECIMAL);
        lvl.addNewLvlText().setVal("%1.");
        lvl.addNewRPr().addNewSz().setVal(BigInteger.valueOf(40));
        XWPFNumbering numbering = d.createNumbering();
        BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(abs)));
        d.createParagraph().createRun().setText("a");
        for (String item : new String[] {"one", "two"}) {
            XWPFParagraph p = d.createParagraph();
            p.setNumID(numId);
            p.createRun().setText(item);
        }
        d.createParagraph().createRun().setText("End.");
        File in = new File(folder.getRoot(), "list.docx");
        OutputStream out = new FileOutputStream(in);
        try {
            d.write(out);
        } finally {
            out.close();
        }

        PDDocument pdf = PDDocument.load(save(new Document2(in.getPath()), "docx.pdf"));
        try {
            Glyphs glyphs = new Glyphs();
            String text = glyphs.getText(pdf).replaceAll("\\s+", " ").trim();
            assertTrue(text, text.matches("a 1\\. ?one 2\\. ?two End\\."));
            StringBuilder big = new StringBuilder();
            for (TextPosition glyph : glyphs.all) {
                if (glyph.getFontSizeInPt() > 15.0f) {
                    big.append(glyph.getUnicode());
                }
            }
            assertEquals("1.2.", big.toString());
        } finally {
            pdf.close();
        }
    }

    private File save(Document2 doc, String name) throws Exception {
        File out = new File(folder.getRoot(), name);
        doc.saveWithFormat(out.getPath(), 40);
        return out;
    }

    /** A .docx ordinal list counting from 11 labels its items 11th, 12th and 13th. */
    @Test
    public void docxOrdinalLabelsFromElevenTakeTh() throws Exception {
        XWPFDocument d = new XWPFDocument();
        CTAbstractNum abs = CTAbstractNum.Factory.newInstance();
        abs.setAbstractNumId(BigInteger.ZERO);
        CTLvl lvl = abs.addNewLvl();
        lvl.setIlvl(BigInteger.ZERO);
        lvl.addNewStart().setVal(BigInteger.valueOf(11));
        lvl.addNewNumFmt().setVal(STNumberFormat.ORDINAL);
        lvl.addNewLvlText().setVal("%1");
        XWPFNumbering numbering = d.createNumbering();
        BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(abs)));
        for (String item : new String[] {"one", "two", "three", "four"}) {
            XWPFParagraph p = d.createParagraph();
            p.setNumID(numId);
            p.createRun().setText(item);
        }
        File in = new File(folder.getRoot(), "ordinal.docx");
        try (OutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }

        try (PDDocument pdf = PDDocument.load(save(new Document2(in.getPath()), "ordinal.pdf"))) {
            String text = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ").trim();
            assertEquals("11th one 12th two 13th three 14th four", text);
        }
    }
}
