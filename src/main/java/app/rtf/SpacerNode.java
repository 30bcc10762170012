/*
 * Resolver that answers every resolveNode call with one shared FixedWidthLayout. The spacer is
 * created on first use with this resolver as handler and parented under the first block's first
 * child. setNode discards its input.
 */
package app.rtf;

class SpacerNode extends NodeResolver {
	private FixedWidthLayout cachedSpacer;

	SpacerNode(DocumentLayout context) {
		super(context);
	}

	private FixedWidthLayout getSpacer() {
		if (cachedSpacer == null) {
			cachedSpacer = new FixedWidthLayout();
			cachedSpacer.setHandler(this);
			cachedSpacer.setParentPart(getBounds().getParagraphLayout().getFirstBlock().firstChild());
		}

		return cachedSpacer;
	}

	@Override
	int newNodeList() {
		return 4;
	}

	@Override
	BlockLayout resolveNode(LayoutBox box, boolean force) {
		return getSpacer();
	}

	@Override
	void setNode(LayoutBox box, BlockLayout node) {
	}

	@Override
	LayoutNode3 getItemRoot(LayoutPart item) {
		// The spacer's root is its own parent; every other item is rooted at the spacer.
		if (item == cachedSpacer) {
			return item.getParentPart();
		} else {
			return getSpacer();
		}
	}
}
