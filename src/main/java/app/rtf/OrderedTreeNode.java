/*
 * Keeps payloads in the leaves of a height-balanced binary tree, and each internal node sums the
 * widths and leaf counts of its subtree. Inserting splits a leaf into two leaves, and removing
 * collapses a leaf's parent into a leaf. Both then call recalculate, which walks up to the top and
 * rotates the lowest unbalanced node. The shared NodeRegistry is told when a payload moves, has
 * its version bumped as links change, and is given the new top after each split or collapse.
 */
package app.rtf;

// Binary tree where the nodes are linked to their neighbors
// in the same way as in a linked list. Also the nodes number
// is calculated for each node in the tree.
//
// This is a variation of an AVL tree.
//
class OrderedTreeNode
{
	private OrderedTreeNode parent;
	private OrderedTreeNode left;
	private OrderedTreeNode right;
	/**
	 * These link neighboring leaves; a node that turns internal hands them to its outer children.
	 */
	private OrderedTreeNode previous;
	private OrderedTreeNode next;

	/**
	 * A leaf's own width, or the sum of its children's for an internal node; -1 marks a removed
	 * node.
	 */
	private int width;
	private int height;

	private boolean dirty;
	private Object payload;

	private int count = 1;
	private NodeRegistry owner;

	OrderedTreeNode(NodeRegistry owner)
	{
		this.owner = owner;
	}

	// Private methods
	private void rebalance()
	{
	    // A negative balance means the left side is taller, so rotateLeft, which promotes the left
	    // child, is used.
	    int interval = getBalance();
		if (interval == 0)
			return;
		if (interval < 0)
			rotateLeft();
		else
			rotateRight();
	}

	/**
	 * Update width of nodes, starting from this node.
	 *
	 */
	private void updateWidths()
	{
	    OrderedTreeNode node = isLeaf() ? getParent() : this;
		while (node != null)
		{
			node.width =
				(node.left != null ? node.left.width : 0) +
				(node.right != null ? node.right.width : 0);
			node = node.getParent();
		}
	}

	// Internal methods
	int getCount()
	{
		return count;
	}

	OrderedTreeNode insertAfter(Object payload, int width)
	{
		if (!isLeaf()) throw new IllegalStateException("Operation is valid for leaf nodes only.");

		final OrderedTreeNode right = new OrderedTreeNode(owner);
		right.width = this.width;
		final OrderedTreeNode left = new OrderedTreeNode(owner);
		left.width = width;
		left.next = right;
		right.previous = left;

		// The new payload takes the left child and the old one the right, so the chain reads new
		// then old; the node holding the old payload is returned.
		transferPayload(this, right);
		left.setPayload(payload);

		if (previous != null)
		{
			previous.next = left;
			left.previous = previous;
			previous = null;
		}
		if (next != null)
		{
			next.previous = right;
			right.next = next;
			next = null;
		}
		setLeft(left);
		setRight(right);

		count = 2;

		recalculate();

		owner.setRoot(owner.getRoot().getLast());
		return right;
	}

	void setWidth(int width)
	{
		if (!isLeaf()) throw new IllegalStateException("Operation is valid for leaf nodes only.");

		// Below zero the leaf is removed; otherwise each ancestor's width is summed again, e.g.
		// going from 10 to 15 raises every ancestor by 5.
		invalidateOwner();
		if (width < 0)
		{
			remove();
			return;
		}
		this.width = width;
		if (getParent() != null)
			getParent().updateWidths();
	}

	void setLeft(OrderedTreeNode left)
	{
		if (left != null)
		{
			left.setParent(this);
		}
		this.left = left;
	}

	void transferPayload(OrderedTreeNode from, OrderedTreeNode to)
	{
		// Unregisters the source before the move and registers the destination after.
		owner.unregister(from);
		to.setPayload(from.getPayload());
		owner.register(to);
	}

	void setPayload(Object payload)
	{
		dirty = false;
		this.payload = payload;
	}

	int getWidth()
	{
		return width;
	}

	OrderedTreeNode insertBefore(Object payload, int width)
	{
		if (!isLeaf()) throw new IllegalStateException("Operation is valid for leaf nodes only.");

		// The node named left gets the new payload yet is attached as the right child, and the old
		// payload stays on the left, so the chain reads old then new.
		final OrderedTreeNode left = new OrderedTreeNode(owner);
		left.width = width;
		final OrderedTreeNode right = new OrderedTreeNode(owner);
		right.width = this.width;
		right.next = left;
		left.previous = right;

		transferPayload(this, right);
		left.setPayload(payload);

		if (previous != null)
		{
			previous.next = right;
			right.previous = previous;
			previous = null;
		}
		if (next != null)
		{
			next.previous = left;
			left.next = next;
			next = null;
		}
		setLeft(right);
		setRight(left);

		count = 2;

		recalculate();

		owner.setRoot(owner.getRoot().getLast());
		return right;
	}

	void setRight(OrderedTreeNode right)
	{
		if (right != null)
		{
			right.setParent(this);
		}
		this.right = right;
	}

	Object getPayload()
	{
		return payload;
	}

	void setParent(OrderedTreeNode parent)
	{
		invalidateOwner();
		this.parent = parent;
	}

	void invalidateOwner()
	{
		owner.incrementVersion();
	}

	boolean isEmpty()
	{
		return isLeaf() && payload == null;
	}

	boolean isLeaf()
	{
		return left == null;
	}

	boolean isDirty()
	{
		return dirty;
	}

	OrderedTreeNode getLast()
	{
		OrderedTreeNode node = this;
		while (node.getParent() != null)
			node = node.getParent();
		return node;
	}

