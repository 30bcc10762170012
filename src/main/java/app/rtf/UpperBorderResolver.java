package app.rtf;

class UpperBorderResolver extends NodeResolver {

	UpperBorderResolver(DocumentLayout reader) {
		super(reader);
	}

	@Override
	int newNodeList() {
		return 2;
	}

	// Creates the upper border on demand and links it in between its siblings.
	@Override
	BlockLayout resolveNode (LayoutBox anchor, boolean make) {
		// Builds a border only when make is true and none exists yet; with make false a missing
		// border comes back as null.
		if (anchor.getUpperBorder() == null && make) {
			anchor.setUpperBorder (new CellLayout2());
			BlockLayout[] pair = resolveSiblings (anchor, false);
			insertItem (pair[0], pair[1], anchor.getUpperBorder(), false);
		}

		return anchor.getUpperBorder();
	}

	@Override
	void setNode(LayoutBox layout, BlockLayout node) {
		layout.setUpperBorder ((CellLayout2)node);
	}
}
