package pdf;

import java.util.HashMap;

/**
 * Makes the XML readers behind {@link XmlCursor}: prefixes stripped from names, CDATA read as
 * text.
 */
public final class XmlReaderFactory {

    private XmlReaderFactory() {
    }

    public static XmlTextReader create(ByteStream in) {
        return new XmlTextReader(in, true, true);
    }

    /**
     * Names are read without their prefixes, so the prefix map of the text is not consulted.
     */
    public static XmlTextReader create(String xml, HashMap namespaces) {
        return new XmlTextReader(xml, true, true);
    }
}
