package app.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opens hand-written WordprocessingML 2003 files (format 31) through new Document2(path). */
public class OpenWordMlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
        + "<?mso-application progid=\"Word.Document\"?>\n"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
        + " xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\""
        + " xmlns:o=\"urn:schemas-microsoft-com:office:office\" xml:space=\"preserve\">"
        + "<o:DocumentProperties><o:Title>My title</o:Title><o:Author>Ann</o:Author></o:DocumentProperties>"
        + "<w:styles><w:style w:type=\"paragraph\" w:default=\"on\" w:styleId=\"Normal\"><w:name w:val=\"Normal\"/></w:style>"
        + "<w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/><w:basedOn w:val=\"Normal\"/>"
        + "<w:rPr><w:b/></w:rPr></w:style></w:styles>"
        + "<w:body><wx:sect>"
        + "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Title</w:t></w:r></w:p>"
        + "<w:p><w:r><w:t>Hello </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r></w:p>"
        + "<w:tbl><w:tblPr/><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid>"
        + "<w:tr><w:tc><w:p><w:r><w:t>A1</w:t></w:r></w:p></w:tc>"
        + "<w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
        + "<w:p><w:r><w:t>After</w:t></w:r></w:p>"
        + "<w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head</w:t></w:r></w:p></w:hdr>"
        + "<w:pgSz w:w=\"12240\" w:h=\"15840\"/></w:sectPr>"
        + "</wx:sect></w:body></w:wordDocument>";

    private File write(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Collects the nodes of one type under a node, in document order. */
    private static List<Attribute2> collect(Attribute2 node, int type, List<Attribute2> out) {
        if (node.getType() == type) out.add(node);
        if (node instanceof ParentNode)
            for (Attribute2 child = ((ParentNode) node).getFirstChild2(); child != null; child = child.getNextSibling())
                collect(child, type, out);
        return out;
    }

    private static String textOf(Attribute2 node) {
        StringBuilder sb = new StringBuilder();
        for (Attribute2 run : collect(node, 15, new ArrayList<Attribute2>())) sb.append(run.getText());
        return sb.toString();
    }

    private static boolean isBold(Attribute2 run) {
        return ((TextNode) run).getFontHelper().isBold();
    }

    @Test
    public void opensTextRunsTableAndHeader() throws Exception {
        Document2 doc = new Document2(write("doc.xml", XML).getPath());

        assertEquals("My title", doc.getBuiltInProperties().getTitle());
        assertEquals("Ann", doc.getBuiltInProperties().getAuthor());
        SectionNode section = (SectionNode) doc.getFirstChild2();
        assertEquals(12240, section.buildText().getAttr(2260));
        TextRunNode body = (TextRunNode) section.findByType(1);
        List<Attribute2> paragraphs = new ArrayList<Attribute2>();
        for (Attribute2 child = body.getFirstChild2(); child != null; child = child.getNextSibling())
            if (child.getType() == 8) paragraphs.add(child);
        assertEquals(3, paragraphs.size());
        assertEquals("Title", textOf(paragraphs.get(0)));
        assertEquals("Hello bold", textOf(paragraphs.get(1)));
        assertEquals("After", textOf(paragraphs.get(2)));

        // Bold comes from the paragraph style in the first paragraph, from the run in the second.
        assertEquals("Heading 1", ((ParagraphElement) paragraphs.get(0)).getParagraphStyle().getName());
        assertTrue(isBold(collect(paragraphs.get(0), 15, new ArrayList<Attribute2>()).get(0)));
        List<Attribute2> runs = collect(paragraphs.get(1), 15, new ArrayList<Attribute2>());
        assertEquals(2, runs.size());
        assertFalse(isBold(runs.get(0)));
        assertTrue(isBold(runs.get(1)));

        List<Attribute2> tables = collect(body, 5, new ArrayList<Attribute2>());
        assertEquals(1, tables.size());
        List<Attribute2> cells = collect(tables.get(0), 7, new ArrayList<Attribute2>());
        assertEquals(2, cells.size());
        assertEquals("A1", textOf(cells.get(0)));
        assertEquals("B1", textOf(cells.get(1)));

        // The header story from sectPr is a child of the section, after the body.
        List<Attribute2> headers = collect(section, 4, new ArrayList<Attribute2>());
        assertEquals(1, headers.size());
        assertEquals("Head", textOf(headers.get(0)));
        assertTrue(body.getNextSibling() == headers.get(0));
    }

    @Test
    public void hyperlinkEndTakesTheFormattingOfTheLinkText() throws Exception {
        String link = "<w:hlink w:dest=\"http://example.com/\"><w:r><w:rPr><w:b/></w:rPr><w:t>link</w:t></w:r></w:hlink>";
        Document2 doc = new Document2(write("link.xml", XML.replace("<w:t>After</w:t></w:r>", "<w:t>After</w:t></w:r>" + link)).getPath());
        Attribute2 end = doc.getFirstMainStory().getLayout().getEndMarker().getLastChild2();
        assertTrue(end instanceof ToggleElement);
        assertTrue(((ToggleElement) end).getFontHelper().isBold());
    }

    @Test
    public void createdTimeWithMicrosecondsKeepsItsMilliseconds() throws Exception {
        String created = "<o:DocumentProperties><o:Created>2024-05-06T07:08:09.123456Z</o:Created></o:DocumentProperties>";
        Document2 doc = new Document2(write("created.xml", XML.replaceFirst("<o:DocumentProperties>.*</o:DocumentProperties>", created)).getPath());
        assertEquals(new pdf.DateTime(2024, 5, 6, 7, 8, 9, 123), doc.getBuiltInProperties().getCreateTime());
    }

    @Test
    public void truncatedFileIsCorrupt() throws Exception {
        File file = write("cut.xml", XML.substring(0, XML.indexOf("<w:tbl>")));
        try {
            new Document2(file.getPath());
            fail("a truncated file must not load");
        } catch (CorruptDocumentException expected) {
            assertTrue(expected.getCause().getMessage().startsWith("XMLStreamException"));
        }
    }
}
