package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * WordML 2003 output of the ids that the format holds as attributes (a comment's aml:id, a list's
 * w:listDefId, w:ilfo and its override's w:ilvl, the latent styles' count), and the HTML title
 * attribute, which the reader takes as a comment.
 */
public class WordMlAttributesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Document2 open(String name, String content) throws Exception {
        return new Document2(Files.writeString(dir.newFile(name).toPath(), content).toString());
    }

    private String save(Document2 doc, String name) throws Exception {
        File out = new File(dir.getRoot(), name);
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(name.substring(name.lastIndexOf('.'))));
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The XML as given, once it parses with its namespaces after the nameless run tags are dropped
     * (their names are blank in the writer): "&lt;&gt;", "&lt;/&gt;" (an end, or a run
     * without properties) and "&lt; w:type=...&gt;".
     */
    private static String wellFormed(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.replaceAll("<(\\s[^<>]*)?/?>", ""))));
        return xml;
    }

    /** The first group of each match, joined by "|". */
    private static String all(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        StringBuilder found = new StringBuilder();
        while (m.find()) found.append(found.length() == 0 ? "" : "|").append(m.group(1));
        return found.toString();
    }

    @Test
    public void commentAndListIdsAreAttributes() throws Exception {
        Document2 doc = open("in.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><w:wordDocument"
            + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
            + " xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\" xml:space=\"preserve\"><w:lists>"
            + "<w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:lvlText w:val=\"%1.\"/></w:lvl></w:listDef>"
            + "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/><w:lvlOverride w:ilvl=\"0\"><w:startOverride w:val=\"3\"/></w:lvlOverride>"
            + "</w:list></w:lists><w:body><w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr>"
            + "<aml:annotation aml:id=\"0\" w:type=\"Word.Comment.Start\"/><w:r><w:t>item</w:t></w:r>"
            + "<aml:annotation aml:id=\"0\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"0\" aml:author=\"A\""
            + " w:type=\"Word.Comment\"><aml:content><w:p><w:r><w:t>note</w:t></w:r></w:p></aml:content></aml:annotation>"
            + "</w:r></w:p></w:body></w:wordDocument>");

        String wordMl = wellFormed(save(doc, "out.xml"));
        assertEquals("0|0|0", all(wordMl, "<aml:annotation aml:id=\"(\\d+)\""));
        assertEquals("Word.Comment.Start|Word.Comment.End|Word.Comment", all(wordMl, "<aml:annotation [^>]*w:type=\"([^\"]*)\""));
        assertTrue(wordMl.contains("<w:listDef w:listDefId=\"0\">"));
        assertTrue(wordMl.contains("<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/><w:lvlOverride w:ilvl=\"0\"><w:startOverride w:val=\"3\"/>"));
        assertTrue(wordMl.matches("(?s).*<w:latentStyles w:defLockedState=\"off\" w:latentStyleCount=\"\\d+\"/?>.*"));
    }

    /** A list level's linked paragraph style (w:pStyle) and its w:tentative flag are kept on save. */
    @Test
    public void listLevelKeepsItsStyleAndTentativeFlag() throws Exception {
        Document2 doc = open("in.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><w:wordDocument"
            + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\" xml:space=\"preserve\"><w:lists>"
            + "<w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\" w:tentative=\"on\"><w:start w:val=\"1\"/><w:pStyle w:val=\"Heading1\"/>"
            + "<w:lvlText w:val=\"%1.\"/></w:lvl></w:listDef><w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list></w:lists>"
            + "<w:styles><w:style w:type=\"paragraph\" w:default=\"on\" w:styleId=\"Normal\"><w:name w:val=\"Normal\"/></w:style>"
            + "<w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/></w:style></w:styles>"
            + "<w:body><w:p/></w:body></w:wordDocument>");

        String wordMl = save(doc, "out.xml");
        assertEquals(wordMl, "heading1", all(wordMl, "<w:lvl w:ilvl=\"0\"[^>]*>(?:(?!</w:lvl>).)*<w:pStyle w:val=\"(\\w+)\""));
        assertEquals(wordMl, "on", all(wordMl, "<w:lvl w:ilvl=\"0\" w:tentative=\"(\\w+)\""));
    }

    @Test
    public void htmlTitleOpensAsACommentAndSaves() throws Exception {
        Document2 doc = open("in.html", "<html><body><p title=\"x\">text</p><p>a <span title=\"tip\">t</span></p></body></html>");

        String wordMl = wellFormed(save(doc, "out.xml"));
        assertEquals("0|0|0|1|1|1", all(wordMl, "<aml:annotation aml:id=\"(\\d+)\""));
        assertEquals("Word.Comment.Start|Word.Comment.End|Word.Comment|Word.Comment.Start|Word.Comment.End|Word.Comment",
            all(wordMl, "<aml:annotation [^>]*w:type=\"([^\"]*)\""));

        save(doc, "out.docx");
        try (ZipFile docx = new ZipFile(new File(dir.getRoot(), "out.docx"))) {
            String comments = new String(docx.getInputStream(docx.getEntry("word/comments.xml")).readAllBytes(),
                StandardCharsets.UTF_8);
            assertEquals("0|1", all(wellFormed(comments), "<w:comment w:id=\"(\\d+)\""));
        }

        assertEquals("x|tip", all(save(doc, "out.html"), " title=\"([^\"]*)\""));
        assertTrue(save(doc, "out.pdf").startsWith("%PDF"));
    }

    @Test
    public void htmlTableTitleClosesItsCommentAfterTheTable() throws Exception {
        Document2 doc = open("in.html", "<html><body><table title=\"t\"><tr><td>a</td></tr></table>"
            + "<p>b <span title=\"tip\">c</span></p></body></html>");

        String wordMl = wellFormed(save(doc, "out.xml"));
        assertEquals("Word.Comment.Start|Word.Comment.End|Word.Comment|Word.Comment.Start|Word.Comment.End|Word.Comment",
            all(wordMl, "<aml:annotation [^>]*w:type=\"([^\"]*)\""));
        assertEquals("0|0|0|1|1|1", all(wordMl, "<aml:annotation aml:id=\"(\\d+)\""));
    }

    @Test
    public void aCustomPropertyNameKeepsItsFourDigitEscape() throws Exception {
        Document2 doc = open("custom.xml", "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:o=\"urn:schemas-microsoft-com:office:office\"><o:CustomDocumentProperties>"
                + "<o:My_x0020_Prop dt:dt=\"string\" xmlns:dt=\"uuid:C2F41010-65B3-11d1-A29F-00AA00C14882\">v</o:My_x0020_Prop>"
                + "</o:CustomDocumentProperties><w:body><w:p/></w:body></w:wordDocument>");
        assertEquals("My_x0020_Prop", all(save(doc, "out.xml"), "<o:(My\\w*) "));
    }
}
