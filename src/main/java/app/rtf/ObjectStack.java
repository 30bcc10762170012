/*
 * Index-based access to stored objects: copying out, setting, removing, reading, clearing and
 * counting.
 */
package app.rtf;

interface ObjectStack {

	void copyTo(int startIndex, int[] endIndex, Object[] items);

	void setAt(int item, Object value);

	void removeAt(int item);

	Object getAt2(int item);

	Object getOrNull(int item);

	Object peekAt(int item);

	void clear2();

	int size2();
}
