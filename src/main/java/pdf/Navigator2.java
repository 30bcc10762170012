package pdf;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Navigates an object model in which every node is a plain Object. Implementations must be
 * Serializable.
 */
public interface Navigator2 extends Serializable {
    String getLocalName(Object node);

    String getElementNamespaceUri(Object node);

    String getAttributeNamespaceUri(Object node);

    public String getNodeName(Object node);

    String getElementName(Object node);

    String getQualifiedName(Object node);

    public String getNamespacePrefix(Object node);

    public String getNamespaceUri(Object node);

    public String getNodeText(Object node);

    public Object getPropertyValue(Object node, String propertyName);

    boolean isAttribute(Object o);

    /**
     * Parsing may fail with VersionException rather than XPathException.
     */
    ParsedXPath parseXPath(String xpath)
        throws VersionException;

    Object getParentNode(Object node);

    boolean isNamespace(Object node);

    boolean isElement(Object node);

    public boolean isProcessingInstruction(Object o);

    public boolean isComment(Object o);

    boolean isText(Object object);

    /**
     * Axis methods return raw Iterators over model nodes. Each may fail with UnsupportedAxisException when
     * the model does not support the axis.
     */
    public Iterator getAncestorAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getDescendantAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getPrecedingSiblingAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getPrecedingAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getDescendantOrSelfAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getAttributeAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getNamespaceAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getFollowingAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getChildAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getParentAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getSelfAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getAncestorOrSelfAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public Iterator getFollowingSiblingAxisIterator(Object contextNode)
        throws UnsupportedAxisException;

    public String getNodeStringValue(Object node);

    public Object getParent(Object node);

    public boolean isDocument(Object item);

    /**
     * Loading a document by URI may fail with XPathException.
     */
    Object getDocumentForUri(String documentUri)
        throws XPathException;

    String getProcessingInstructionTarget(Object o);

    String getProcessingInstructionData(Object o);

    String getAttributeValue(Object o);

    String getCommentString(Object o);

    String getTextValue(Object o);
}
