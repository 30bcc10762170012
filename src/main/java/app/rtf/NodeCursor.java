/*
 * Walks the nodes of a NodeRegistry tree, keeping the current node, nextNode (its getPrevious
 * neighbour), an index, and nodeOffset, the summed widths of the nodes before current. Both nodes
 * null means before the start; only nextNode set, holding the last node, means past the end. Every
 * read through getCurrentNode or getNextNode first runs normalize, which checks the registry's
 * version and, after a change, re-locates the cursor by index rather than by node.
 */
package app.rtf;

class NodeCursor {

	private OrderedTreeNode currentNode;

	private OrderedTreeNode nextNode;

	private int nodeOffset;

	private int index;
	private int version;
	private NodeRegistry tree;


	NodeCursor() {
		this(false);
	}

	/**
	 * disableMod goes to the registry; when the registry reports itself disabled, remove throws
	 * IllegalStateException.
	 */
	NodeCursor(boolean disableMod) {
		nodeOffset = -1;
		index = -1;
		version = -1;
		tree = new NodeRegistry(disableMod);
	}

	private void insertNode(OrderedTreeNode item) { tree.register(item); }

	private void ensureValid(boolean withRemoved) {
		if (isBeforeStart()) throw new IllegalStateException("There is no current object.");
		if (withRemoved && (isRemoved())) throw new IllegalStateException("Current object is no longer in the collection.");
	}

	/**
	 * Takes over the other cursor's registry and whole position, so both then walk one tree; it
	 * refuses only when the registries differ and this one is not empty.
	 */
	private boolean copyFrom(NodeCursor other) {
		if (((other.tree != tree)) && (!isEmpty())) return false;
		tree = other.tree;
		setCurrentNode(other.getCurrentNode());
		setNextNode(other.getNextNode());
		index = other.index;
		nodeOffset = other.nodeOffset;
		version = other.version;
		return true;
	}

	private OrderedTreeNode findNode(Object item) {
		return tree.findNode(item);
	}

	private void removeNode(OrderedTreeNode item) { tree.unregister(item); }

	/**
	 * Both setters refresh the version before storing, so a tree change already made counts as
	 * seen and normalize will not redo the position just set.
	 */
	private void setCurrentNode(OrderedTreeNode value) {
		refreshVersion();
		currentNode = value;
	}
	private void setNextNode(OrderedTreeNode value) {
		refreshVersion();
		nextNode = value;
	}

	private void checkNotReadOnly() {
		if (tree.isDisabled())
			throw new IllegalStateException(
					"Collection doesn't support this method.");
	}

	private OrderedTreeNode getCurrentNode() {
		normalize();
		return currentNode;
	}

	/**
	 * After a change, a cursor on a node keeps its index: at index 1, the node now at index 1
	 * becomes current. If the index no longer fits, or the cursor was past the end, it moves past
	 * the end; with widths 2, 3 and 5, nextNode becomes the last node, nodeOffset 5 + 5 = 10 and
	 * index 3.
	 */
	private void normalize() {
		if (!refreshVersion()) return;
		if (isEmpty()) {
			currentNode = null;
			nextNode = null;
			index = -1;
			nodeOffset = -1;
			refreshVersion();
			return;
		}
		if (currentNode == null) {
			if (nextNode == null) return;
			if (size() <= 0) {
				currentNode = null;
				nextNode = null;
				index = -1;
				nodeOffset = -1;
				return;
			}
			int[] offsetCopy = new int[] {this.nodeOffset};
			nextNode = tree.findNodeAt(size() - 1, offsetCopy);
			nodeOffset = offsetCopy[0];
		}
		else if (index <= size() - 1) {
			int[] offsetCopy = new int[] {this.nodeOffset};
			currentNode = tree.findNodeAt(index, offsetCopy);
			nodeOffset = offsetCopy[0];
			nextNode = (index > 0) ? currentNode.getPrevious() : null;
			return;
		}
		else {
			currentNode = null;
			int[] offsetCopy = new int[] {this.nodeOffset};
			nextNode = tree.findNodeAt(size() - 1, offsetCopy);
			nodeOffset = offsetCopy[0];
		}
		nodeOffset += nextNode.getWidth();
		index = size();
	}

	private OrderedTreeNode getNextNode() {
		normalize();
		return nextNode;
	}

	private OrderedTreeNode getTreeRoot() {
		return tree.getRoot();
	}

