package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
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
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;

/**
 * A tab with no stop of its own advances to the next default stop of the document (720 twips,
 * 36 pt, unless the settings say otherwise), in body text and after a list label in the PDF (40).
 */
public class TabStopLayoutTest {

    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** "a\tb", then a numbered item with no indents: "b" and the item's text sit 36 pt in. */
    @Test
    public void tabsAdvanceToTheNextDefaultStop() throws Exception {
        List<TextPosition> glyphs = glyphs(docx(null));
        float margin = glyphs.get(0).getXDirAdj();
        assertEquals("a", glyphs.get(0).getUnicode());
        assertEquals("b", glyphs.get(1).getUnicode());
        assertEquals(margin + 36f, glyphs.get(1).getXDirAdj(), 0.5f);
        assertEquals("1", glyphs.get(2).getUnicode());
        TextPosition dot = glyphs.get(3);
        TextPosition o = glyphs.get(4);
        assertEquals(".o", dot.getUnicode() + o.getUnicode());
        assertTrue(dot.getXDirAdj() + dot.getWidthDirAdj() + " " + o.getXDirAdj(),
            o.getXDirAdj() > dot.getXDirAdj() + dot.getWidthDirAdj() + 10f);
        assertEquals(margin + 36f, o.getXDirAdj(), 0.5f);
    }

    /** The settings part's w:defaultTabStop of 1440 twips puts "b" 72 pt in. */
    @Test
    public void theDocumentsDefaultTabStopIsUsed() throws Exception {
        List<TextPosition> glyphs = glyphs(docx("<w:defaultTabStop w:val=\"1440\"/>"));
        assertEquals("b", glyphs.get(1).getUnicode());
        assertEquals(glyphs.get(0).getXDirAdj() + 72f, glyphs.get(1).getXDirAdj(), 0.5f);
    }

    /** A .docx of "a\tb" and a numbered item "one", with these settings children if any. */
    private File docx(String settings) throws Exception {
        XWPFDocument d = new XWPFDocument();
        CTAbstractNum abs = CTAbstractNum.Factory.parse("<w:abstractNum xmlns:w=\"" + W + "\" w:abstractNumId=\"0\">"
            + "<w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:numFmt w:val=\"decimal\"/><w:lvlText w:val=\"%1.\"/>"
            + "</w:lvl></w:abstractNum>");
        XWPFNumbering numbering = d.createNumbering();
        BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(abs)));
        XWPFRun run = d.createParagraph().createRun();
        run.setText("a");
        run.addTab();
        run.setText("b");
        XWPFParagraph item = d.createParagraph();
        item.setNumID(numId);
        item.createRun().setText("one");
        File in = new File(folder.getRoot(), "tabs.docx");
        try (OutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }
        if (settings != null) {
            try (FileSystem zip = FileSystems.newFileSystem(in.toPath(), (ClassLoader) null)) {
                Files.write(zip.getPath("word/settings.xml"), ("<w:settings xmlns:w=\"" + W + "\">" + settings + "</w:settings>").getBytes(StandardCharsets.UTF_8));
            }
        }
        return in;
    }

    private List<TextPosition> glyphs(File in) throws Exception {
        File out = new File(folder.getRoot(), "tabs.pdf");
        new Document2(in.getPath()).saveWithFormat(out.getPath(), 40);
        final List<TextPosition> glyphs = new ArrayList<TextPosition>();
        try (PDDocument pdf = PDDocument.load(out)) {
            new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> line) throws java.io.IOException {
                    glyphs.addAll(line);
                }
            }.getText(pdf);
        }
        return glyphs;
    }
}
