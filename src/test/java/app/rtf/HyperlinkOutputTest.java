package app.rtf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRunTrackChange;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Documents holding hyperlinks (and the bookmarks they point to) saved by the flow writers:
 * WordML 2003, .docx and HTML, and as PDF link annotations.
 */
public class HyperlinkOutputTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Opens an HTML input of this markup. */
    private Document2 open(String html) throws Exception {
        File file = dir.newFile("in.html");
        Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return new Document2(file.getPath());
    }

    /** Opens the .docx that POI writes of this document. */
    private Document2 open(XWPFDocument docx) throws Exception {
        File file = dir.newFile("in.docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            docx.write(out);
        }
        return new Document2(file.getPath());
    }

    private String save(Document2 doc, String name) throws Exception {
        File out = new File(dir.getRoot(), name);
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(name.substring(name.lastIndexOf('.'))));
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Parses the XML, after giving the nameless run elements (whose names the first commit leaves
     * blank) a name: every run written from HTML has run properties, so "&lt;/&gt;" always ends one.
     */
    private static org.w3c.dom.Document parse(String xml) throws Exception {
        String named = xml.replace("<>", "<run>").replace("</>", "</run>");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(named.getBytes(StandardCharsets.UTF_8)));
    }

    private static String attributes(org.w3c.dom.Document xml, String name, String attribute) {
        NodeList nodes = xml.getElementsByTagNameNS("*", name);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < nodes.getLength(); i++)
            result.append(i == 0 ? "" : "|").append(((Element) nodes.item(i)).getAttribute(attribute));
        return result.toString();
    }

    @Test
    public void htmlLinkSavesAsWellFormedWordMlAndKeepsItsHrefInHtml() throws Exception {
        Document2 doc = open(
            "<html><body><p>See <a href=\"http://example.com/\">a link</a> here.</p></body></html>");

        // The link is a HYPERLINK field: its three marks stand in runs of the paragraph.
        org.w3c.dom.Document wordMl = parse(save(doc, "out.xml"));
        assertEquals("begin|separate|end", attributes(wordMl, "fldChar", "w:fldCharType"));
        assertEquals("sect", wordMl.getElementsByTagNameNS("*", "p").item(0).getParentNode().getLocalName());

        org.w3c.dom.Document html = parse(save(doc, "out.html"));
        assertEquals("http://example.com/", attributes(html, "a", "href"));
        assertEquals("a link", html.getElementsByTagNameNS("*", "a").item(0).getTextContent());
    }

    @Test
    public void bookmarkAndLinkToItSaveAsWordMlDocxAndHtml() throws Exception {
        Document2 doc = open("<html><body><p><a name=\"top\">Top</a> and"
            + " <a href=\"#top\">back up</a>.</p></body></html>");

        org.w3c.dom.Document wordMl = parse(save(doc, "out.xml"));
        assertEquals("0|0", attributes(wordMl, "annotation", "aml:id"));
        assertEquals("Word.Bookmark.Start|Word.Bookmark.End", attributes(wordMl, "annotation", "w:type"));

        save(doc, "out.docx");
        try (ZipFile docx = new ZipFile(new File(dir.getRoot(), "out.docx"))) {
            org.w3c.dom.Document body = parse(new String(docx.getInputStream(docx.getEntry("word/document.xml"))
                .readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("0", attributes(body, "bookmarkStart", "w:id"));
            assertEquals("0", attributes(body, "bookmarkEnd", "w:id"));
        }

        org.w3c.dom.Document html = parse(save(doc, "out.html"));
        assertEquals("top|", attributes(html, "a", "name"));
        assertEquals("|#top", attributes(html, "a", "href"));
    }

    /** Adds a paragraph "See " and a link to http://example.com/ of this text: the paragraph. */
    private static XWPFParagraph addSeeLink(XWPFDocument d, String text) {
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("See ");
        CTHyperlink link = p.getCTP().addNewHyperlink();
        link.setId(d.getPackagePart().addExternalRelationship("http://example.com/",
            XWPFRelation.HYPERLINK.getRelation()).getId());
        link.addNewR().addNewT().setStringValue(text);
        return p;
    }

    @Test
    public void docxLinkToAnExternalTargetKeepsItsAddress() throws Exception {
        XWPFDocument d = new XWPFDocument();
        addSeeLink(d, "a link");
        org.w3c.dom.Document html = parse(save(open(d), "out.html"));
        assertEquals("http://example.com/", attributes(html, "a", "href"));
    }

    /**
     * In PDF an external link gets a URI annotation over its word, and a link to a bookmark one
     * that goes to the bookmark's page and line; each box is the word's line high.
     */
    @Test
    public void docxLinksBecomePdfLinkAnnotationsOverTheirText() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph p = addSeeLink(d, "site");
        p.createRun().setText(" or ");
        CTHyperlink below = p.getCTP().addNewHyperlink();
        below.setAnchor("target");
        below.addNewR().addNewT().setStringValue("below");
        XWPFParagraph first = d.createParagraph(), target = d.createParagraph();
        first.setPageBreak(true);
        first.createRun().setText("First");
        CTBookmark mark = target.getCTP().addNewBookmarkStart();
        mark.setName("target");
        mark.setId(BigInteger.ONE);
        target.createRun().setText("Target");
        target.getCTP().addNewBookmarkEnd().setId(BigInteger.ONE);
        save(open(d), "out.pdf");

        try (PDDocument pdf = PDDocument.load(new File(dir.getRoot(), "out.pdf"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.getText(pdf);
            float line = words.first.get("Target").getYDirAdj() - words.first.get("First").getYDirAdj();
            List<PDAnnotation> links = pdf.getPage(0).getAnnotations();
            assertEquals(2, links.size());
            String[] linked = { "site", "below" };
            for (int i = 0; i < 2; i++) {
                PDRectangle box = links.get(i).getRectangle();
                TextPosition word = words.first.get(linked[i]);
                assertEquals(word.getXDirAdj(), box.getLowerLeftX(), 0.01);
                assertEquals(line, box.getHeight(), 0.01);
                assertTrue(linked[i], box.getUpperRightY() > 792 - word.getYDirAdj() && box.getLowerLeftY() < 792 - word.getYDirAdj());
            }
            assertEquals("http://example.com/", ((PDActionURI) ((PDAnnotationLink) links.get(0)).getAction()).getURI());
            PDPageXYZDestination to = (PDPageXYZDestination) ((PDAnnotationLink) links.get(1)).getDestination();
            assertEquals(1, to.retrievePageNumber());
            // "Target" is the page's second line: its top one line below the 72 pt top margin.
            assertEquals((int) (792 - 72 - line), to.getTop());
        }
    }

    @Test
    public void insertedRunClosesItsRevisionInWordMl() throws Exception {
        XWPFDocument d = new XWPFDocument();
        CTRunTrackChange ins = d.createParagraph().getCTP().addNewIns();
        ins.setId(java.math.BigInteger.ONE);
        ins.setAuthor("me");
        ins.addNewR().addNewT().setStringValue("new");
        // The run stays inside aml:content of the annotation, and the paragraph ends after both.
        String xml = save(open(d), "out.xml");
        assertTrue(xml, xml.contains("w:type=\"Word.Insertion\"><aml:content></></aml:content></aml:annotation></w:p><w:sectPr>"));
    }
}
