package app.rtf;

import java.util.Locale;

/**
 * Tells a web archive (MHTML: a MIME message whose top Content-Type is multipart/related, or
 * text/html for a page with no resources, as MhtmlWriter writes it) from the first bytes of a
 * file, read as ASCII.
 */
final class MhtmlDetector {
    private MhtmlDetector() {
    }

    /**
     * True when the message header in text has a multipart/related or text/html Content-Type. needsMoreData[0]
     * is set when text starts like a MIME header ("Name: value" lines) but ends before the header
     * block does, so that a longer read might still find the Content-Type.
     */
    static boolean isMhtml(String text, boolean[] needsMoreData) {
        needsMoreData[0] = false;
        String lower = text.toLowerCase(Locale.ROOT);
        int end = headerEnd(lower);
        String header = end >= 0 ? lower.substring(0, end) : lower;
        if (!startsWithHeaderLine(header)) {
            return false;
        }
        int pos = 0;
        while (true) {
            int found = header.indexOf("content-type:", pos);
            if (found < 0) {
                break;
            }
            // Only a field name at the start of a line counts.
            if (found == 0 || header.charAt(found - 1) == '\n' || header.charAt(found - 1) == '\r') {
                String value = header.substring(found + "content-type:".length()).trim();
                return value.startsWith("multipart/related") || value.startsWith("text/html");
            }
            pos = found + 1;
        }
        needsMoreData[0] = end < 0;
        return false;
    }

    /**
     * Where the header block ends (its first empty line), or -1.
     */
    private static int headerEnd(String text) {
        int crlf = text.indexOf("\r\n\r\n");
        int lf = text.indexOf("\n\n");
        if (crlf < 0) {
            return lf;
        }
        if (lf < 0) {
            return crlf;
        }
        return Math.min(crlf, lf);
    }

    private static boolean startsWithHeaderLine(String header) {
        int colon = header.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        for (int i = 0; i < colon; i++) {
            char c = header.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '-')) {
                return false;
            }
        }
        return true;
    }
}
