/*
 * Helpers over layout boxes: one swaps the linked nodes of two layout nodes, and one decides
 * whether a box may move onto a target box, using two separate row-sibling tests.
 */
package app.rtf;

class NodeUtils2 {

	/**
	 * The first link is saved before it is overwritten. Each link's target is repointed so that a
	 * link and its node still refer to each other.
	 */
	static void swapNodes(LayoutNode3 first, LayoutNode3 second) {
		LayoutLink firstLink = first.getLinkedNode();
		first.setLinkedNode(second.getLinkedNode());
		first.getLinkedNode().setTarget(first);
		second.setLinkedNode(firstLink);
		second.getLinkedNode().setTarget(second);
	}

	static boolean canMove(LayoutBox box, LayoutBox target) {
		return isAdjacentBefore(box, target) || isAncestorChain(box, target);
	}

	/**
	 * Target must be empty, must not be a group head, and must be box's immediate next row
	 * sibling; box must start its parent group and must not be a group start.
	 */
	private static boolean isAdjacentBefore(LayoutBox box, LayoutBox target) {
		if (!target.isEmpty()) {
			return false;
		}
		if (target.isGroupHead()) {
			return false;
		}
		if (box.getNextRowSibling() != target) {
			return false;
		}
		if (box.isGroupStart()) {
			return false;
		}
		if (!box.startsParentGroup()) {
			return false;
		}
		return true;
	}

	private static boolean isAncestorChain(LayoutBox box, LayoutBox target) {
		if (!target.isGroupHead()) {
			return false;
		}
		if (!target.isEmptyGroup()) {
			return false;
		}
		if (!target.startsParentGroup()) {
			return false;
		}

		LayoutBox current = box.getNextRowSibling();
		boolean found = false;

		// The walk goes on past target to the end of the chain, so any later sibling without an
		// active document also rejects the move.
		for (; current != null; current = current.getNextRowSibling()) {
			if (!current.hasActiveDocument()) {
				return false;
			}

			if (current == target) {
				found = true;
			}
		}

		return found;
	}
}
