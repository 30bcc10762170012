package app.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A bookmark, or a comment over a range, written to a binary .doc (format 10) is read back as such.
 */
public class DocBookmarkRoundTripTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** HTML with a named anchor and a link to it, saved as .doc, reopened and saved as HTML. */
    @Test
    public void docKeepsTheAnchorAndTheLinkToIt() throws Exception
    {
        String text = throughDoc("<html><body><p><a name=\"here\">Target</a></p><p><a href=\"#here\">go</a></p></body></html>");
        assertTrue(text, text.matches("(?s).*<a (name|id)=\"here\".*Target.*<a href=\"#here\".*"));
    }

    /** A title opens as a comment over its span; from .doc it is again the title of that text. */
    @Test
    public void aCommentOverARangeComesBackFromDoc() throws Exception
    {
        String text = throughDoc("<html><body><p>a <span title=\"tip\">t</span> b</p></body></html>");
        assertTrue(text, text.matches("(?s).*<span title=\"tip\"[^>]*>t</span>.*"));
    }

    /** Saves the HTML as .doc, reopens that and returns it saved as HTML. */
    private String throughDoc(String html) throws Exception
    {
        File in = folder.newFile("in.html");
        Files.write(in.toPath(), html.getBytes(StandardCharsets.US_ASCII));
        File doc = new File(folder.getRoot(), "out.doc");
        new Document2(in.getPath()).saveWithFormat(doc.getPath(), 10);
        File out = new File(folder.getRoot(), "out.html");
        new Document2(doc.getPath()).saveWithFormat(out.getPath(), 50);
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }
}
