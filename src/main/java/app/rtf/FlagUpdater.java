/*
 * Static helpers take a changed layout part and find related parts through kind checks, sibling
 * links or parent chains. They then pass those parts a flag mask through processFlag, or call
 * requestRelayout on them. The class has no fields, so every call works only on the parts it is
 * given and their neighbours at that moment.
 */
package app.rtf;

import pdf.ColorModels;

class FlagUpdater {

	/**
	 * Only a part of kind 1024, cast to HeaderFooterLayout, is handled, and only when bit 2 of
	 * flags is set. The whole flags value then goes to its paragraph props, if it has any.
	 */
	static void updateLayer(int flags, LayoutPart block) {
		if (block != null
				&& block.getKind() == 1024) {
			HeaderFooterLayout paginator = (HeaderFooterLayout) block;
			if ((flags & 2) != 0) {
				TableBlock text = paginator.getParagraphProps();
				if (text != null) {
					text.processFlag(flags);
				}
			}
		}
	}

	/**
	 * Walks next siblings starting at run and gives each one mask 3. It stops at the first part
	 * that is not ready, so ready parts after it are left alone; a null run does nothing.
	 */
	static void updateChain(LayoutPart run) {
		LayoutPart p2 = run;
		while (p2 != null) {
			if (!p2.isReady()) {
				return;
			}
			p2.processFlag(2 | 1);
			p2 = p2.getNextSibling();
		}
	}

	static void updateTarget(CellPart node) {
		node.processFlag(1 | 4);
	}

	/**
	 * The walk starts at row itself, so row is marked only if its own group head is row. It ends
	 * at null or at the first row sibling whose group head is another box.
	 */
	static void updateSiblings(LayoutBox row) {
		LayoutBox sibling = row;
		while (sibling != null && sibling.getGroupHead() == row) {
			sibling.processFlag(1 | 4);
			sibling = sibling.getNextRowSibling();
		}
	}

	/**
	 * Marks modRow if the height changed on the same page, or if its page is not laid out.
	 */
	static void updateRowFlags(LayoutBox row, LayoutBox modRow, int oldHeight) {
		// Example: height 300 against oldHeight 280 in the same container gives mask 3; with equal
		// heights, modRow is marked only when its container is not ready.
		if ((row.getHeight() != oldHeight && modRow.getContainer() == row
				.getContainer()) || !modRow.getContainer().isReady()) {
			modRow.processFlag(2 | 1);
		}
	}

	static void updateParentTable(LayoutTreeNode node) {
		if (node.parentNode() != null) {
			// The parent is deactivated first, and then its left block, if any, gets mask 3; a
			// node without a parent is left unchanged.
			node.parentNode().deactivate();
			if (node.parentNode().getLeftBlock() != null) {
				node.parentNode().getLeftBlock().processFlag(2 | 1);
			}
		}
	}

	static void updateParentShape(LayoutTreeNode node, ShapeProperties props) {
		// Relayout happens only when the new border color is 0 and the current one differs, e.g.
		// old 255 and new 0. A change to any other color, or a missing props object on either
		// side, does nothing.
		if (props != null && node.getShapeProperties() != null
				&& props.getBorderColor() == 0
				&& props.getBorderColor() != node.getShapeProperties()
						.getBorderColor()) {
			if (node.parentNode() != null
					&& node.parentNode().getLeftBlock() != null) {
				node.parentNode().getLeftBlock()
						.requestRelayout();
			}
		}
	}

	/**
	 * Type 5121 is skipped. For a box of a row that may split whose part three parents up is laid out,
	 * the part four parents up is asked to relayout.
	 */
	static void updateCharLayout(LayoutBox2 cluster) {
		if (cluster.getType() == 5121) {
			return;
		}

		// Only the first parent is checked for null; the two parents above it are read directly.
		if (cluster.getParentPart() != null
				&& cluster.getFormatSettings().canSplit()
				&& cluster.getParentPart().getParentPart()
						.getParentPart().isReady()
				&& cluster.getParentPart().getParentPart()
						.getParentPart().getParentPart()
						!= null) {
			cluster.getParentPart().getParentPart()
					.getParentPart().getParentPart()
					.requestRelayout();
		}
	}

