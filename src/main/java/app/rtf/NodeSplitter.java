package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

class NodeSplitter {
	static CellLayout findNode(CellLayout root, RowLayout target) {
		while (root != null) {
			if (root.getTable() == target) {
				return root;
			}
			root = root.getRight();
		}

		return null;
	}

	/**
	 * Runs until the node has no next link (the part that goes on with its cell on a later page).
	 * Each pass either drops that part, when empty, from its row piece and from its cell's chain
	 * (as CellLayout.detach drops a cell's parts), so the node's next link moves on, or folds its
	 * children into the node.
	 */
	static void fixBreaks(CellPart node) {
		while (node.getNextLink() != null) {
			if (node.getNextLink().isRemovable()) {
				node.nextPart.getParentPart().removeChild(node.nextPart, true);
				node.nextPart.getOwnerNode().unlinkItem(node.nextPart);
			} else {
				if (!node.isRemovable()) {
					if (node.getContentNode().getKind() == 8) {
						LayoutUtil3.initCells((WidthBox) node.getContentNode());
					}
				}

				node.moveChildrenToParent();
			}
		}

		// Layers 0 and 1 stop here. Deeper layers also repair the boundary row found through
		// findBoundary.
		if (node.getSpec().getPositionType() == 0 || node.getSpec().getPositionType() == 1) {
			return;
		}

		CellPart boundareNode = findBoundary(node, false);
		if (boundareNode != null) {
			// The boundary row's group stays locked across the recursive fix and the line finish,
			// and is unlocked afterwards.
			boundareNode.getParentGroup().setLocked(true);
			fixBreaks(boundareNode);
			if (boundareNode.getParentPart().getParentPart()
					== node.getParentPart().getParentPart()) {
				finishLine(boundareNode, false);
			}

			boundareNode.getParentGroup().setLocked(false);
		}
	}

	/**
	 * Marks the row as splitting for the whole call. Content moves into the new row only when the
	 * row is neither removable nor deleted and the split point lies before rowSpanOffset.
	 */
	static void splitAt(CellPart node, int splitPoint) {
		node.setSplitting(true);
		CellPart newNode = new CellPart();
		CellLayout container = node.getSpec();
		container.insertItem(node, null, newNode, true);

		if (!node.isRemovable() && !node.isDeleted() && splitPoint < LayoutMath.rowSpanOffset(node)) {
			int yOffset = node.rightInset();
			LayoutPart part = node.firstChildNode();
			int childNumber = LayoutMath.leftBorder(container);

			WidthBox child = null;
			while (part != null) {
				yOffset += part.getNextHeight();
				// Parts whose accumulated bottom plus the container's left border still fits
				// within splitPoint stay above the split.
				if (yOffset + childNumber <= splitPoint) {
					part = part.getNextSibling();
				} else {
					if (part instanceof WidthBox) {
						child = (WidthBox) part;
					}

					if (child != null) {
						boolean densityExceeded = !child.getStyle().getRowFormat().isHeaderRow()
								|| child.getLeadWidth() <= splitPoint - child.getXOffset();
						if (densityExceeded &&
								(child.getTrailWidth() <= splitPoint - child.getXOffset() || part.isFirstChild())) {
							// A positive fit means part of the box fits before the split, so the
							// split moves back to the previous sibling.
							if (LayoutUtil3.fitToWidth(child, splitPoint - child.getXOffset()) > 0) {
								part = child.getPrevSibling();
							} else if (child.isFirstChild()) {
								part = part.getNextSibling();
							}
						}
					}

					break;
				}
			}

			// move the content up to and including the split part into the new row
			if (part != null && !part.isFirstChild()) {
				do {
					LayoutPart p = node.getContentNode();
					node.getContentNode().addChild(newNode);
					if (p == part) break;
				} while (true);
			}

			node.getOrCreateExtra().removeChild(node, true);
		}

		node.setSplitting(false);
	}

	static void finishLine(CellPart node, boolean finalize) {
		Container2 floatPlacer = node.getExtra(false);
		if (floatPlacer != null) {
			floatPlacer.clearFloats();
		}

		node.resetPosition(!finalize);
		fixBreaks(node);

		if (!node.isRemovable()) {
			new OperandResolver().resolve(node, 1073741823, true, false);
		}

		node.setDirty(true);
	}

