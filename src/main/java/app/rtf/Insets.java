/*
 * Holds left, top, right and bottom offsets as plain doubles. Each starts at zero, and the setters
 * store any value without checks.
 */
package app.rtf;

class Insets {
	private double left;
	private double top;
	private double right;
	private double bottom;

	double getLeft() {
		return this.left;
	}

	void setLeft(double left) {
		this.left = left;
	}

	double getTop() {
		return this.top;
	}

	void setTop(double top) {
		this.top = top;
	}

	double getRight() {
		return this.right;
	}

	void setRight(double right) {
		this.right = right;
	}

	double getBottom() {
		return this.bottom;
	}

	void setBottom(double bottom) {
		this.bottom = bottom;
	}
}