	private boolean refreshVersion() {
		int[] versionCopy = new int[] {this.version};
		boolean hasChanged = tree.hasChanged(versionCopy);
		version = versionCopy[0];
		return hasChanged;
	}

	int size() {
		return (isEmpty()) ? 0 : this.getTreeRoot().getCount();
	}

	Object get(int index) {
		if (index < 0 || index >= size()) throw new IllegalArgumentException("Parameter name: index");
		if (!isBeforeStart() && index == getIndex()) return getCurrent();

		int[] offsetCopy = new int[] {0};
		Object item = tree.findNodeAt(index, offsetCopy).getPayload();
		int nodeOffset = offsetCopy[0];
		return item;
	}

	/**
	 * Moves the cursor onto the node holding item, taking index and nodeOffset from
	 * accumulateOffsets; the node stays in the tree. Returns true at once when item is already
	 * current, and false only when no node holds it.
	 */
	boolean remove(Object item) {
		checkNotReadOnly();
		if (((!isBeforeStart())) && peekCurrent() == item) return true;

		OrderedTreeNode node = findNode(item);
		if (node == null) return false;

		setCurrentNode(node);
		int[] offsetCopy = new int[] {this.nodeOffset};
		int[] indexCopy = new int[] {this.index};
		tree.accumulateOffsets(getCurrentNode(), offsetCopy, indexCopy);
		nodeOffset = offsetCopy[0];
		index = indexCopy[0];
		setNextNode(getCurrentNode().getPrevious());
		return true;
	}

	/**
	 * Adds a node of width rangeSize on the side the cursor has passed and advances index and
	 * nodeOffset over it: from index 2, offset 10, width 4 gives index 3, offset 14. An empty tree
	 * fills the root and leaves the cursor past it at index 1; a cursor before the start gets
	 * false.
	 */
	boolean addRange(Object range, int rangeSize) {
		if (rangeSize < 0) throw new IllegalArgumentException("Parameter name: length");
		if (getTreeRoot().isEmpty()) {
			setNextNode(getTreeRoot());
			getNextNode().setPayload(range);
			getNextNode().setWidth(rangeSize);
			insertNode(getNextNode());
			nodeOffset = rangeSize;
			index = 1;
		}
		else {
			if (getCurrentNode() == null && getNextNode() == null) return false;
			OrderedTreeNode added;
			if (getCurrentNode() == null) {
				added = getNextNode().insertBefore(range, rangeSize);
				added = added.getNext();
			}
			else {
				setCurrentNode(getCurrentNode().insertAfter(range, rangeSize));
				added = getCurrentNode().getPrevious();
			}
			setNextNode(added);
			insertNode(getNextNode());
			++index;
			nodeOffset += rangeSize;
		}
		return true;
	}

	int getIndex() {
		ensureValid(true);
		return index;
	}

	/**
	 * Only the current node's width changes, so nodeOffset, which covers the nodes before it,
	 * stays right; refreshing the version keeps normalize from recomputing.
	 */
	void adjustSize(int value) {
		ensureValid(true);
		getCurrentNode().setWidth(value);
		refreshVersion();
	}

	/**
	 * Leaves index and nodeOffset untouched in every branch: an empty tree fills the root, a
	 * cursor before the start inserts next to the first node, and a cursor past the end gets
	 * false.
	 */
	boolean insertBefore(Object range, int rangeSize) {

		if (rangeSize < 0) throw new IllegalArgumentException("Parameter name: length");
		OrderedTreeNode added;
		if (getTreeRoot().isEmpty()) {
			getTreeRoot().setPayload(range);
			getTreeRoot().setWidth(rangeSize);
			added = getTreeRoot();
		}
		else {
			if (getCurrentNode() == null && getNextNode() != null) return false;
			if (getCurrentNode() == null) {
				int[] offsetCopy = new int[] {0};
				insertNode(tree.findNodeAt(0, offsetCopy).insertAfter(range, rangeSize).getPrevious());
				int nodeOffset = offsetCopy[0];
				return true;
			}
			setCurrentNode(getCurrentNode().insertBefore(range, rangeSize));
			added = getCurrentNode().getNext();
		}
		insertNode(added);
		return true;
	}

	int nodeCount() {

		ensureValid(true);
		return getCurrentNode().getWidth();
	}

	Object getCurrent() {
		ensureValid(false);
		return getCurrentNode().getPayload();
	}

