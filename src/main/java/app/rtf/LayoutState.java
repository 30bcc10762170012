/*
 * Mutable box geometry and flags; reset zeroes all six sizes, sets visible and locked, and clears
 * dirty.
 */
package app.rtf;

class LayoutState {
	int left;
	int top;
	int right;
	int bottom;
	int width;
	int height;
	boolean visible;
	boolean locked;
	boolean dirty;

	void reset() {
		left = 0;
		top = 0;
		right = 0;
		bottom = 0;
		width = 0;
		height = 0;
		locked = true;
		visible = true;
		dirty = false;
	}
}
