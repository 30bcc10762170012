package app.rtf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFldChar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRunTrackChange;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STFldCharType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Documents holding hyperlinks (and the bookmarks they point to) saved by the flow writers:
 * WordML 2003, .docx and HTML; and as link annotations in PDF.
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
     * Parses the XML, after giving the nameless run elements (whose names the writer leaves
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

    @Test
    public void docxLinkToAnExternalTargetKeepsItsAddress() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("See ");
        CTHyperlink link = p.getCTP().addNewHyperlink();
        link.setId(d.getPackagePart().addExternalRelationship("http://example.com/",
            XWPFRelation.HYPERLINK.getRelation()).getId());
        link.addNewR().addNewT().setStringValue("a link");
        org.w3c.dom.Document html = parse(save(open(d), "out.html"));
        assertEquals("http://example.com/", attributes(html, "a", "href"));
    }

    /** Appends a legacy form field named F1: its begin mark holds the ffData, then code and result. */
    private static void formField(XWPFParagraph p, String data, String code, String result) throws Exception {
        p.createRun().getCTR().setFldCharArray(new CTFldChar[] { CTFldChar.Factory.parse("<xml-fragment xmlns:w="
            + "\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" w:fldCharType=\"begin\"><w:ffData>"
            + "<w:name w:val=\"F1\"/>" + data + "</w:ffData></xml-fragment>") });
        p.createRun().getCTR().addNewInstrText().setStringValue(code);
        p.createRun().getCTR().addNewFldChar().setFldCharType(STFldCharType.SEPARATE);
        if (result != null)
            p.createRun().setText(result);
        p.createRun().getCTR().addNewFldChar().setFldCharType(STFldCharType.END);
    }

    @Test
    public void docxFormFieldsAreInputsInHtml() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph text = d.createParagraph();
        text.createRun().setText("Name: ");
        formField(text, "<w:textInput/>", " FORMTEXT ", "Typed value");
        XWPFParagraph box = d.createParagraph();
        formField(box, "<w:checkBox><w:sizeAuto/><w:default w:val=\"1\"/></w:checkBox>", " FORMCHECKBOX ", null);
        box.createRun().setText(" Checked box");
        XWPFParagraph pick = d.createParagraph();
        pick.createRun().setText("Pick: ");
        formField(pick, "<w:ddList><w:result w:val=\"1\"/><w:listEntry w:val=\"Red\"/><w:listEntry w:val=\"Green\"/>"
            + "<w:listEntry w:val=\"Blue\"/></w:ddList>", " FORMDROPDOWN ", null);

        org.w3c.dom.Document html = parse(save(open(d), "out.html"));
        assertEquals("text|checkbox", attributes(html, "input", "type"));
        assertEquals("F1|F1", attributes(html, "input", "name"));
        assertEquals("Typed value|", attributes(html, "input", "value"));
        assertEquals("|checked", attributes(html, "input", "checked"));
        assertEquals("RedGreenBlue", html.getElementsByTagNameNS("*", "select").item(0).getTextContent());
        assertEquals("|selected|", attributes(html, "option", "selected"));
    }

    @Test
    public void docxFormFieldIsAFieldOfThePdfForm() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph box = d.createParagraph();
        formField(box, "<w:checkBox><w:sizeAuto/><w:default w:val=\"1\"/></w:checkBox>", " FORMCHECKBOX ", null);
        box.createRun().setText(" Checked box");
        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(dir, d, "form"))) {
            assertEquals(1, pdf.getDocumentCatalog().getAcroForm().getFields().size());
        }
    }

    @Test
    public void docxLinksAreLinkAnnotationsOverTheirTextInPdf() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph p = d.createParagraph();
        CTHyperlink outside = p.getCTP().addNewHyperlink();
        outside.setId(d.getPackagePart().addExternalRelationship("http://example.com/",
            XWPFRelation.HYPERLINK.getRelation()).getId());
        outside.addNewR().addNewT().setStringValue("outside");
        p.createRun().setText(" and ");
        CTHyperlink inside = p.getCTP().addNewHyperlink();
        inside.setAnchor("sec");
        inside.addNewR().addNewT().setStringValue("inside");
        XWPFParagraph target = d.createParagraph();
        target.createRun().addBreak(BreakType.PAGE);
        CTBookmark mark = target.getCTP().addNewBookmarkStart();
        mark.setName("sec");
        mark.setId(BigInteger.ONE);
        target.createRun().setText("Target");
        target.getCTP().addNewBookmarkEnd().setId(BigInteger.ONE);

        try (PDDocument pdf = PDDocument.load(TablePdfTest.savedAsPdf(dir, d, "links"))) {
            TablePdfTest.WordPositions words = new TablePdfTest.WordPositions();
            words.setEndPage(1);
            words.getText(pdf);
            List<PDAnnotation> links = pdf.getPage(0).getAnnotations();
            assertEquals(2, links.size());
            // Each box starts at its text, at the top of the line (an inch below the page's top),
            // and is the run's height, one 10 pt line.
            PDAnnotationLink external = (PDAnnotationLink) links.get(0);
            assertEquals("http://example.com/", ((PDActionURI) external.getAction()).getURI());
            assertEquals(words.first.get("outside").getXDirAdj(), external.getRectangle().getLowerLeftX(), 0.01f);
            assertEquals(720f, external.getRectangle().getUpperRightY(), 0.01f);
            assertEquals(11.64f, external.getRectangle().getHeight(), 0.01f);
            PDAnnotationLink internal = (PDAnnotationLink) links.get(1);
            assertEquals(words.first.get("inside").getXDirAdj(), internal.getRectangle().getLowerLeftX(), 0.01f);
            // The internal link goes to the bookmark's page, at the top of its line.
            PDPageXYZDestination goTo = (PDPageXYZDestination) internal.getDestination();
            PDFTextStripper page = new PDFTextStripper();
            page.setStartPage(goTo.retrievePageNumber() + 1);
            page.setEndPage(goTo.retrievePageNumber() + 1);
            assertEquals("Target", page.getText(pdf).trim());
            assertEquals(720, goTo.getTop());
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

    /** A .docx HYPERLINK field with the \n switch opens its link in a new window in HTML. */
    @Test
    public void docxLinkFieldWithNewWindowSwitchTargetsBlank() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFParagraph p = d.createParagraph();
        p.createRun().getCTR().addNewFldChar().setFldCharType(STFldCharType.BEGIN);
        p.createRun().getCTR().addNewInstrText().setStringValue(" HYPERLINK \"http://example.com/\" \\n ");
        p.createRun().getCTR().addNewFldChar().setFldCharType(STFldCharType.SEPARATE);
        p.createRun().setText("a link");
        p.createRun().getCTR().addNewFldChar().setFldCharType(STFldCharType.END);
        org.w3c.dom.Document html = parse(save(open(d), "out.html"));
        assertEquals("http://example.com/", attributes(html, "a", "href"));
        assertEquals("_blank", attributes(html, "a", "target"));
    }
}
