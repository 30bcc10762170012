package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A bookmark written to a binary .doc (format 10) is read back as a bookmark of the document.
 */
public class DocBookmarkRoundTripTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** HTML with a named anchor and a link to it, saved as .doc, reopened and saved as HTML. */
    @Test
    public void docKeepsTheAnchorAndTheLinkToIt() throws Exception
    {
        File in = folder.newFile("in.html");
        Files.write(in.toPath(), "<html><body><p><a name=\"here\">Target</a></p><p><a href=\"#here\">go</a></p></body></html>"
            .getBytes(StandardCharsets.US_ASCII));
        File doc = new File(folder.getRoot(), "out.doc");
        new Document2(in.getPath()).saveWithFormat(doc.getPath(), 10);
        File html = new File(folder.getRoot(), "out.html");
        new Document2(doc.getPath()).saveWithFormat(html.getPath(), 50);
        String text = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.matches("(?s).*<a (name|id)=\"here\".*Target.*<a href=\"#here\".*"));
    }
}
