package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving RTF (format 30) and binary .doc (format 10) through saveWithFormat, and reading the
 * result back with new Document2(fileName).
 */
public class SaveRtfDocTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A document from the blank template: two paragraphs, a bold run, a 2x2 table, a last paragraph. */
    private static Document2 made() throws Exception
    {
        Document2 doc = new Document2();
        PackageWriter w = new PackageWriter(doc);
        w.appendText("First paragraph with ");
        w.setBold(true);
        w.appendText("bold words");
        w.setBold(false);
        w.appendText(" in it.");
        w.addBreak(0, false); // 0: a paragraph break
        w.appendText("Second paragraph.");
        w.addBreak(0, false);
        w.getSection(); // starts the table; endSection ends a row
        for (String cell : new String[] {"A1", "B1", null, "A2", "B2"})
        {
            if (cell == null) { w.endSection(); continue; }
            w.startParagraph();
            w.appendText(cell);
        }
        w.endTable();
        w.appendText("Last paragraph.");
        return doc;
    }

    /** The same content as made(), hand-written as RTF. */
    private static final String RTF = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}\n"
        + "\\pard First paragraph with {\\b bold words} in it.\\par\n"
        + "\\pard Second paragraph.\\par\n"
        + "\\trowd\\cellx1440\\cellx2880\\pard\\intbl A1\\cell B1\\cell\\row\n"
        + "\\trowd\\cellx1440\\cellx2880\\pard\\intbl A2\\cell B2\\cell\\row\n"
        + "\\pard Last paragraph.\\par}";

    /** Saves made() and the hand-written RTF opened (each checked first) in the format. */
    private File[] saveBoth(int format) throws Exception
    {
        File rtf = folder.newFile("hand.rtf");
        Files.write(rtf.toPath(), RTF.getBytes(StandardCharsets.US_ASCII));
        Document2[] docs = {made(), new Document2(rtf.getPath())};
        File[] files = new File[docs.length];
        for (int i = 0; i < docs.length; i++)
        {
            checkModel(docs[i]);
            files[i] = folder.newFile();
            docs[i].saveWithFormat(files[i].getPath(), format);
        }
        return files;
    }

    private static void checkOpened(File file, int format) throws Exception
    {
        Document2 back = new Document2(file.getPath());
        assertEquals(format, back.getCompatibilityMode());
        checkModel(back);
    }

    @Test
    public void savesRtfAndOpensItAgain() throws Exception
    {
        for (File out : saveBoth(30))
        {
            String rtf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII);
            assertTrue(rtf, rtf.startsWith("{\\rtf1"));
            // Each row is ended once, after its last cell.
            assertEquals(2, rtf.split("\\\\row\\b", -1).length - 1);
            checkOpened(out, 30);
        }
    }

    @Test
    public void savesDocAndOpensItAgain() throws Exception
    {
        for (File out : saveBoth(10))
        {
            // A compound file with the text as two-byte characters from offset 2048 of its
            // WordDocument stream, and the tables in the 1Table stream.
            byte[] text = new byte[2 * 20];
            try (POIFSFileSystem fs = new POIFSFileSystem(out);
                 InputStream in = fs.createDocumentInputStream("WordDocument"))
            {
                assertTrue(fs.getRoot().hasEntry("1Table"));
                assertEquals(2048, in.skip(2048));
                assertEquals(text.length, in.read(text));
            }
            assertEquals("First paragraph with", new String(text, StandardCharsets.UTF_16LE));
            checkOpened(out, 10);
        }
    }

    @Test
    public void savesTheFootnoteSeparatorParagraph() throws Exception
    {
        Document2 doc = new Document2();
        FieldNode separator = new FieldNode(doc, 0);
        ParagraphElement p = new ParagraphElement(doc);
        p.ancestorStack(new SymbolRun(doc, (char) 3, new FormatProperties()));
        separator.ancestorStack(p);
        doc.getNoteSeparators().put(0, separator);
        File out = new File(folder.getRoot(), "separator.rtf");
        doc.saveWithFormat(out.getPath(), 30);
        String rtf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // Paragraph start, the symbol run, then the paragraph mark.
        String sep = rtf.substring(rtf.indexOf("{\\*\\ftnsep")).replaceAll("\\s+", "");
        assertTrue(sep, sep.startsWith("{\\*\\ftnsep\\pard\\plain"));
        assertTrue(sep, sep.indexOf("\\'03") < sep.indexOf("\\par}"));
    }

    @Test(timeout = 20000)
    public void opensRowsWithDifferentCellCounts() throws Exception
    {
        // The second row has no \cellx of its own and one cell more than the first.
        File rtf = folder.newFile("cells.rtf");
        Files.write(rtf.toPath(), ("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}\n"
            + "\\trowd\\cellx2000\\cellx4000\\pard\\intbl A1\\cell B1\\cell\\row\n"
            + "\\trowd\\pard\\intbl A2\\cell B2\\cell C2\\cell\\row\n"
            + "\\pard Last.\\par}").getBytes(StandardCharsets.US_ASCII));
        List<String> cells = new ArrayList<String>();
        for (Object node : new Document2(rtf.getPath()).nodesOfType(7, true))
            cells.add(((Attribute2) node).getText().trim());
        assertEquals("[A1, B1, A2, B2, C2]", cells.toString());
    }

    private static void checkModel(Document2 doc)
    {
        // Node types: 8 paragraph, 5 table, 7 cell, 15 text run.
        List<String> paragraphs = new ArrayList<String>();
        for (Object node : doc.nodesOfType(8, true))
            if (((Attribute2) node).getAncestorOfType(7) == null)
                paragraphs.add(((Attribute2) node).getText().trim());
        assertEquals("[First paragraph with bold words in it., Second paragraph., Last paragraph.]",
            paragraphs.toString());

        List<String> bold = new ArrayList<String>();
        for (Object node : doc.nodesOfType(15, true))
            if (((TextNode) node).getFontHelper().isBold())
                bold.add(((TextNode) node).getText());
        assertEquals("[bold words]", bold.toString());

        assertEquals(1, doc.nodesOfType(5, true).getCount());
        List<String> cells = new ArrayList<String>();
        for (Object node : doc.nodesOfType(7, true))
            cells.add(((Attribute2) node).getText().trim());
        assertEquals("[A1, B1, A2, B2]", cells.toString());
    }
}
