package app.rtf;

/**
 * Measures layout lines and line boxes.
 */
class BoundsCalculator {

	/**
	 * Computes the consumed vertical extent of a layout node subtree.
	 *
	 * @param node Node to measure.
	 * @param includeDescent <c>true</c> to include descent in measurement, otherwise <c>false</c>.
	 * @return Measured height.
	 */
	static int measureNode(final LayoutNode2 node, final boolean includeDescent) {
		return node.getKind() == 2 ? measureTree((LayoutBox) node, includeDescent) : measureSubtree(node, includeDescent);
	}

	/**
	 * Computes the consumed vertical extent of a layout box and its two borders.
	 *
	 * @param box Box to measure.
	 * @param includeDescent <c>true</c> to include descent in measurement, otherwise <c>false</c>.
	 * @return Measured height.
	 */
	static int measureTree(final LayoutBox box, final boolean includeDescent) {
		return BoundsCalculator.measureSubtree(box, includeDescent) +
			BoundsCalculator.measureSubtree(box.getUpperBorder(), includeDescent) +
			BoundsCalculator.measureSubtree(box.getLowerBorder(), includeDescent);
	}

	/**
	 * Computes the consumed vertical extent of a single line.
	 *
	 * @param line Line to measure.
	 * @param includeDescent <c>true</c> to include descent in measurement, otherwise <c>false</c>.
	 * @return Measured height.
	 */
	static int measureLine(final LayoutHolder line, final boolean includeDescent) {
		return includeDescent ? Math.max(line.getHeight(), line.getWrapHeight()) : line.getWrapHeight();
	}

	/**
	 * Computes the consumed vertical extent of a layout subtree.
	 *
	 * @param root Root node to measure.
	 * @param includeDescent <c>true</c> to include descent in measurement, otherwise <c>false</c>.
	 * @return Measured height.
	 */
	private static int measureSubtree(final LayoutNode2 root, final boolean includeDescent) {
		if (root == null) {
			return 0;
		}
		int height = 0;

		// Only measure the line if node is not detached
		if (!root.hasActiveDocument()) {
			final LayoutPart line = root.findNextVisible(null);

			if (line != null) {
				height += line.getYOffset() + BoundsCalculator.measureLine((LayoutHolder) line, includeDescent);
			}
		}

		switch (root.getKind()) {
			case 256:
			case 512: {
				final BlockLayout container = (BlockLayout) root;
				height += container.getMarginLayout().getHeight() + container.getPaddingLayout().getHeight();
				break;
			}

			case 2: {
				height += BoundsCalculator.measureOverlap(root, includeDescent);
				break;
			}
		}

		return height;
	}

	/**
	 * Computes the trailing-mark overlap adjustment for a layout node.
	 *
	 * @param node Node to measure.
	 * @param includeDescent <c>true</c> to include descent in measurement, otherwise <c>false</c>.
	 * @return Overlap height adjustment.
	 */
	private static int measureOverlap(final LayoutNode2 node, final boolean includeDescent) {
		if (node.hasActiveDocument()) {
			return 0;
		}

		final LayoutHolder lv = node.lastHolder();

		if (lv == node.firstHolder()) {
			return 0;
		}

		if (lv.getKind() != 32) {
			return 0;
		}

		if (!((LineNode) lv).isTrailingMark()) {
			return 0;
		}
		final int measured = lv.getYOffset() + BoundsCalculator.measureLine(lv, includeDescent);
		final LayoutPart previous = lv.getPreviousSibling();

		// Negative difference between the last line and the one before it
		return -(measured - (previous.getYOffset() + BoundsCalculator.measureLine((LayoutHolder) previous, includeDescent)));
	}
}