	static void updateWidthBox(WidthBox pos) {
		// Only a ready LineNode directly after pos gets mask 3; any other next sibling, or none,
		// ends the call.
		LayoutPart p2 = pos.getNextSibling();
		if (!(p2 instanceof LineNode)) {
			return;
		}

		LineNode node = (LineNode) p2;
		if (node.isReady()) {
			node.processFlag(2 | 1);
		}
	}

	static void updateBoxRun(LayoutNode7 r) {
		if (r == null || r.getKind() != 32) {
			return;
		}
		RunStyle chr = (RunStyle) r;
		// The run must have a kind 16 handler and sit between a kind 4 previous part and a kind 32
		// next part.
		if (chr.getHandler() != null
				&& chr.getHandler().getKind() == 16
				&& chr.getPrev() != null
				&& chr.getPrev().getKind() == 4
				&& chr.getNext() != null && chr.getNext().getKind() == 32) {
			RunStyle chr2 = (RunStyle) ColorModels.tryCast(
					chr.getNext(), RunStyle.class);
			// The next run must hold exactly one item. Its head line must be visible and have
			// content, and the token found before it and after it must be the same CELL_END box;
			// only then does the head get mask 3.
			if (chr2 != null
					&& !chr2.isEmpty()
					&& chr2.getFirstItem() == chr2
							.getLastItem()) {
				LineNode head = chr2.getHead();
				if (head != null
						&& head.getContent() != null
						&& !head.isHidden()
						&& head.findNextToken() == head.findPrevToken()
						&& head.findNextToken().getBoxType() == NodeKinds.CELL_END) {
					head.processFlag(2 | 1);
				}
			}
		}
	}

	static void updateMask(int flags, LayoutPart p) {
		if (p != null && p.getKind() == 2) {
			// For a kind 2 part, flags must contain bit 1 or bit 4. A ready, non-empty table that
			// is not a block head then has its next part relaid out, unless its previous row
			// sibling ends a group.
			if ((flags & (1 | 4)) == 0) {
				return;
			}
			LayoutBox table = (LayoutBox) p;
			if (!table.isReady() || table.isEmptyGroup()
					|| table.isHeadOfBlock()) {
				return;
			}
			if (table.nextPart != null
					&& !table.getPrevRowSibling()
							.isGroupEnd()) {
				table.nextPart.requestRelayout();
			}
		}
	}

	static void updateVisible(LayoutBox row) {
		// Null rows, and rows whose owner is not ready, are skipped.
		if (row == null || !row.getOwner().isReady()) {
			return;
		}
		row.processFlag(2 | 1);
	}

	static void updateNode(LayoutBox2 elt) {
		// Box type 10754 and separator-like types cause relayout of the parent's next part, when
		// both the parent and that part exist.
		if (10754 == elt.getBoxType()
				|| CharClasses.isSeparatorLike(elt.getBoxType())) {
			if (elt.getParentPart() != null
					&& elt.getParentPart().nextPart != null) {
				elt.getParentPart().nextPart.requestRelayout();
			}
		}
	}

	static void updateBoxItems(LayoutNode7 r) {
		// The cast requires r to be a RunStyle. Every line from the head onward, followed through
		// getNextPart, gets mask 3.
		LineNode node = ((RunStyle) r).getHead();
		while (node != null) {
			node.processFlag(2 | 1);
			node = node.getNextPart();
		}
	}

	static void updateStyle(LayoutBox2 chr) {
		// Relayout is requested only when the parent's next part exists and is already ready.
		if (chr.getParentPart() != null
				&& chr.getParentPart().nextPart != null
				&& chr.getParentPart().nextPart.isReady()) {
			chr.getParentPart().nextPart.requestRelayout();
		}
	}
}
