/*
 * Growable list of primitive ints backed by an array that starts at 16 slots and doubles when
 * full. Items are read and written by position, and indexOf hands the filled part to
 * ByteArrayUtils.binarySearch.
 */
package pdf;

public class IntList {
	private int[] data;
	private int count;

	public IntList() {
		data = new int[16];
	}

	/**
	 * Grows to at least min, usually by doubling: adding a 17th item to a 16-slot array yields 32
	 * slots.
	 */
	private void ensureCapacity(int min) {
		if (data.length < min) {
			int newCapacity;
			if (data.length == 0) {
				newCapacity = 16;
			} else {
				newCapacity = data.length * 2;
			}
			if (newCapacity < min) {
				newCapacity = min;
			}
			setCapacity(newCapacity);
		}
	}

	/**
	 * Returns the position the item was stored at, which is size() minus one after the call.
	 */
	public int add(final int item) {
		if (count == data.length) {
			ensureCapacity(count + 1);
		}
		data[count] = item;
		count++;
		return count - 1;
	}

	public int indexOfInRange(int index, int count, int value) {
		if ((index < 0) || (count < 0))
			throw new IllegalArgumentException(
					"Parameter name: " + ((index < 0) ? "index" : "count"));
		// Rejects a range that runs past the filled part, such as index 3 with count 5 when only 6
		// items are held.
		if (this.count - index < count)
			throw new IllegalArgumentException("index and count");
		return ByteArrayUtils.binarySearch(data, index, count, value);
	}

	public void clear() {
		ArrayUtil.clearInts(data, 0, count);
		count = 0;
	}

	public void set(int index, int val) {
		if (index < 0 || index >= count) {
			throw new IllegalArgumentException("Parameter name: index");
		}
		data[index] = val;
	}

	public int size() {
		return count;
	}

	public int indexOf(int data) {
		return indexOfInRange(0, size(), data);
	}

	public int get(int index) {
		if (index < 0 || index >= count) {
			throw new IllegalArgumentException("Parameter name: index");
		}
		return data[index];
	}

	/**
	 * A capacity below the current size throws. Zero or a negative capacity on an empty list
	 * resets the list to a fresh 16-slot array.
	 */
	public void setCapacity(int capacity) {
		if (capacity != data.length) {
			if (capacity < count) {
				throw new IllegalArgumentException("Parameter name: value");
			} else if (capacity > 0) {
				int[] un = new int[capacity];
				if (count > 0) {
					System.arraycopy(data, 0, un, 0, count);
				}
				data = un;
			} else {
				data = new int[16];
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			sb.append(get(i));
			if (i < size() - 1) {
				sb.append(" ");
			}

		}
		return sb.toString();
	}
}
