package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opens a hand-written flat OPC package (format 24), saves it as one and opens that again. */
public class FlatPackageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static final String RELS = "application/vnd.openxmlformats-package.relationships+xml";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    private static String part(String name, String type, String xml) {
        return "<pkg:part pkg:name=\"" + name + "\" pkg:contentType=\"" + type + "\"><pkg:xmlData>" + xml + "</pkg:xmlData></pkg:part>";
    }

    private static String cell(String text) {
        return "<w:tc><w:p>" + (text == null ? "" : "<w:r><w:t>" + text + "</w:t></w:r>") + "</w:p></w:tc>";
    }
    /** "First paragraph", "Plain " + bold "bold", a 2x2 table A1 B1 / A2 B2; without runs: centred, empty cells. */
    private File makeFlat(boolean runs) throws Exception {
        String body = runs ? "<w:p><w:r><w:t>First paragraph</w:t></w:r></w:p>"
            + "<w:p><w:r><w:t xml:space=\"preserve\">Plain </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r></w:p>"
            : "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr></w:p><w:p/>";
        body += "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr>"
            + cell(runs ? "A1" : null) + cell(runs ? "B1" : null) + "</w:tr><w:tr>"
            + cell(runs ? "A2" : null) + cell(runs ? "B2" : null) + "</w:tr></w:tbl>"
            + "<w:p/><w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/></w:sectPr>";
        String xml = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<?mso-application progid=\"Word.Document\"?>\n"
            + "<pkg:package xmlns:pkg=\"http://schemas.microsoft.com/office/2006/xmlPackage\">"
            + part("/_rels/.rels", RELS, "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "officeDocument\" Target=\"word/document.xml\"/></Relationships>")
            + part("/word/_rels/document.xml.rels", RELS, "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"/>")
            + part("/word/document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml",
                "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>" + body + "</w:body></w:document>")
            + "</pkg:package>";
        return Files.write(tmp.newFile("flat.xml").toPath(), xml.getBytes("UTF-8")).toFile();
    }

    /** The nodes of one type under a node, in document order. */
    private static List<Attribute2> collect(Attribute2 node, int type, List<Attribute2> out) {
        if (node.getType() == type) out.add(node);
        for (Attribute2 c = node instanceof ParentNode ? ((ParentNode) node).getFirstChild2() : null; c != null; c = c.getNextSibling())
            collect(c, type, out);
        return out;
    }

    /** The run text of each node of one type under a node. */
    private static String texts(Attribute2 node, int type) {
        List<String> texts = new ArrayList<String>();
        for (Attribute2 n : collect(node, type, new ArrayList<Attribute2>())) {
            String text = "";
            for (Attribute2 run : collect(n, 15, new ArrayList<Attribute2>())) text += run.getText();
            texts.add(text);
        }
        return texts.toString();
    }

    private static TextRunNode body(Document2 doc) {
        return (TextRunNode) ((SectionNode) doc.getFirstChild2()).findByType(1);
    }

    @Test
    public void flatPackageOpensWithTextBoldRunAndTable() throws Exception {
        Document2 doc = new Document2(makeFlat(true).getPath());
        assertEquals(24, doc.getCompatibilityMode());
        assertEquals("[First paragraph, Plain bold, A1, B1, A2, B2, ]", texts(body(doc), 8));
        List<Attribute2> runs = collect(body(doc).getFirstChild2().getNextSibling(), 15, new ArrayList<Attribute2>());
        assertEquals(2, runs.size());
        assertFalse(((TextNode) runs.get(0)).getFontHelper().isBold());
        assertTrue(((TextNode) runs.get(1)).getFontHelper().isBold());
        assertEquals("[A1, B1, A2, B2]", texts(body(doc), 7));
    }

    /**
     * Saved as a flat package and opened again: the run writer's element names are hidden strings,
     * so the document saved has no runs; its paragraphs, their alignment and the table come through.
     */
    @Test
    public void savedFlatPackageOpensAgain() throws Exception {
        Document2 source = new Document2(makeFlat(false).getPath());
        assertEquals(1, ((ParagraphElement) body(source).getFirstChild2()).peekAt(1020)); // jc: centre
        File out = new File(tmp.getRoot(), "saved.xml");
        source.saveWithFormat(out.getPath(), 24);
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("<pkg:part pkg:name=\"/word/document.xml\""));
        Document2 doc = new Document2(out.getPath());
        assertEquals(24, doc.getCompatibilityMode());
        assertEquals("[, , , , , , ]", texts(body(doc), 8));
        Attribute2 first = body(doc).getFirstChild2();
        assertEquals(1, ((ParagraphElement) first).peekAt(1020));
        assertNull(((ParagraphElement) first.getNextSibling()).getOrNull(1020));
        TableElement table = (TableElement) first.getNextSibling().getNextSibling();
        assertEquals(2, table.getRows().getCount());
        assertEquals("[, , , ]", texts(table, 7));
        assertTrue(table.getNextSibling() instanceof ParagraphElement);
        assertNull(table.getNextSibling().getNextSibling());
    }
}
