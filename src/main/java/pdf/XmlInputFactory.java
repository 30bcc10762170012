package pdf;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Makes XML node readers with the settings of its ReaderContext, read when each reader is made.
 */
public class XmlInputFactory {
    /**
     * Property that keeps CDATA sections apart from text (the JDK parser's own name for it).
     */
    private static final String REPORT_CDATA = "http://java.sun.com/xml/stream/properties/report-cdata-event";

    private final ReaderContext config = new ReaderContext();

    public ReaderContext getConfig() {
        return config;
    }

    private XMLInputFactory createFactory() {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.IS_VALIDATING, config.isValidating());
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, config.isSupportingDtd());
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, config.isNamespaceAware());
        factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, config.isReplacingEntities());
        factory.setProperty(XMLInputFactory.IS_COALESCING, !config.isReportingCdata());
        if (factory.isPropertySupported(REPORT_CDATA)) {
            factory.setProperty(REPORT_CDATA, config.isReportingCdata());
        }
        return factory;
    }

    public XmlNodeReader createReader(InputStream in) throws ParseException2 {
        try {
            return new XmlNodeReader(createFactory().createXMLStreamReader(in));
        } catch (XMLStreamException ex) {
            throw new ParseException2(ex.getMessage(), ex);
        }
    }

    public XmlNodeReader createReader(Reader in) throws ParseException2 {
        try {
            return new XmlNodeReader(createFactory().createXMLStreamReader(in));
        } catch (XMLStreamException ex) {
            throw new ParseException2(ex.getMessage(), ex);
        }
    }
}
