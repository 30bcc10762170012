/*
 * Holds a field, a flag and the paragraph element of the field's start, which setNode recomputes
 * whenever the field is replaced.
 */
package app.rtf;

class NodeHolder {
	private boolean flag;
	private Field node;
	private ParagraphElement styles;

	NodeHolder(Field node, boolean flag) {
		setNode(node);
		this.flag = flag;
	}

	void setNode(Field node) {
		this.node = node;
		styles = this.node.getStart().getParagraphElement();
	}

	boolean getFlag() {
		return flag;
	}

	Field getNode() {
		return node;
	}

	ParagraphElement getStyles() {
		return styles;
	}

}
