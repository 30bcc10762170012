package pdf;

import java.util.HashMap;

/**
 * Makes the XML readers behind {@link XmlCursor}, CDATA read as text. A stream is parsed with
 * namespaces, so its readers see each element's prefix and namespace uri; a string is parsed
 * with its prefixes stripped from names.
 */
public final class XmlReaderFactory {

    private XmlReaderFactory() {
    }

    public static XmlTextReader create(ByteStream in) {
        return new XmlTextReader(in, false, true);
    }

    /**
     * Names are read without their prefixes, so the prefix map of the text is not consulted.
     */
    public static XmlTextReader create(String xml, HashMap namespaces) {
        return new XmlTextReader(xml, true, true);
    }
}
