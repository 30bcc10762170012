package pdf;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Namespace-aware DOM parsing of a package part or a piece of markup, and XPath selection with
 * prefixes bound from a prefix to namespace-URI map.
 */
public final class XmlDocs {

    private XmlDocs() {
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Parts come from documents of any origin: no DTDs or external entities are fetched.
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // A parser without the feature loads no external DTD for a non-validating parse anyway.
        }
        return factory.newDocumentBuilder();
    }

    /** Parses the stream from its current position to its end. */
    public static Document parse(ByteStream stream) throws IOException, ParserConfigurationException, SAXException {
        return newBuilder().parse(new WrappedInputStream(stream));
    }

    /** Parses markup held in a string. */
    public static Document read(String markup) throws IOException, ParserConfigurationException, SAXException {
        return newBuilder().parse(new InputSource(new StringReader(markup)));
    }

    /**
     * The nodes the expression selects from the context node, in document order. Prefixes in the
     * expression are looked up in namespaces (prefix to URI); an expression that does not compile
     * throws IllegalArgumentException.
     */
    public static List selectNodes(Node context, String expression, final Map namespaces) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        if (namespaces != null) {
            xpath.setNamespaceContext(new NamespaceContext() {
                public String getNamespaceURI(String prefix) {
                    Object uri = namespaces.get(prefix);
                    return uri != null ? uri.toString() : XMLConstants.NULL_NS_URI;
                }

                public String getPrefix(String namespaceURI) {
                    Iterator it = getPrefixes(namespaceURI);
                    return it.hasNext() ? (String) it.next() : null;
                }

                public Iterator getPrefixes(String namespaceURI) {
                    List prefixes = new ArrayList();
                    for (Object key : namespaces.keySet()) {
                        if (namespaceURI.equals(namespaces.get(key))) {
                            prefixes.add(key);
                        }
                    }
                    return prefixes.iterator();
                }
            });
        }
        NodeList nodes;
        try {
            nodes = (NodeList) xpath.evaluate(expression, context, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("Bad XPath expression: " + expression, e);
        }
        List result = new ArrayList(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i));
        }
        return result;
    }
}
