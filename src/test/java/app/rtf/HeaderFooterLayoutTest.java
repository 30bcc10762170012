package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

/**
 * A .docx with a default header and a footer holding a PAGE field is laid out: every page of the
 * PDF (40) has the header text at its top and the footer with that page's own number at its
 * bottom, and the flow formats save the header and footer stories. Even-page headers and a
 * header table come back from a .doc.
 */
public class HeaderFooterLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 40 paragraphs of body text under "Header text" and "Footer page {PAGE}". */
    private Document2 open() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFHeaderFooterPolicy policy = d.createHeaderFooterPolicy();
        policy.createHeader(XWPFHeaderFooterPolicy.DEFAULT).createParagraph().createRun().setText("Header text");
        XWPFParagraph footer = policy.createFooter(XWPFHeaderFooterPolicy.DEFAULT).createParagraph();
        footer.createRun().setText("Footer page ");
        footer.getCTP().addNewFldSimple().setInstr("PAGE");
        for (int i = 0; i < 40; i++) {
            d.createParagraph().createRun().setText("Paragraph number " + i
                + " with some words in it to fill the line a bit more than usual for testing.");
        }
        File in = new File(folder.getRoot(), "header.docx");
        OutputStream out = new FileOutputStream(in);
        try {
            d.write(out);
        } finally {
            out.close();
        }
        return new Document2(in.getPath());
    }

    @Test
    public void everyPdfPageHasTheHeaderOnTopAndItsNumberedFooterBelow() throws Exception {
        Document2 doc = open();
        int pages = doc.getPageCount();
        assertTrue("pages " + pages, pages >= 2);
        File out = new File(folder.getRoot(), "header.pdf");
        doc.saveWithFormat(out.getPath(), 40);

        PDDocument pdf = PDDocument.load(out);
        try {
            assertEquals(pages, pdf.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            for (int page = 1; page <= pages; page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                String[] lines = stripper.getText(pdf).trim().split("\\s*\\n\\s*");
                assertEquals("page " + page, "Header text", lines[0]);
                assertEquals("page " + page, "Footer page " + page, lines[lines.length - 1]);
            }
        } finally {
            pdf.close();
        }
    }

    /** A table first in the body, 60 rows long: page 2 begins with a row, and each footer reads its page. */
    @Test
    public void tableFirstPagesHaveTheirNumberedFooter() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph footer = d.createHeaderFooterPolicy().createFooter(XWPFHeaderFooterPolicy.DEFAULT)
            .createParagraph();
        footer.createRun().setText("Page ");
        footer.getCTP().addNewFldSimple().setInstr(" PAGE ");
        XWPFTable table = d.createTable(60, 2);
        for (int i = 0; i < 60; i++) {
            table.getRow(i).getCell(0).setText("Row " + i);
        }
        d.createParagraph().createRun().setText("After.");

        String text = lines(TablePdfTest.savedAsPdf(folder, d, "tablefirst"));
        assertTrue(text, text.matches("(?s)Row 0\n.*\nRow \\d+\nPage 1\nRow \\d+\n.*\nRow 59\nAfter\\.\nPage 2"));
    }

    @Test
    public void evenPageHeaderComesBackFromDoc() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFHeaderFooterPolicy policy = d.createHeaderFooterPolicy();
        policy.createHeader(XWPFHeaderFooterPolicy.DEFAULT).createParagraph().createRun().setText("Odd header");
        policy.createHeader(XWPFHeaderFooterPolicy.EVEN).createParagraph().createRun().setText("Even header");
        XWPFRun first = d.createParagraph().createRun();
        first.setText("Page one");
        first.addBreak(BreakType.PAGE);
        d.createParagraph().createRun().setText("Page two");
        File in = new File(folder.getRoot(), "evenodd.docx");
        try (OutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }
        try (FileSystem zip = FileSystems.newFileSystem(in.toPath(), (ClassLoader) null)) {
            Files.write(zip.getPath("word/settings.xml"), ("<w:settings xmlns:w=\"http://schemas.openxmlformats.org"
                + "/wordprocessingml/2006/main\"><w:evenAndOddHeaders/></w:settings>").getBytes(StandardCharsets.UTF_8));
        }

        assertEquals("Odd header\nPage one\nEven header\nPage two", lines(reopenedFromDoc(in)));
    }

    /** A table in the header, then the paragraph that ends the header, comes back from a .doc. */
    @Test
    public void headerTableComesBackFromDoc() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFHeader header = d.createHeaderFooterPolicy().createHeader(XWPFHeaderFooterPolicy.DEFAULT);
        XWPFTable table = header.createTable(1, 2);
        table.getRow(0).getCell(0).setText("HeadL");
        table.getRow(0).getCell(1).setText("HeadR");
        header.createParagraph();
        d.createParagraph().createRun().setText("Body");
        File in = new File(folder.getRoot(), "headertable.docx");
        try (OutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }

        assertEquals("HeadL HeadR\nBody", lines(reopenedFromDoc(in)));
    }

    /** The .docx saved as .doc, and that .doc opened and saved as PDF. */
    private File reopenedFromDoc(File docx) throws Exception {
        File doc = new File(folder.getRoot(), docx.getName().replace(".docx", ".doc"));
        new Document2(docx.getPath()).saveWithFormat(doc.getPath(), DocumentLoader3.formatForExtension(".doc"));
        File pdf = new File(folder.getRoot(), docx.getName().replace(".docx", ".pdf"));
        new Document2(doc.getPath()).saveWithFormat(pdf.getPath(), 40);
        return pdf;
    }

    /** The PDF's text line by line, in reading order. */
    private static String lines(File pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            return stripper.getText(doc).trim().replaceAll("\\s*\\n\\s*", "\n");
        }
    }

    @Test
    public void sectionWithoutItsOwnFooterTakesThePreviousOneInItsOwnPageFormat() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFHeaderFooterPolicy policy = d.createHeaderFooterPolicy();
        XWPFParagraph footer = policy.createFooter(XWPFHeaderFooterPolicy.DEFAULT).createParagraph();
        footer.createRun().setText("Footer page ");
        footer.getCTP().addNewFldSimple().setInstr("PAGE");
        // The first section holds the footer reference; the last has none, numbering from v.
        XWPFParagraph first = d.createParagraph();
        first.createRun().setText("Section one");
        first.getCTP().addNewPPr().setSectPr((CTSectPr) d.getDocument().getBody().getSectPr().copy());
        d.getDocument().getBody().setSectPr(CTSectPr.Factory.parse("<xml-fragment xmlns:w=\"http://schemas"
            + ".openxmlformats.org/wordprocessingml/2006/main\"><w:pgNumType w:start=\"5\" w:fmt=\"lowerRoman\"/>"
            + "</xml-fragment>"));
        XWPFRun second = d.createParagraph().createRun();
        second.setText("Section two");
        second.addBreak(BreakType.PAGE);
        d.createParagraph().createRun().setText("Its next page");

        assertEquals("Section one\nFooter page 1\nSection two\nFooter page v\nIts next page\nFooter page vi",
            lines(TablePdfTest.savedAsPdf(folder, d, "inherited")));
    }

    /** Text puts the primary header first and the primary footer last; WordML closes its field marks. */
    @Test
    public void flowFormatsSaveTheHeaderAndFooterStories() throws Exception {
        Document2 doc = open();
        int pages = doc.getPageCount();
        File txt = new File(folder.getRoot(), "header.txt");
        doc.saveWithFormat(txt.getPath(), 70);
        String[] lines = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8)
            .replace("\ufeff", "").trim().split("\\s*\\n\\s*");
        assertEquals("Header text", lines[0]);
        assertEquals("Paragraph number 39 with some words in it to fill the line a bit more than usual for testing.",
            lines[lines.length - 2]);
        assertEquals("Footer page " + pages, lines[lines.length - 1]);

        File xml = new File(folder.getRoot(), "header.xml");
        doc.saveWithFormat(xml.getPath(), DocumentLoader3.formatForExtension("xml"));
        String wordMl = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        for (String type : new String[] {"begin", "separate", "end"}) {
            assertTrue(type, wordMl.contains("<w:fldChar w:fldCharType=\"" + type + "\"/>"));
        }
        assertTrue(wordMl.trim().endsWith("</w:wordDocument>"));
    }
}
