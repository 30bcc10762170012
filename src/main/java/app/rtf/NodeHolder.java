package app.rtf;

class NodeHolder {
	private boolean flag;
	private FieldContext node;
	private ParagraphElement styles;

	NodeHolder(FieldContext node, boolean flag) {
		setNode(node);
		this.flag = flag;
	}

	/**
	 * Also caches the paragraph of the node's field start. Replacing the node refreshes it, and
	 * node must not be null.
	 */
	void setNode(FieldContext node) {
		this.node = node;
		styles = this.node.getFieldStart().getParagraph();
	}

	boolean getFlag() {
		return flag;
	}

	FieldContext getNode() {
		return node;
	}

	ParagraphElement getStyles() {
		return styles;
	}

}
