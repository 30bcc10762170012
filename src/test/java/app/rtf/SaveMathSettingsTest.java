package app.rtf;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.zip.ZipFile;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A .docx made by POI (one empty paragraph: the run writers' element names are hidden strings)
 * whose settings part holds math settings is opened and saved as a .docx again; the mail merge
 * settings are copied.
 */
public class SaveMathSettingsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SETTINGS = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
        + "<w:settings xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
        + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><m:mathPr>"
        + "<m:intLim m:val=\"undOvr\"/><m:naryLim m:val=\"subSup\"/></m:mathPr></w:settings>";

    @Test
    public void docxKeepsTheLimitLocationsOfItsMathSettings() throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.createParagraph();
        File in = tmp.newFile("math.docx"); // the package, with SETTINGS as its settings part
        try (OutputStream out = new FileOutputStream(in)) { d.write(out); }
        try (FileSystem zip = FileSystems.newFileSystem(in.toPath(), (ClassLoader) null)) {
            Files.write(zip.getPath("word/settings.xml"), SETTINGS.getBytes("UTF-8"));
        }
        File saved = new File(tmp.getRoot(), "saved.docx");
        new Document2(in.getPath()).saveWithFormat(saved.getPath(), 20);
        try (ZipFile zip = new ZipFile(saved); InputStream s = zip.getInputStream(zip.getEntry("word/settings.xml"))) {
            String xml = new String(s.readAllBytes(), "UTF-8");
            // intLim undOvr is code 2 and naryLim subSup code 1; each is written as it was read.
            assertTrue(xml, xml.contains("<m:intLim m:val=\"undOvr\"/>"));
            assertTrue(xml, xml.contains("<m:naryLim m:val=\"subSup\"/>"));
        }
    }

    /** A copy of the mail merge settings has .doc record lists of its own, apart from the original's. */
    @Test
    public void mailMergeSettingsCopyKeepsItsDocListsApart() {
        MailMergeData original = new MailMergeData();
        original.getFormats().add(new FormatOptions());
        original.getFontList().indexOf(new LocaleSettings());
        MailMergeData copy = original.copy();
        copy.getFormats().add(new FormatOptions());
        copy.getFontList().indexOf(new LocaleSettings());
        assertEquals(1, original.getFormats().size());
        assertEquals(1, original.getFontList().size());
        assertEquals(2, copy.getFontList().size());
    }
}
