package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening HTML (format 50) and MHTML (format 51) through new Document2(fileName).
 */
public class OpenHtmlTest
{
    private static final String PAGE = "<html><head><title>T</title></head><body>\n"
        + "<p>First paragraph with <b>bold words</b> in it.</p>\n"
        + "<p>Second paragraph.</p>\n"
        + "<table><tr><td>A1</td><td>B1</td></tr><tr><td>A2</td><td>B2</td></tr></table>\n"
        + "</body></html>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A plain .html page: its paragraphs, the bold run and the table cells. */
    @Test
    public void opensHtml() throws Exception
    {
        File file = write("page.html", PAGE);
        Document2 doc = new Document2(file.getPath());
        assertEquals(50, doc.getCompatibilityMode());
        checkModel(doc);
    }

    /** An .mht whose HTML part is quoted-printable, and one whose HTML part is base64. */
    @Test
    public void opensMhtml() throws Exception
    {
        // A soft line break (=CRLF) inside a word joins the two halves again.
        String qp = PAGE.replace("=", "=3D").replace("Second paragraph", "Second para=\ngraph");
        Document2 doc = new Document2(write("qp.mht", mhtml("quoted-printable", qp)).getPath());
        assertEquals(51, doc.getCompatibilityMode());
        checkModel(doc);
        String b64 = java.util.Base64.getMimeEncoder().encodeToString(PAGE.getBytes(StandardCharsets.US_ASCII));
        doc = new Document2(write("b64.mht", mhtml("base64", b64)).getPath());
        assertEquals(51, doc.getCompatibilityMode());
        checkModel(doc);
    }

    /** List items keep their list and its indent; a table in a cell nests inside that cell. */
    @Test
    public void opensHtmlListAndNestedTable() throws Exception
    {
        Document2 doc = new Document2(write("list.html", "<html><body><ul><li>One</li><li>Two</li></ul>"
            + "<table><tr><td>out<table><tr><td>in</td></tr></table></td></tr></table></body></html>").getPath());
        List<DocumentPosition> items = new ArrayList<DocumentPosition>();
        for (Object node : doc.nodesOfType(8, true))
            if (((Attribute2) node).getText().trim().matches("One|Two"))
                items.add(((ParagraphElement) node).getParagraphFormat());
        assertEquals(2, items.size());
        assertNotEquals(0, items.get(0).getListId());
        assertEquals(items.get(0).getListId(), items.get(1).getListId());
        assertTrue(items.get(0).getLeftIndent() > 0);
        assertEquals(items.get(0).getLeftIndent(), items.get(1).getLeftIndent(), 0.0);

        assertEquals(2, doc.nodesOfType(5, true).getCount());
        Attribute2 inner = doc.nodesOfType(5, true).get(1);
        assertEquals("in", inner.getText().trim());
        assertTrue(inner.getAncestorOfType(7).getText().contains("out"));
    }

    private static String mhtml(String encoding, String body)
    {
        return "MIME-Version: 1.0\r\n"
            + "Content-Type: multipart/related; boundary=\"----=_NextPart_01\"; type=\"text/html\"\r\n\r\n"
            + "This is a multi-part message in MIME format.\r\n\r\n"
            + "------=_NextPart_01\r\n"
            + "Content-Location: file:///C:/page.htm\r\n"
            + "Content-Transfer-Encoding: " + encoding + "\r\n"
            + "Content-Type: text/html; charset=\"us-ascii\"\r\n\r\n"
            + body.replace("\n", "\r\n") + "\r\n"
            + "------=_NextPart_01--\r\n";
    }

    private File write(String name, String text) throws Exception
    {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static void checkModel(Document2 doc)
    {
        // Node types: 8 paragraph, 5 table, 7 cell, 15 text run.
        // Each <p> is one paragraph of the body; the table follows them.
        List<String> paragraphs = new ArrayList<String>();
        for (Object node : doc.nodesOfType(8, true))
            if (((Attribute2) node).getAncestorOfType(7) == null)
                paragraphs.add(((Attribute2) node).getText().trim());
        assertEquals("First paragraph with bold words in it.", paragraphs.get(0));
        assertEquals("Second paragraph.", paragraphs.get(1));
        assertEquals(TableElement.class, ((Attribute2) doc.nodesOfType(8, true).get(1)).getNextSibling().getClass());

        boolean boldFound = false;
        for (Object node : doc.nodesOfType(15, true))
        {
            TextNode run = (TextNode) node;
            boolean bold = run.getFontHelper().isBold();
            if (run.getText().contains("bold words")) { assertTrue("bold run", bold); boldFound = true; }
            if (run.getText().contains("First paragraph")) assertFalse("plain run", bold);
        }
        assertTrue("no run with the bold text", boldFound);

        assertEquals(1, doc.nodesOfType(5, true).getCount());
        List<String> cells = new ArrayList<String>();
        for (Object node : doc.nodesOfType(7, true))
            cells.add(((Attribute2) node).getText().trim());
        assertEquals("[A1, B1, A2, B2]", cells.toString());
    }

    /** A numeric character reference above U+FFFF, hex or decimal, opens as that character. */
    @Test
    public void numericReferenceAboveTheBmpOpensAsThatCharacter() throws Exception
    {
        Document2 doc = new Document2(write("emoji.html",
            "<html><body><p>Smile &#x1F600; and &#128512;.</p></body></html>").getPath());
        assertEquals("Smile \uD83D\uDE00 and \uD83D\uDE00.",
            ((Attribute2) doc.nodesOfType(8, true).get(0)).getText().trim());
    }

    /** A CSS medium color name gives that color, not transparent black. */
    @Test
    public void cssMediumColorNameColorsTheRun() throws Exception
    {
        Document2 doc = new Document2(write("color.html",
            "<html><body><p><span style=\"color: mediumseagreen\">green</span></p></body></html>").getPath());
        TextNode run = (TextNode) doc.nodesOfType(15, true).get(0);
        assertEquals("green", run.getText());
        assertEquals(new java.awt.Color(60, 179, 113), run.getFontHelper().getColor());
    }
}
