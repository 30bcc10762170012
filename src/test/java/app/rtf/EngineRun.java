package app.rtf;

import static org.junit.Assume.assumeTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Not a test (Surefire's default includes skip its name): runs the document engine's public calls
 * on files a user gives. -Din=FILE is detected (format code, encrypted or not) and opened, or
 * without it a new document starts from the blank template; the document is saved to -Dout=FILE in
 * the format its extension names, and the page count and the size of the file written are
 * printed. -Dpassword=... opens a password-protected input.
 */
public class EngineRun {

    /** java ... app.rtf.EngineRun OUT [IN]: the same run without Maven. */
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("out", args[0]);
        if (args.length > 1) System.setProperty("in", args[1]);
        Result result = JUnitCore.runClasses(EngineRun.class);
        for (Failure failure : result.getFailures()) System.err.print(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String out = System.getProperty("out");
        assumeTrue("pass -Dout=<file> and optionally -Din=<file>", out != null && !out.isEmpty());
        String in = System.getProperty("in");
        String password = System.getProperty("password");
        Document2 doc;
        if (in != null && !in.isEmpty()) {
            FileFormatInfo detected = DocumentLoader3.loadFromFile(in);
            System.out.println(in + ": format " + detected.getLoadFormat() + (detected.isEncrypted() ? ", encrypted" : ", not encrypted"));
            doc = password != null ? new Document2(in, new LoadOptions(password)) : new Document2(in);
        } else {
            doc = new Document2();
            System.out.println("(no -Din: a new document from the blank template)");
        }
        String ext = out.lastIndexOf('.') >= 0 ? out.substring(out.lastIndexOf('.')) : "";
        int format = DocumentLoader3.formatForExtension(ext);
        doc.saveWithFormat(out, format);
        System.out.println(out + ": format " + format + ", " + new File(out).length() + " bytes");
        System.out.println("pages: " + doc.getPageCount());
    }
}
