package app.rtf;

import pdf.Encoding;

/**
 * Options for loading a document: the format to read it as (0 detects the format from the
 * content), the password of an encrypted document, the base URI for relative links, the encoding
 * of a text or HTML document, and a callback that receives the warnings the readers raise.
 */
public class LoadOptions {
    private int formatCode;
    private String password;
    private String baseUri;
    private Encoding encoding;
    private Visitor warningCallback;

    public LoadOptions() {
    }

    public LoadOptions(String password) {
        this.password = password;
    }

    /**
     * The load format code, as DocumentLoader3 detects it: 10 to 12 binary word documents, 20 to
     * 24 packages, 30 and 31 the XML formats, 50 HTML, 51 MHTML, 60 and 61 the text formats. 0
     * means detect the format from the stream.
     */
    public int getFormatCode() {
        return formatCode;
    }

    public void setFormatCode(int value) {
        formatCode = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public void setBaseUri(String value) {
        baseUri = value;
    }

    /**
     * The encoding of a text or HTML document; null lets the detected one apply.
     */
    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding value) {
        encoding = value;
    }

    /**
     * Receives a ValueToken for each warning raised while reading; null ignores them.
     */
    public Visitor getWarningCallback() {
        return warningCallback;
    }

    public void setWarningCallback(Visitor value) {
        warningCallback = value;
    }
}
