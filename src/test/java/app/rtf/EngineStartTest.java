package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The engine's start: a file's format is detected, it is opened and saved as plain text. */
public class EngineStartTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = dir.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Detects (not encrypted), opens and saves as .txt; returns the text. */
    private String toText(File in, int format) throws Exception {
        FileFormatInfo detected = DocumentLoader3.loadFromFile(in.getPath());
        assertEquals(format, detected.getLoadFormat());
        assertFalse(detected.isEncrypted());
        return text(new Document2(in.getPath()));
    }

    /** Saves as .txt (the code formatForExtension gives) and returns the text after its byte order mark. */
    private String text(Document2 doc) throws Exception {
        File out = File.createTempFile("out", ".txt", dir.getRoot());
        doc.saveWithFormat(out.getPath(), DocumentLoader3.formatForExtension(".txt"));
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue("starts with a byte order mark", text.startsWith("\uFEFF"));
        return text.substring(1);
    }

    @Test
    public void htmlAndDocxAreDetectedAndSavedAsTextOneParagraphALine() throws Exception {
        File html = write("made.html", "<html><body><p>Hello world</p><p>Second line</p></body></html>");
        assertEquals("Hello world\r\nSecond line\r\n", toText(html, 50));
        assertEquals("Hello docx\r\nSecond para\r\n", toText(docx(), 20));
    }

    private File docx() throws Exception {
        File docx = new File(dir.getRoot(), "made.docx");
        try (XWPFDocument d = new XWPFDocument(); OutputStream o = new FileOutputStream(docx)) {
            d.createParagraph().createRun().setText("Hello docx");
            d.createParagraph().createRun().setText("Second para");
            d.write(o);
        }
        return docx;
    }

    @Test
    public void eachKindTheDetectorTellsApartIsReportedAsThatKind() throws Exception {
        assertEquals(31, detect(write("a.xml", "<?xml version=\"1.0\"?><w:wordDocument "
                + "xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body/></w:wordDocument>")));
        // RTF is told apart, though it does not open (see the README on blank string tables).
        assertEquals(30, detect(write("a.rtf", "{\\rtf1\\ansi Hi\\par}")));
        assertEquals(50, detect(write("a.html", "<html><head><title>T</title></head><body><p>Hi</p></body></html>")));
        assertEquals(51, detect(write("a.mht", "MIME-Version: 1.0\r\nContent-Type: multipart/related; "
                + "boundary=\"b\"\r\n\r\n--b\r\nContent-Type: text/html\r\n\r\n<p>Hi</p>\r\n--b--\r\n")));
        File odt = dir.newFile("a.odt");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(odt))) {
            z.putNextEntry(new ZipEntry("mimetype"));
            z.write("application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII));
        }
        assertEquals(60, detect(odt));
        // A password-protected package: a compound file holding the encrypted package.
        File enc = dir.newFile("enc.docx");
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream o = new FileOutputStream(enc)) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.standard).getEncryptor();
            encryptor.confirmPassword("secret");
            try (OutputStream plain = encryptor.getDataStream(fs)) {
                plain.write(Files.readAllBytes(docx().toPath()));
            }
            fs.writeFilesystem(o);
        }
        FileFormatInfo encrypted = DocumentLoader3.loadFromFile(enc.getPath());
        assertEquals(20, encrypted.getLoadFormat());
        assertTrue(encrypted.isEncrypted());
        assertEquals("Hello docx\r\nSecond para\r\n", text(new Document2(enc.getPath(), new LoadOptions("secret"))));
        try {
            new Document2(enc.getPath(), new LoadOptions("wrong"));
            fail("opened with a wrong password");
        } catch (FormatException e) {
            assertEquals("The document password is incorrect.", e.getMessage());
        }
        // A binary .doc, as the engine's own .doc writer makes it.
        File doc = new File(dir.getRoot(), "saved.doc");
        new Document2(docx().getPath()).saveWithFormat(doc.getPath(), 10);
        assertEquals(10, detect(doc));
    }

    private static int detect(File f) throws Exception {
        return DocumentLoader3.loadFromFile(f.getPath()).getLoadFormat();
    }

    @Test
    public void garbageEmptyAndPlainTextAreNoKnownFormatAndDoNotOpen() throws Exception {
        byte[] junk = new byte[300];
        new java.util.Random(7).nextBytes(junk);
        junk[0] = 1;
        File garbage = Files.write(dir.newFile("garbage.bin").toPath(), junk).toFile();
        for (File f : new File[] {garbage, dir.newFile("empty.doc"), write("plain.txt", "Just text\r\n")}) {
            assertEquals(f.getName(), 255, detect(f));
            try {
                new Document2(f.getPath());
                fail(f.getName() + " opened");
            } catch (ConversionException e) {
                assertEquals("Unknown file format.", e.getMessage());
            }
        }
    }

    @Test
    public void newDocumentFromTheBlankTemplateSavesAnEmptyText() throws Exception {
        // One empty paragraph: one empty line and no text.
        assertEquals("\r\n", text(new Document2()));
    }
}