	/**
	 * Results return through one-element arrays. With equal chain lengths both get the last
	 * entries. Otherwise ref is null, or, when resolveIt is set, the row from the last moveSplit
	 * over the extra inner rows.
	 */
	static void findSibling(CellPart node, boolean resolveIt, CellPart[] ref, CellPart[] current) {
		ArrayList[] starting = new ArrayList[1];
		ArrayList[] inner = new ArrayList[1];
		collectChains(node, starting, inner);

		ArrayList startList = starting[0];
		ArrayList internalList = inner[0];
		if (startList.size() == internalList.size()) {
			ref[0] = (CellPart) startList.get(startList.size() - 1);
			current[0] = (CellPart) internalList.get(internalList.size() - 1);
		} else {
			current[0] = (CellPart) internalList.get(internalList.size() - 1);
			ref[0] = null;

			if (!resolveIt) {
				return;
			}

			for (int i = startList.size(); i < internalList.size(); i++) {
				ref[0] = moveSplit((CellPart) internalList.get(i));
			}
		}
	}

	private static void collectChains(CellPart node, ArrayList[] starting, ArrayList[] inner) {
		starting[0] = new ArrayList();
		inner[0] = new ArrayList();

		CellPart collectionNode = (CellPart) node.getSpec().getLeftmost().getFirstItem();
		CellPart current = collectionNode;
		// Walks two chains in step, one through next links and one through nextSibling. It
		// ends as soon as either reaches node.
		chains:
		while (collectionNode != null || current != null) {
			// When the two rows sit in different groups, the starting row takes over the inner
			// row's parent part.
			if (collectionNode != null && current != null && collectionNode.getParentGroup() != current.getParentGroup()) {
				collectionNode.setParentPart(current.getParentPart());
			}

			if (collectionNode != null) {
				ListUtils.append(starting[0], collectionNode);
			}

			if (current != null) {
				ListUtils.append(inner[0], current);
			}

			if (node == collectionNode || current == node) {
				break;
			}

			if (collectionNode != null) {
				collectionNode = collectionNode.getNextLink();
			}

			if (current == null) continue;
			LayoutPart part = current.getParentGroup();

			// advance while the following rows stay within the same parent container
			do {
				current = nextSibling(current);
				if (current == null || part.getParentPart() != current.getParentPart().getParentPart()) {
					continue chains;
				}
			} while (node != current);
			break;
		}
	}

	private static CellPart moveSplit(CellPart node) {
		CellPart prevNode = (CellPart) node.getSpec().getLeftmost().getLastItem();
		// Remaining room is the grandparent's height minus the parent's y offset, for example 500
		// - 320 = 180.
		int splitValue = prevNode.getParentPart().getParentPart().getHeight()
				- prevNode.getParentPart().getYOffset();
		WidthBox tableBox = (WidthBox) prevNode.getSpec().getItemRoot(prevNode);
		// The table box is locked while the split and relayout run, then unlocked.
		tableBox.setLocked(true);
		splitAt(prevNode, splitValue);
		((WidthBox) node.getParentPart().findPreviousPeer()).layoutChildren();
		tableBox.setLocked(false);

		if (prevNode.nextPart.isLastChild()) {
			prevNode.nextPart.getParentPart().setLastChild(prevNode.nextPart.getPreviousSibling());
		}

		finishLine(prevNode.getNextLink(), false);
		prevNode.nextPart.setParentPart(node.getParentPart());

		return prevNode.getNextLink();
	}

	static CellPart findBoundary(CellPart node, boolean resolveIt) {
		CellPart[] ref = new CellPart[]{null};
		CellPart[] current = new CellPart[]{null};
		findSibling(node, resolveIt, ref, current);
		CellPart nodeRow = ref[0];
		CellPart currentRow = current[0];

		// Only the reference row is returned; currentRow is discarded.
		return nodeRow;
	}

	private static CellPart nextSibling(CellPart node) {
		// In a piece of its own row, step to the next link (a merge's first cell only when that part
		// is in a piece of its own row too, not one moveSplit gave to a later row), or when there is
		// none to the first item of the cell below in the vertical merge (CellLayout.getRight).
		if (node.getParentGroup().getStyle() == node.getSpec().getTable()) {
			if (node.getNextLink() == null) {
				return node.getSpec().getRight() == null
						? null
						: (CellPart) node.getSpec().getRight().getFirstItem();
			} else if (node.getSpec().getPositionType() != 1
					|| node.getNextLink().getParentGroup().getStyle() == node.getSpec().getTable()) {
				return node.getNextLink();
			}
		}

		return node.getSpec().getRight() == null
				? null
				: (CellPart) node.getSpec().getRight().getFirstItem();
	}
}
