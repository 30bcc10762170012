package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFtnEdn;
import org.w3c.dom.Element;

/**
 * A document made with the builder on the blank template is saved as a .docx package (with the
 * macro check of the package family) and as WordML 2003, and read back. The documents hold no
 * text runs: the run and text element names of both writers are hidden strings.
 */
public class SaveOoxmlTest {
    private static final String WML = "http://schemas.microsoft.com/office/word/2003/wordml";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Blank template, a paragraph break, a 2x2 table with empty cells, the paragraph after it. */
    private static Document2 made() throws Exception {
        Document2 doc = new Document2();
        PackageWriter b = new PackageWriter(doc);
        b.addBreak(0, false);
        b.getSection();
        for (int row = 0; row < 2; row++, b.endSection()) {
            b.startParagraph();
            b.startParagraph();
        }
        b.endTable();
        return doc;
    }

    private static org.w3c.dom.Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    private File save(Document2 doc, String name, int format) throws Exception {
        doc.saveWithFormat(new File(dir.getRoot(), name).getPath(), format);
        return new File(dir.getRoot(), name);
    }

    @Test
    public void docxOpensInPoiWithTheTableAndItsPartsParse() throws Exception {
        File out = save(made(), "made.docx", 20);
        try (InputStream in = new FileInputStream(out); XWPFDocument d = new XWPFDocument(in)) {
            assertEquals(1, d.getTables().size());
            XWPFTable t = d.getTables().get(0);
            assertEquals(2, t.getNumberOfRows());
            for (int row = 0; row < 2; row++) assertEquals(2, t.getRow(row).getTableCells().size());
            assertEquals(2, d.getParagraphs().size());
        }
        try (ZipFile zip = new ZipFile(out)) {
            Element tab = (Element) parse(zip.getInputStream(zip.getEntry("word/settings.xml")))
                    .getElementsByTagName("w:defaultTabStop").item(0);
            assertTrue(tab.getAttribute("w:val").matches("\\d+"));
            org.w3c.dom.Document app = parse(zip.getInputStream(zip.getEntry("docProps/app.xml")));
            assertTrue(app.getElementsByTagName("Pages").item(0).getTextContent().matches("\\d+"));
        }
    }

