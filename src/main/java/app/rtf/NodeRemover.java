package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

class NodeRemover extends RetryLoop {
	private ArrayList nodesToRemove;
	private ArrayList containersToFix;
	private boolean updateFields;

	private NodeRemover(PositionRange range, boolean updateFields) {
		super(range);
		nodesToRemove = new ArrayList();
		containersToFix = new ArrayList();
		this.updateFields = updateFields;
	}

	static void execute(PositionRange range, boolean updateFields) {
		new NodeRemover(range, updateFields).applyChanges();
	}

	//
	///**
	// Removes all nodes from source up to, but not including, end.
	// */
	static void deleteBetween(Attribute2 start, Attribute2 end) {
		// A null end removes every sibling from start to the end of the parent.
		if (end != null && end.getParentNode() != start.getParentNode())
			throw new IllegalArgumentException("Start and end nodes must have the same parent.");

		Attribute2 node;
		while (start != end) {
			// The next sibling is taken before remove, because removal detaches start.
			node = start.getNextSibling();
			start.remove();
			start = node;
		}
	}

	//
	///**
	// Removes the nodes of the range between start and end.
	// */
	static void deleteRange(Attribute2 start, boolean containsStart, Attribute2 end, boolean containsEnd) {
		deleteRangeChecked(start, containsStart, end, containsEnd, true);
	}

	//
	///**
	// Removes the nodes of the range between start and end.
	// */
	static void deleteRangeChecked(Attribute2 start, boolean containsStart, Attribute2 end, boolean containsEnd,
			boolean updateFields) {
		execute(new PositionRange(start, containsStart, end, containsEnd), updateFields);
	}

	//
	///**
	// Removes all nodes from source up to and including end.
	// */
	static void deleteRangeInclusive(Attribute2 start, Attribute2 end) {
		deleteRange(start, true, end, true);
	}

	private void applyChanges() {
		// process fills both lists through onFirst, onSecond and onThird. Nothing is removed until
		// it has finished.
		this.process();

		Object o;
		for (Iterator e = nodesToRemove.iterator(); e.hasNext();) {
			o = e.next();
			((Attribute2) o).remove();
		}

		if (updateFields) {
			// Moves the content of each affected container into the related container and removes it.
			for (Iterator e = containersToFix.iterator(); e.hasNext();) {
				o = e.next();
				ParentNode srcContainer = (ParentNode) o;
				ParentNode dstContainer = (ParentNode) srcContainer.getPreviousSibling();
				Attribute2 node = null;
				// For a section (node type 2), content is moved from its layout node into the
				// destination's layout node.
				if (srcContainer.getNodeType() == 2) {
					node = ((SectionNode) srcContainer).getLayout().getFirstChild2();
					dstContainer = ((SectionNode) dstContainer).getLayout();
				} else
					node = srcContainer.getFirstChild2();
				// The content is appended after the destination's last child, keeping its order,
				// before the emptied container is removed.
				dstContainer.moveNodes(node, null, dstContainer.getLastChild2());
				srcContainer.remove();
			}
		}
	}

	//
	///**
	// Collects nodes to remove.
	// */
	@Override
	protected void onFirst() {
		ListUtils.append(nodesToRemove, getCurrent());
	}

	//
	///**
	// Collects containers that are fixed at the end.
	// */
	@Override
	protected void onSecond() {
		ListUtils.append(containersToFix, getCurrent());
	}

	//
	///**
	// Collects nodes to remove.
	// */
	@Override
	protected void onThird() {
		ListUtils.append(nodesToRemove, getCurrent());
	}
}
