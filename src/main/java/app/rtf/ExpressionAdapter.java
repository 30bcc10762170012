/*
 * Adapts Attribute2 nodes to a path-expression navigator, so paths can be compiled and run over
 * them. Children come from a node's ParentNode view, and the parent comes from getParentNode. One
 * shared instance serves as the navigator for every compiled expression. Node types 1 and 24
 * report as type 9, and all other types report as type 1.
 */
package app.rtf;

import java.util.Iterator;
import pdf.AbstractNavigator;
import pdf.BasePathExpression;
import pdf.ColorModels;
import java.util.Collections;
import pdf.Navigator2;
import pdf.PathExpression;
import pdf.SingleNodeIterator;
import pdf.VersionException;

/**
 * Lets path expressions walk Attribute2 trees. Most node kinds report as absent, and names,
 * namespaces and values come back empty or null.
 */
class ExpressionAdapter extends AbstractNavigator {
	/**
	 * The single instance handed to each CompiledExpression and returned by getInstance.
	 */
	private static final ExpressionAdapter instance = new ExpressionAdapter();

	public static Navigator2 getInstance() {
		return instance;
	}

	/**
	 * Compiles path on every call and returns the first selected node as a Attribute2. A
	 * VersionException from compiling is rethrown unchecked.
	 */
	static Attribute2 evaluate(Attribute2 node, String path) {
		try {
			CompiledExpression expression = new CompiledExpression(path);
			// The selected node is cast, so a selected node of any other class throws
			// ClassCastException.
			return (Attribute2) expression.selectSingleNode(node);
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
		// typeOf yields 1 for every node type except 1 and 24, so most nodes count as attributes.
		return this.typeOf(node) == 1;
	}

	public short typeOf(Object node) {
		int nodeType = ((Attribute2) node).getNodeType();
		// Example: node type 24 maps to 9, and node type 7 maps to 1.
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
	public Iterator getChildAxisIterator(Object node) {
		// When tryCast yields null, the node has no children and gets an empty iterator.
		ParentNode parent = ColorModels.tryCast(node, ParentNode.class);
		return parent != null ? parent.iterator() : Collections.emptyIterator();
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
	public String getQualifiedName(Object node) {
		// Like the other names, the qualified name is absent for these nodes.
		return null;
	}

	@Override
	public boolean isNamespace(Object node) {
		return false;
	}

	@Override
	public String getNodeStringValue(Object node) {
		// Gives the full class name, unlike getCommentString, which gives the simple name.
		return node.getClass().getName();
	}

	@Override
	public Object getParent(Object node) {
		// Gives the owner node, whereas getParentNode gives the parent node.
		return ((Attribute2) node).getParentNode();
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
	public Iterator getParentAxisIterator(Object node) {
		ParentNode parent = ((Attribute2) node).getParentNode();
		// A node without a parent yields an empty parent axis rather than a single null entry.
		return parent == null ? Collections.emptyIterator() : new SingleNodeIterator(parent);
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
		// A type-1 node counts as a processing instruction, and typeOf maps it to 9, so it is not
		// an attribute.
		return ((Attribute2) node).getNodeType() == 1;
	}

	@Override
	public Object getParentNode(Object node) {
		return ((Attribute2) node).getParentNode();
	}

	@Override
	public String getNodeText(Object node) {
		return ((Attribute2) node).getText();
	}

	@Override
	public String getAttributeNamespaceUri(Object node) {
		return "";
	}

	/**
	 * Binds each compiled path to the shared adapter, so parseXPath and evaluate build the same
	 * kind of expression.
	 */
	private static class CompiledExpression extends BasePathExpression {
		public CompiledExpression(String path) throws VersionException {
			super(path, ExpressionAdapter.getInstance());
		}
	}
}
