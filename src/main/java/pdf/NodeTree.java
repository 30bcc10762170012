package pdf;

import java.util.ArrayList;

/**
 * A tree of TreeNode objects stored in an ArrayList and referenced
 * by their index. The reference 0xFFFFFFFF stands for no node.
 */
class NodeTree {

	private ArrayList nodes;
	
	NodeTree() {
		nodes = new ArrayList();
	}
	
	/**
	 * Searches for a Node with the specified name in the subtree
	 * rooted at n.
	 * @param n the root Node of the search
	 * @param name the name of the sought Node
	 * @return the Node reference if found or null if not found
	 */
	private TreeNode search(TreeNode n, String name) {
		// Pre-order: the node itself, then its left subtree, then its right; childRef is not
		// followed here.
		if (MessageFormatter.areEqual(n.name, name)) {
			return n;
		}
		TreeNode c = resolveNode(n, n.leftRef);
		if (c != null) {
			TreeNode s = search(c, name);
			if (s != null) {
				return s;
			}
		}
		c = resolveNode(n, n.rightRef);
		if (c != null) {
			TreeNode s = search(c, name);
			if (s != null) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Returns a reference to a Node object stored in the nodes array dictionary.
	 */
	TreeNode getNode(long nRef) {
		// References are longs holding an unsigned 32-bit index; only the low 32 bits select the
		// slot.
		return (TreeNode) nodes.get((int) (nRef & 0x00000000FFFFFFFFL));
	}
	
	/**
	 * Test that the reference node is valid, then 
	 * returns a reference to the node referred to in the nodes
	 * array dictionary, if it is not the same as the reference node. 
	 * The specified nRef is invalid with a value of NULL (i.e. 0XFFFFFFFF).
	 * This nRef must be compared to 0X00000000FFFFFFFF as an unsigned
	 * long value (32-bits).
	 * @param n A reference to a node 
	 * @param nRef a reference to another node
	 * @return a reference to the specified node or null if invalid
	 */
	TreeNode resolveNode(TreeNode n, long nRef) {
		// Yields null for 0xFFFFFFFF, an index outside the list, or a reference back to n itself,
		// so a node linking to itself is not revisited.
		if (nRef != 0XFFFFFFFFL && (nRef & 0X00000000FFFFFFFFL) >= 0 &&
				(nRef & 0X00000000FFFFFFFFL) < nodes.size() && n != getNode(nRef)) {
			return getNode(nRef);
		}
		return null;
	}
	
	/**
	 * Recursively searches the tree from the child of the first Node.
	 * @param name the name of the sought Node
	 * @return the Node reference if found or null if not found
	 */
	TreeNode findNode(String name) {
		// Requires node 0 to exist; the search begins at its child.
		TreeNode root = resolveNode(getNode(0), getNode(0).childRef);
		return root == null ? null : search(root, name);
	}
	
	/**
	 * Converts this node tree into a binary stream, padded with empty
	 * nodes to a multiple of 512 bytes.
	 * @return Stream the stream data generated
	 */
	ByteBuffer2 serialize() {
		ByteBuffer2 s = new ByteBuffer2();
		BinaryWriter bw = new BinaryWriter(s, Encoding.getUnicode());
		// Writes every node in index order, masking the index as getNode does.
		for (long i = 0; (i & 0X00000000FFFFFFFFL) < nodes.size(); i++) {
			TreeNode se = getNode(i);
			se.write(bw);
		}
		int length = (int) s.getLength();
		TreeNode se = new TreeNode();
		// Pads with empty nodes until the byte length is a multiple of 512; if each node writes
		// 128 bytes, three nodes (384 bytes) get one pad.
		while (length % 512 != 0) {
			se.write(bw);
			length = (int) s.getLength();						
		}
		return s;
	}
	
	/**
	 * Adds a Node to the node array.
	 * @param n
	 */
	void addNode(TreeNode n) {
		ListUtils.append(nodes, n);
	}
	
	int getNodeCount() {
		return nodes.size();
	}
}