    @Test
    public void macrosAreRefusedInMacroFreeFormatsAndKeptInDocmAndDotm() throws Exception {
        Document2 doc = made();
        doc.setNumbering(new pdf.DirectoryStorage());
        for (int format : new int[] {20, 22, 24}) {
            try {
                save(doc, "macros" + format, format);
                fail("saved macros in format " + format);
            } catch (IllegalStateException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("This document contains macros"));
            }
        }
        String[] mainTypes = {"document.macroEnabled.main+xml", "template.macroEnabledTemplate.main+xml"};
        for (int i = 0; i < 2; i++) {
            try (ZipFile zip = new ZipFile(save(doc, "macros.docm" + i, 21 + 2 * i))) {
                assertNotNull(zip.getEntry("word/vbaProject.bin"));
                String types = new java.util.Scanner(zip.getInputStream(zip.getEntry("[Content_Types].xml")),
                        "UTF-8").useDelimiter("\\A").next();
                assertTrue(types, types.contains("application/vnd.ms-word." + mainTypes[i]));
            }
        }
    }

    @Test
    public void wordMlParsesWithItsRootPropertiesAndTableAndOpensAgain() throws Exception {
        File out = save(made(), "made.xml", 31);
        org.w3c.dom.Document xml;
        try (InputStream in = new FileInputStream(out)) {
            xml = parse(in);
        }
        assertEquals(WML, xml.getDocumentElement().getNamespaceURI());
        assertEquals("wordDocument", xml.getDocumentElement().getLocalName());
        assertEquals("1", xml.getElementsByTagName("o:Revision").item(0).getTextContent());
        // The built-in character style is named by its built-in identifier, and is a default.
        Element font = (Element) xml.getElementsByTagNameNS(WML, "style").item(1);
        assertEquals("DefaultParagraphFont", font.getAttribute("w:styleId"));
        assertEquals("on", font.getAttribute("w:default"));
        assertEquals("Default Paragraph Font",
                ((Element) font.getElementsByTagNameNS(WML, "name").item(0)).getAttribute("w:val"));
        Element body = (Element) xml.getElementsByTagNameNS(WML, "body").item(0);
        assertEquals(1, body.getElementsByTagNameNS(WML, "tbl").getLength());
        assertEquals(2, body.getElementsByTagNameNS(WML, "tr").getLength());
        assertEquals(4, body.getElementsByTagNameNS(WML, "tc").getLength());
        // Two paragraphs around the table, one in each cell.
        assertEquals(6, body.getElementsByTagNameNS(WML, "p").getLength());

        // The engine opens it again: paragraph, table, paragraph in the first section's body.
        Attribute2 first = new Document2(out.getPath()).getFirstMainStory().getLayout().getFirstChild2();
        assertTrue(first instanceof ParagraphElement);
        TableElement table = (TableElement) first.getNextSibling();
        assertEquals(2, table.getRows().getCount());
        assertNotNull(table.getCell(1, 1));
        assertNull(table.getCell(2, 1));
        assertTrue(table.getNextSibling() instanceof ParagraphElement);
        assertNull(table.getNextSibling().getNextSibling());
    }

    @Test
    public void docxPutsAnEarlierSectionsPropertiesInItsLastParagraph() throws Exception {
        Document2 doc = new Document2();
        PackageWriter b = new PackageWriter(doc);
        b.addBreak(0, false);
        b.addBreak(5, false); // a new-page section break
        b.addBreak(0, false);
        try (ZipFile zip = new ZipFile(save(doc, "sections.docx", 20))) {
            org.w3c.dom.Document xml = parse(zip.getInputStream(zip.getEntry("word/document.xml")));
            org.w3c.dom.NodeList sect = xml.getElementsByTagName("w:sectPr");
            assertEquals(2, sect.getLength());
            assertSame(xml.getElementsByTagName("w:p").item(1), sect.item(0).getParentNode().getParentNode());
            assertEquals("w:body", sect.item(1).getParentNode().getNodeName());
        }
    }

    @Test
    public void docxKeepsHeadingRowsThatRunFromTheTop() throws Exception {
        Document2 doc = made();
        for (Object row : doc.nodesOfType(6, true)) ((ContentNode) row).getLayoutHelper().setValue(4040, Boolean.TRUE); // heading row
        try (ZipFile zip = new ZipFile(save(doc, "heading.docx", 20))) {
            org.w3c.dom.Document xml = parse(zip.getInputStream(zip.getEntry("word/document.xml")));
            assertEquals(2, xml.getElementsByTagName("w:tblHeader").getLength());
        }
    }

    /**
     * A footnote separator read from a .docx (its footnotes part) or from WordML (its document
     * properties) is written again when the document is saved in the same format.
     */
    @Test
    public void footnoteSeparatorsAreSavedAgain() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createFootnotes();
        String note = "<w:footnote xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" w:";
        d.addFootnote(CTFtnEdn.Factory.parse(note + "type=\"separator\" w:id=\"-1\"><w:p/></w:footnote>"));
        d.addFootnote(CTFtnEdn.Factory.parse(note + "id=\"1\"><w:p/></w:footnote>"));
        d.createParagraph().getCTP().addNewR().addNewFootnoteReference().setId(BigInteger.ONE);
        File in = dir.newFile("notes.docx");
        try (OutputStream out = new FileOutputStream(in)) {
            d.write(out);
        }
        try (ZipFile zip = new ZipFile(save(new Document2(in.getPath()), "saved.docx", 20))) {
            Element first = (Element) parse(zip.getInputStream(zip.getEntry("word/footnotes.xml")))
                    .getElementsByTagName("w:footnote").item(0);
            assertEquals("separator", first.getAttribute("w:type"));
        }
        File xml = WordMl.file(dir, "<w:footnotePr><w:footnote w:type=\"separator\"><w:p/></w:footnote></w:footnotePr>",
                "<w:p><w:r><w:footnote><w:p/></w:footnote></w:r></w:p>");
        String saved = new String(Files.readAllBytes(save(new Document2(xml.getPath()), "saved.xml", 31).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<w:footnote w:type=\"separator\">"));
    }
}
