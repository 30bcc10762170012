package app.rtf;

import java.util.Iterator;
import pdf.AbstractNavigator;
import pdf.BasePathExpression;
import pdf.ColorModels;
import pdf.EmptyIterator;
import pdf.Navigator2;
import pdf.PathExpression;
import pdf.SingletonIterator;
import pdf.VersionException;

/**
 * Lets path expressions walk DocNode trees. Most node kinds report as absent, and names,
 * namespaces and values come back empty or null.
 */
class ExpressionAdapter extends AbstractNavigator {
	/**
	 * A single shared instance, which every CompiledExpression is bound to.
	 */
	private static final ExpressionAdapter instance = new ExpressionAdapter();

	public static Navigator2 getInstance() {
		return instance;
	}

	/**
	 * Compiles path on every call and returns the first selected node as a DocNode. A
	 * VersionException from compiling is rethrown unchecked.
	 */
	static DocNode evaluate(DocNode node, String path) {
		try {
			CompiledExpression expression = new CompiledExpression(path);
			return (DocNode) expression.selectSingleNode(node);
		} catch (VersionException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getProcessingInstructionTarget(Object node) {
		return "";
	}

	@Override
	public String getCommentString(Object node) {
		return node.getClass().getSimpleName();
	}

	@Override
	public boolean isDocument(Object node) {
		return false;
	}

	@Override
	public String getAttributeValue(Object node) {
		return "";
	}

	@Override
	public String getTextValue(Object node) {
		return "";
	}

	@Override
	public boolean isAttribute(Object node) {
		return this.typeOf(node) == 1;
	}

	public short typeOf(Object node) {
		int nodeType = ((DocNode) node).getNodeType();
		// Node types 1 and 24 map to 9 and all others to 1, so isAttribute is true for every other
		// type.
		return (short) (nodeType == 1 || nodeType == 24 ? 9 : 1);
	}

	@Override
	public PathExpression parseXPath(String path) throws VersionException {
		return new CompiledExpression(path);
	}

	@Override
	public Object getPropertyValue(Object node, String name) {
		return null;
	}

	@Override
	public Iterator getParentAxisIterator(Object node) {
		// Iterates the node's own contents when it is a ParentNode, and nothing otherwise.
		ParentNode parent = ColorModels.tryCast(node, ParentNode.class);
		return parent != null ? parent.iterator() : EmptyIterator.INSTANCE;
	}

	@Override
	public Object getDocumentForUri(String uri) {
		return null;
	}

	@Override
	public boolean isElement(Object node) {
		return false;
	}

	@Override
	public String getLocalName(Object node) {
		return null;
	}

	@Override
	public String getNodeName(Object node) {
		return null;
	}

	@Override
	public boolean isNamespace(Object node) {
		return false;
	}

	@Override
	public String getNodeStringValue(Object node) {
		return node.getClass().getName();
	}

	@Override
	public Object getParent(Object node) {
		// Gives the owner node, whereas getDocumentNode gives the parent node.
		return ((DocNode) node).getOwnerNode();
	}

	@Override
	public String getNamespacePrefix(Object node) {
		return null;
	}

	@Override
	public boolean isComment(Object node) {
		return false;
	}

	@Override
	public Iterator getPrecedingAxisIterator(Object node) {
		ParentNode parent = ((DocNode) node).getParentNode();
		// Yields at most one node, the parent.
		return parent == null ? EmptyIterator.INSTANCE : new SingletonIterator(parent);
	}

	@Override
	public String getProcessingInstructionData(Object node) {
		return null;
	}

	@Override
	public boolean isText(Object node) {
		return false;
	}

	@Override
	public String getElementNamespaceUri(Object node) {
		return "";
	}

	@Override
	public boolean isProcessingInstruction(Object node) {
		// Node type 1 reports as a processing instruction.
		return ((DocNode) node).getNodeType() == 1;
	}

	@Override
	public Object getDocumentNode(Object node) {
		return ((DocNode) node).getParentNode();
	}

	@Override
	public String getNodeText(Object node) {
		return ((DocNode) node).getText();
	}

	@Override
	public String getAttributeNamespaceUri(Object node) {
		return "";
	}

	private static class CompiledExpression extends BasePathExpression {
		public CompiledExpression(String path) throws VersionException {
			super(path, ExpressionAdapter.getInstance());
		}
	}
}
