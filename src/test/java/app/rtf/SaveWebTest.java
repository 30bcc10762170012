package app.rtf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A document made from the blank template is saved as HTML, MHTML, EPUB and flow XAML. */
public class SaveWebTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Two paragraphs (the second with a bold run), a 2x2 table of 100pt cells, a paragraph with a link. */
    private byte[] save(int format) throws Exception {
        Document2 doc = new Document2();
        PackageWriter builder = new PackageWriter(doc);
        builder.appendText("First paragraph");
        builder.flushParagraph();
        builder.appendText("Some ");
        builder.setBold(true);
        builder.appendText("bold words");
        builder.setBold(false);
        builder.appendText(" here");
        builder.flushParagraph();
        builder.getSection();
        for (String text : new String[] {"A1", "B1", "", "A2", "B2", ""}) {
            if (text.isEmpty()) {
                builder.endSection();
            } else {
                builder.startParagraph().getAttributes().setOutlineLevel(2000);
                builder.appendText(text);
            }
        }
        builder.endTable();
        builder.appendText("After table, see ");
        builder.addHyperlink("http://example.com/a?b=1&c=2", null);
        builder.appendText("link");
        builder.endHyperlink();
        File out = new File(dir.getRoot(), "out" + format);
        doc.saveWithFormat(out.getPath(), format);
        return Files.readAllBytes(out.toPath());
    }

    private static org.w3c.dom.Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** The trimmed text of each element of the name, non-breaking spaces as spaces. */
    private static String texts(org.w3c.dom.Document xml, String name) {
        NodeList nodes = xml.getElementsByTagNameNS("*", name);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < nodes.getLength(); i++)
            result.append(i == 0 ? "" : "|").append(nodes.item(i).getTextContent().replace('\u00a0', ' ').trim());
        return result.toString();
    }

    /** The paragraphs' text (also in the cells), one bold span, the cells row by row, the link. */
    private static void checkHtml(org.w3c.dom.Document html) {
        assertEquals("First paragraph|Some bold words here|A1|B1|A2|B2|After table, see link", texts(html, "p"));
        NodeList spans = html.getElementsByTagNameNS("*", "span");
        StringBuilder bold = new StringBuilder();
        for (int i = 0; i < spans.getLength(); i++)
            if (((Element) spans.item(i)).getAttribute("style").contains("font-weight:bold"))
                bold.append(spans.item(i).getTextContent());
        assertEquals("bold words", bold.toString());
        assertEquals(1, html.getElementsByTagNameNS("*", "table").getLength());
        assertEquals("A1|B1|A2|B2", texts(html, "td"));
        assertEquals("link", texts(html, "a"));
        assertEquals("http://example.com/a?b=1&c=2",
                ((Element) html.getElementsByTagNameNS("*", "a").item(0)).getAttribute("href"));
    }

    /** A .docx section whose text runs top to bottom (w:textDirection tbRlV) is written with writing-mode tb-rl. */
    @Test
    public void htmlWritesARotatedVerticalSectionTopToBottom() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("Vertical");
        d.getDocument().getBody().addNewSectPr().set(CTSectPr.Factory.parse("<w:sectPr"
                + " xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:textDirection w:val=\"tbRlV\"/></w:sectPr>"));
        File docx = dir.newFile("v.docx"), html = dir.newFile("v.html");
        try (OutputStream out = new FileOutputStream(docx)) { d.write(out); }
        new Document2(docx.getPath()).saveWithFormat(html.getPath(), 50);
        String text = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("writing-mode:tb-rl"));
    }

    @Test
    public void htmlHoldsTheTextTheBoldRunAndTheTable() throws Exception {
        checkHtml(parse(save(50)));
    }

    @Test
    public void mhtmlIsAMimeMessageWhoseQuotedPrintableHtmlPartHoldsTheText() throws Exception {
        String mime = new String(save(51), StandardCharsets.US_ASCII);
        int split = mime.indexOf("\r\n\r\n");
        String headers = mime.substring(0, split);
        for (String header : new String[] {"MIME-Version: 1.0\r\n", "Content-Type: text/html;",
                "Content-Transfer-Encoding: quoted-printable"})
            assertTrue(header, headers.contains(header));
        // CR LF lines of at most 76 characters; "=" at a line's end is a soft break, =XX a byte.
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        String[] lines = mime.substring(split + 4).split("\r\n", -1);
        assertTrue(lines.length > 1);
        for (String line : lines) {
            assertTrue(line, line.length() <= 76 && line.indexOf('\n') < 0);
            String body = line.endsWith("=") ? line.substring(0, line.length() - 1) : line + "\r\n";
            for (int i = 0; i < body.length(); i++) {
                boolean hex = body.charAt(i) == '=';
                html.write(hex ? Integer.parseInt(body.substring(i + 1, i + 3), 16) : body.charAt(i));
                i += hex ? 2 : 0;
            }
        }
        checkHtml(parse(html.toByteArray()));
        // The engine reads its own web archive back as one.
        String saved = new File(dir.getRoot(), "out51").getPath();
        assertEquals(51, DocumentLoader3.loadFromFile(saved).getLoadFormat());
        assertTrue(new Document2(saved).getText().contains("Some bold words here"));
    }

    @Test
    public void epubIsAZipWhosePackageNamesTheXhtmlThatHoldsTheText() throws Exception {
        File epub = dir.newFile("book.epub");
        Files.write(epub.toPath(), save(52));
        try (ZipFile zip = new ZipFile(epub)) {
            assertEquals("mimetype", zip.entries().nextElement().getName());
            assertEquals("application/epub+zip", new String(read(zip, "mimetype"), StandardCharsets.US_ASCII));
            String opf = ((Element) parse(read(zip, "META-INF/container.xml"))
                    .getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
            // The package lists the NCX and one XHTML document.
            NodeList items = parse(read(zip, opf)).getElementsByTagNameNS("*", "item");
            assertEquals(2, items.getLength());
            Element xhtml = (Element) items.item(1);
            assertEquals("application/xhtml+xml", xhtml.getAttribute("media-type"));
            checkHtml(parse(read(zip, opf.substring(0, opf.lastIndexOf('/') + 1) + xhtml.getAttribute("href"))));
        }
    }

    private static byte[] read(ZipFile zip, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = zip.getInputStream(zip.getEntry(name));
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void xamlParsesAndHoldsTheParagraphsTheBoldRunAndTheTableCells() throws Exception {
        org.w3c.dom.Document xaml = parse(save(71));
        assertEquals("FlowDocument", xaml.getDocumentElement().getLocalName());
        // A field's code is left out, its result kept.
        assertEquals("First paragraph|Some bold words here|A1|B1|A2|B2|After table, see link",
                texts(xaml, "Paragraph"));
        assertEquals("A1|B1|A2|B2", texts(xaml, "TableCell"));
        NodeList runs = xaml.getElementsByTagNameNS("*", "Run");
        for (int i = 0; i < runs.getLength(); i++)
            assertEquals(runs.item(i).getTextContent().equals("bold words") ? "Bold" : "",
                    ((Element) runs.item(i)).getAttribute("FontWeight"));
    }

    @Test
    public void htmlModeTwoWritesTheFirstHeaderAndTheLastFooterOnce() throws Exception {
        Document2 doc = new Document2();
        PackageWriter builder = new PackageWriter(doc);
        builder.appendText("Body0");
        builder.addBreak(5, false); // a new-page section break
        builder.appendText("Body1");
        int i = 0;
        for (Attribute2 s = doc.getFirstChild2(); s != null; s = s.getNextSibling(), i++)
            for (int type : new int[] {1, 3}) { // 1 primary header, 3 primary footer
                ListNode story = new ListNode(doc, type);
                ParagraphElement p = new ParagraphElement(doc);
                p.appendChild(new TextNode(doc, (type == 1 ? "Head" : "Foot") + i));
                story.appendChild(p);
                ((SectionNode) s).appendChild(story);
            }
        SaveOptions options = (SaveOptions) FileFormat.forCode(50);
        options.setHeadersFootersMode(2);
        File out = new File(dir.getRoot(), "hf.html");
        doc.saveToFile(out.getPath(), options);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(Head|Body|Foot)\\d")
                .matcher(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        StringBuilder order = new StringBuilder();
        while (m.find()) order.append(m.group()).append(' ');
        assertEquals("Head0 Body0 Body1 Foot1 ", order.toString());
    }
}
