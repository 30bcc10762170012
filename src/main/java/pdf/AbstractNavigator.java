/*
 * Supplies default axis traversal for a Navigator2, so a subclass needs to provide only the
 * primitive node accessors. Each axis method builds an iterator that walks the tree by calling
 * back into this navigator. The attribute and namespace axes are refused with
 * UnsupportedAxisException, and the name accessors default to null, so subclasses that model those
 * node kinds must override these methods.
 */
package pdf;

import java.util.Iterator;

/**
 * getNamespaceUri and getElementName return null. Each axis method returns a new iterator bound to
 * this navigator, except the self one, which is given only the node.
 */
public abstract class AbstractNavigator implements Navigator2 {

		@Override
		public String getNamespaceUri(Object node)
	    {
	        return null;
	    }

		@Override
		public String getElementName(Object node)
	    {
	        return null;
	    }

		@Override
		public Iterator getPrecedingSiblingAxisIterator(Object contextNode) throws UnsupportedAxisException {
			return new PrecedingSiblingIterator(contextNode, this);
		}

		@Override
		public Iterator getFollowingSiblingAxisIterator(Object contextNode) throws UnsupportedAxisException {
			return new FollowingSiblingIterator(contextNode, this);
		}

		@Override
		public Iterator getFollowingAxisIterator(Object contextNode) {
			return new FollowingIterator(contextNode, this);
		}

		@Override
		public Iterator getPrecedingAxisIterator(Object contextNode) throws UnsupportedAxisException {
			return new PrecedingIterator(contextNode, this);
		}

		@Override
		public Iterator getAttributeAxisIterator(Object contextNode)
				throws UnsupportedAxisException {
			// Always throws, as does getNamespaceAxisIterator, so callers must handle
			// UnsupportedAxisException for both axes.
			throw new UnsupportedAxisException("attribute");
		}

		@Override
		public Iterator getNamespaceAxisIterator(Object contextNode)
				throws UnsupportedAxisException {
			throw new UnsupportedAxisException("namespace");
		}

		@Override
		public Iterator getSelfAxisIterator(Object contextNode) {
			// SingleNodeIterator gets only the context node, so the self axis never consults the
			// navigator.
			return new SingleNodeIterator(contextNode);
		}

		@Override
		public Iterator getAncestorOrSelfAxisIterator(Object contextNode) {
			return new AncestorOrSelfIterator(contextNode, this);
		}

		@Override
		public Iterator getDescendantOrSelfAxisIterator(Object contextNode) {
			return new DescendantOrSelfIterator(contextNode, this);
		}

		@Override
		public Iterator getAncestorAxisIterator(Object contextNode) {
			return new AncestorIterator(contextNode, this);
		}

		@Override
		public Iterator getDescendantAxisIterator(Object contextNode) throws UnsupportedAxisException {
			// Descendants are produced by a depth-first walk that starts at the context node and
			// asks this navigator for each node's children.
			return new DepthFirstIterator(contextNode, this);
		}

}
