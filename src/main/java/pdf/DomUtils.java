package pdf;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serialises DOM trees: a whole document as a UTF-8 part with its XML declaration, or one node as
 * markup to put inside other XML.
 */
public final class DomUtils {

    private DomUtils() {
    }

    /**
     * Writes the document, UTF-8 encoded and standalone, to the stream.
     */
    public static void writeDocument(Document document, ByteStream output) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(document), new StreamResult(bytes));
        byte[] data = bytes.toByteArray();
        output.write(data, 0, data.length);
    }

    /**
     * The markup of the node without an XML declaration; for a document, the markup of its root
     * element.
     */
    public static String toXml(Node node) throws TransformerException {
        Node root = node instanceof Document ? ((Document) node).getDocumentElement() : node;
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(root), new StreamResult(text));
        return text.toString();
    }
}