	int getOffset() {
		ensureValid(true);
		return nodeOffset;
	}

	boolean isEmpty() {
		return getTreeRoot().isEmpty();
	}

	/**
	 * isAtEnd tests for no getPrevious neighbour and isAtStart for no getNext one, the node
	 * moveNext would step to.
	 */
	boolean isAtEnd() {
		ensureValid(true);
		return getCurrentNode().getPrevious() == null;
	}

	boolean isAtStart() {
		ensureValid(true);
		return getCurrentNode().getNext() == null;
	}

	Object peekCurrent() {
		return getCurrent();
	}

	/**
	 * Before the start this acts as moveFirst, and past the end it fails. Otherwise it adds the
	 * current width to nodeOffset and steps to getNext; stepping off the last node enters the
	 * past-end state and returns false.
	 */
	boolean moveNext() {
		if (isEmpty())
			return false;
		if ((isBeforeFirst()))
			return false;
		if (isBeforeStart())
			return moveFirst();
		index += 1;
		nodeOffset += getCurrentNode().getWidth();
		setNextNode(getCurrentNode());
		setCurrentNode(getCurrentNode().getNext());
		return getCurrentNode() != null;
	}

	/**
	 * From the past-end state this lands on the last node. On the first node nextNode is null, so
	 * the cursor resets to before the start and returns false.
	 */
	boolean movePrevious() {
		if (isEmpty())
			return false;
		if ((isBeforeStart()) && (!(isBeforeFirst())))
			return false;
		if (getNextNode() == null) {
			index = -1;
			nodeOffset = -1;
			setCurrentNode(null);
			return false;
		}
		index -= 1;
		nodeOffset -= getNextNode().getWidth();
		setCurrentNode(getNextNode());
		setNextNode(getNextNode().getPrevious());
		return true;
	}

	boolean moveFirst() {
		if (isEmpty()) return false;
		int[] offsetCopy = new int[] {this.nodeOffset};
		NodeRegistry collection = tree;
		index = 0;
		setCurrentNode(collection.findNodeAt(0, offsetCopy));
		nodeOffset = offsetCopy[0];
		setNextNode(null);
		return true;
	}

	boolean moveLast() {
		if (isEmpty()) return false;
		int[] offsetCopy = new int[] {this.nodeOffset};
		this.setCurrentNode(tree.findNodeAt(index = getTreeRoot().getCount() - 1, offsetCopy));
		nodeOffset = offsetCopy[0];
		setNextNode((getCurrentNode().getPrevious()));
		return true;
	}

	Object nextValue() {
		ensureValid(true);
		return isAtStart() ? null : getCurrentNode().getNext().getPayload();
	}

	/**
	 * Returns false when no node is current after the removal; an emptied tree resets the cursor
	 * first.
	 */
	boolean removeCurrent() {
		ensureValid(true);
		removeNode(getCurrentNode());
		if (getCurrentNode() != null) setCurrentNode(getCurrentNode().remove());
		if (isEmpty()) reset();
		if (getCurrentNode() == null) return false;
		setNextNode(getCurrentNode().getPrevious());
		return true;
	}

	boolean isBeforeStart() {
		return getCurrentNode() == null;
	}

	void reset() {
		setNextNode(null);
		setCurrentNode(null);
		index = -1;
		nodeOffset = -1;
	}

	/**
	 * Uses ensureValid(false) because ensureValid(true) itself calls this method.
	 */
	boolean isRemoved() {
		ensureValid(false);
		return getCurrentNode().isDirty();
	}

	boolean isBeforeFirst() {
		return isBeforeStart() && getNextNode() != null;
	}

	/**
	 * Moves to the node that holds item and returns true; when no node holds it, the cursor stays
	 * and false comes back.
	 */
	boolean moveTo(Object item) {
		OrderedTreeNode node = findNode(item);
		if (node == null) return false;
		int[] offset = new int[1];
		int[] count = new int[1];
		tree.accumulateOffsets(node, offset, count);
		setCurrentNode(node);
		setNextNode(node.getPrevious());
		index = count[0];
		nodeOffset = offset[0];
		return true;
	}

	/**
	 * Builds a fresh cursor and copies this one's registry and position into it through copyFrom,
	 * whose result is not checked.
	 */
	NodeCursor copy() {
		NodeCursor tmp = new NodeCursor();
		tmp.copyFrom(this);
		return tmp;
	}
}