	// Package methods
	void rotateLeft()
	{
		OrderedTreeNode newRoot;

		newRoot = left;
		if (newRoot == null) return;

		// A right-heavy left child is first rotated on its own, detached from this node, and its
		// new top is put back as the left child.
		if (newRoot.getBalance() > 0)
		{
			OrderedTreeNode oldRoot = newRoot;
			oldRoot.setParent(null);
			oldRoot.rotateRight();
			newRoot = oldRoot.getLast();
			setLeft(newRoot);
		}

		if (getParent() != null)
		{
			if (getParent().left == this)
				getParent().setLeft(newRoot);
			else
				getParent().setRight(newRoot);
		}
		newRoot.setParent(getParent());

		OrderedTreeNode oldRoot2 = this;
		// The promoted node's right subtree moves under this node, which keeps leaf order;
		// recalculate then covers this node, the promoted one and all ancestors.
		oldRoot2.setLeft(newRoot.right);
		newRoot.setRight(oldRoot2);

		oldRoot2.recalculate();
	}

	void rotateRight()
	{
		// Mirror of rotateLeft: promotes the right child, first rotating it if it leans left.
		OrderedTreeNode newRoot = right;
		if (newRoot == null) return;

		if (newRoot.getBalance() < 0)
		{
			OrderedTreeNode oldRoot = newRoot;
			oldRoot.setParent(null);
			oldRoot.rotateLeft();
			newRoot = oldRoot.getLast();
			setRight(newRoot);
		}

		if (getParent() != null)
		{
			if (getParent().left == this)
				getParent().setLeft(newRoot);
			else
				getParent().setRight(newRoot);
		}
		newRoot.setParent(getParent());

		OrderedTreeNode oldRoot2 = this;
		oldRoot2.setRight(newRoot.left);
		newRoot.setLeft(oldRoot2);

		oldRoot2.recalculate();
	}


	OrderedTreeNode remove()
	{
		invalidateOwner();
		dirty = true;

		// A node without a parent is kept in place, emptied and marked -1.
		if (getParent() == null)
		{
			width = -1;
			payload = null;
			return null;
		}

		// Move the next high or low entry to the ancestors payload and
		// remove the actual payload if this is not a leaf node.
		OrderedTreeNode fixup;
		// E.g. removing a right leaf of width 10 beside a left leaf of width 20 leaves the parent
		// as a leaf with the left payload, width 20 and count 1.
		if (getParent().right == this)
		{
			transferPayload(previous, getParent());
			if (getParent().getBalance() < 0)
				getParent().rotateLeft();
			fixup = next;
		}
		else
		{
			transferPayload(next, getParent());
			if (getParent().getBalance() > 0)
				getParent().rotateRight();
			// The parent now holds the payload that followed this leaf, so it is returned.
			fixup = getParent();
		}

		getParent().previous = getParent().left.previous;
		getParent().next = getParent().right.next;

		if (getParent().previous != null)
			getParent().previous.next = getParent();
		if (getParent().next != null)
			getParent().next.previous = getParent();

		getParent().left = null;
		getParent().right = null;
		getParent().width -= width;
		getParent().count--;

		width = -1;

		// Recalculate ancestors counters
		getParent().recalculate();

		// The node could be the deepest left
		// node of the root tree, so fetch
		// the root tree
		owner.setRoot(owner.getRoot().getLast());
		setParent(null);

		payload = null;
		previous = null;
		next = null;
		dirty = true;
		return fixup;
	}

	OrderedTreeNode getLeft()
	{
		return left;
	}

	OrderedTreeNode getRight()
	{
		return right;
	}

	int getBalance()
	{
	    // Right height minus left height, with a missing child counting 0; e.g. left height 2 and
	    // no right child gives -2.
	    int c = 0;
		if (left != null)
			c -= left.height;
		if (right != null)
			c += right.height;
		return c;
	}

	OrderedTreeNode getNext()
	{
		return next;
	}

	OrderedTreeNode getPrevious()
	{
		return previous;
	}

	OrderedTreeNode getParent()
	{
		return parent;
	}

	void recalculate()
	{
		invalidateOwner();

		// A leaf's own width and count are not summed again, so the walk starts at its parent.
		if (isLeaf()) height = 0;
		OrderedTreeNode node = isLeaf() ? getParent() : this;
		OrderedTreeNode fixup = null;
		while (node != null)
		{
			int leftHeight = 0;
			int leftUsedCount = 0;
			int leftUsedWidth = 0;
			if (node.left != null)
			{
				leftHeight = node.left.height;
				leftUsedWidth = node.left.width;
				leftUsedCount = node.left.count;
			}
			int rightHeight = 0;
			int rightUsedWidth = 0;
			int rightUsedCount = 0;
			if (node.right != null)
			{
				rightHeight = node.right.height;
				rightUsedWidth = node.right.width;
				rightUsedCount = node.right.count;
			}
			node.height = (leftHeight > rightHeight) ? leftHeight : rightHeight;
			node.height++;
			// Only the lowest node outside -1..1 is kept and rotated after the walk; e.g. a leaf
			// beside a subtree of height 2 gives a balance of 2.
			if (fixup == null)
			{
			    int interval = node.getBalance();
				if (interval < -1 || interval > 1)
					fixup = node;
			}

			node.width = leftUsedWidth + rightUsedWidth;
			node.count = leftUsedCount + rightUsedCount;
			node = node.getParent();
		}
		if (fixup != null)
			fixup.rebalance();
	}
}
