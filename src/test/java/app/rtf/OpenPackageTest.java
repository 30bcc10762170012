package app.rtf;

import static org.junit.Assert.*;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.*;
import org.apache.poi.poifs.crypt.*;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opens a .docx made by POI (format 20), the same package encrypted, and binary .doc (format 10). */
public class OpenPackageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SETTINGS = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
        + "<w:settings xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
        + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:zoom w:percent=\"120\"/>"
        + "<w:stylePaneFormatFilter w:val=\"1F08\"/><w:stylePaneSortMethod w:val=\"0003\"/>"
        + "<w:defaultTabStop w:val=\"708\"/><w:hyphenationZone w:val=\"425\"/>"
        + "<w:characterSpacingControl w:val=\"doNotCompress\"/><m:mathPr><m:mathFont m:val=\"Cambria Math\"/>"
        + "<m:brkBin m:val=\"before\"/><m:lMargin m:val=\"0\"/><m:wrapIndent m:val=\"1440\"/>"
        + "<m:intLim m:val=\"undOvr\"/><m:naryLim m:val=\"subSup\"/></m:mathPr><w:view w:val=\"web\"/>"
        + "<w:noLineBreaksBefore w:lang=\"ja-JP\" w:val=\"!%),.:;?]}\"/></w:settings>";

    /** The nodes of one type under a node, in document order. */
    private static List<Attribute2> collect(Attribute2 node, int type, List<Attribute2> out) {
        if (node.getType() == type) out.add(node);
        for (Attribute2 c = node instanceof ParentNode ? ((ParentNode) node).getFirstChild2() : null; c != null; c = c.getNextSibling())
            collect(c, type, out);
        return out;
    }

    private static String textOf(Attribute2 node) {
        String text = "";
        for (Attribute2 run : collect(node, 15, new ArrayList<Attribute2>())) text += run.getText();
        return text;
    }

    /** Paragraphs "First paragraph", "Plain " + bold "bold", a 2x2 table A1 B1 / A2 B2, "After". */
    private File makeDocx(String settingsXml) throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph().createRun().setText("First paragraph");
        XWPFParagraph p = d.createParagraph();
        p.createRun().setText("Plain ");
        p.createRun().setBold(true);
        p.getRuns().get(1).setText("bold");
        XWPFTable t = d.createTable(2, 2);
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++) t.getRow(row).getCell(col).setText("AB".charAt(col) + "" + (row + 1));
        d.createParagraph().createRun().setText("After");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        d.write(bytes);
        File file = tmp.newFile(); // the package again, with settingsXml as its settings part
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; out.closeEntry()) {
                out.putNextEntry(new ZipEntry(e.getName()));
                if (settingsXml != null && e.getName().equals("word/settings.xml")) out.write(settingsXml.getBytes("UTF-8"));
                else for (int b; (b = in.read()) >= 0; ) out.write(b);
            }
        }
        return file;
    }

    private static void checkModel(Document2 doc) {
        TextRunNode body = (TextRunNode) ((SectionNode) doc.getFirstChild2()).findByType(1);
        List<String> texts = new ArrayList<String>();
        for (Attribute2 child = body.getFirstChild2(); child != null; child = child.getNextSibling())
            if (child.getType() == 8) texts.add(textOf(child));
        assertEquals("[First paragraph, Plain bold, After]", texts.toString());
        List<Attribute2> runs = collect(body.getFirstChild2().getNextSibling(), 15, new ArrayList<Attribute2>());
        assertEquals(2, runs.size()); // "Plain " and "bold", bold through the run's font getters
        assertFalse(((TextNode) runs.get(0)).getFontHelper().isBold());
        assertTrue(((TextNode) runs.get(1)).getFontHelper().isBold());
        texts.clear();
        for (Attribute2 cell : collect(body, 7, new ArrayList<Attribute2>())) texts.add(textOf(cell));
        assertEquals("[A1, B1, A2, B2]", texts.toString());
    }

    /** The file cut to its first half does not load. */
    private void assertTruncatedIsCorrupt(File file) throws Exception {
        File cut = tmp.newFile();
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        java.nio.file.Files.write(cut.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
        try {
            new Document2(cut.getPath());
            fail("a truncated file loaded");
        } catch (CorruptDocumentException expected) {
        }
    }

    @Test
    public void docxOpensWithTextBoldRunTableAndSettings() throws Exception {
        Document2 doc = new Document2(makeDocx(null).getPath());
        assertEquals(20, doc.getCompatibilityMode());
        checkModel(doc);
        assertTruncatedIsCorrupt(makeDocx(null));
        // The settings of the package hold their values in w:val and m:val attributes.
        checkModel(doc = new Document2(makeDocx(SETTINGS).getPath()));
        DocumentSettings s = doc.getFillSettings();
        assertEquals("708 425 7944 4 !%),.:;?]}", s.defaultTabStop + " " + s.hyphenationZone + " "
            + s.formattingFilter + " " + s.stylePaneSortMethod + " " + s.noLineBreaksBefore); // 0003: basedOn (4)
        MathProperties m = s.mathProperties; // intLim undOvr is 2, naryLim subSup 1
        assertEquals("Cambria Math 1440 2 1", m.getFontName() + " " + m.getPageWidth() + " " + m.getPageAlignment() + " " + m.getTextDirection());
        // An embedded font's w:fontKey: its bytes in text order, from the last, XOR the first 32 bytes.
        byte[] f = new byte[32]; FontObfuscator.applyFontKey(f, "{00010203-0405-0607-0809-0a0b0c0d0e0f}");
        assertEquals("15 8 7 3 0 15", f[0] + " " + f[7] + " " + f[8] + " " + f[12] + " " + f[15] + " " + f[16]);
    }

    @Test
    public void docxPictureOpensWithItsBytes() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        XWPFDocument d = new XWPFDocument(); // POI writes a:graphic/pic:pic with a:blip r:embed
        d.createParagraph().createRun().addPicture(new ByteArrayInputStream(png.toByteArray()),
            XWPFDocument.PICTURE_TYPE_PNG, "image1.png", 914400, 914400);
        File file = tmp.newFile("picture.docx");
        try (OutputStream out = new FileOutputStream(file)) { d.write(out); }
        List<Attribute2> pictures = collect(new Document2(file.getPath()), 28, new ArrayList<Attribute2>());
        assertEquals(1, pictures.size());
        PictureDrawing picture = (PictureDrawing) pictures.get(0);
        assertTrue(picture.hasPicture());
        String id = ((AttrEntry) picture.getRelations().get(0)).attr.getValue(); // the blip's r:embed
        assertArrayEquals(png.toByteArray(), picture.createDrawing().loadBytes(id));
    }

    private File encrypt(File docx, EncryptionMode mode) throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem();
        Encryptor encryptor = new EncryptionInfo(mode).getEncryptor();
        encryptor.confirmPassword("secret");
        try (OutputStream out = encryptor.getDataStream(fs); InputStream in = new FileInputStream(docx)) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        File file = tmp.newFile();
        try (OutputStream out = new FileOutputStream(file)) { fs.writeFilesystem(out); }
        return file;
    }

    private static Document2 open(File file, String password) throws Exception {
        LoadOptions options = new LoadOptions();
        options.setPassword(password);
        return new Document2(file.getPath(), options);
    }

    @Test
    public void encryptedPackageOpensWithItsPassword() throws Exception {
        File standard = encrypt(makeDocx(null), EncryptionMode.standard);
        checkModel(open(standard, "secret"));
        for (String password : new String[] {"wrong", null}) {
            try {
                open(standard, password);
                fail("opened with password " + password);
            } catch (FormatException expected) {
                assertEquals("The document password is incorrect.", expected.getMessage());
            }
        }
        try {
            open(encrypt(makeDocx(null), EncryptionMode.agile), "secret");
            fail("agile encryption opened");
        } catch (ConversionException expected) {
            assertTrue(expected.getMessage().contains("Agile Encryption"));
        }
    }

    @Test
    public void docOpensFromTheBlankTemplateAndFromItsOwnWriter() throws Exception {
        List<Attribute2> paragraphs = collect(new Document2(), 8, new ArrayList<Attribute2>());
        assertEquals(1, paragraphs.size());
        assertEquals("", textOf(paragraphs.get(0)));
        File doc = tmp.newFile("made.doc");
        new Document2(makeDocx(null).getPath()).saveWithFormat(doc.getPath(), 10);
        Document2 back = new Document2(doc.getPath());
        assertEquals(10, back.getCompatibilityMode());
        checkModel(back);
        assertTruncatedIsCorrupt(doc);
    }
}
