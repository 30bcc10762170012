/*
 * Static helpers for byte and int arrays: a range-limited binary search, hex dumps, filling and
 * equality checks.
 */
package pdf;

import java.util.ArrayList;

public class ByteArrayUtils {
	public static byte[] EMPTY = new byte[0];

	/**
	 * Searches the sorted slice a[index .. index+length-1]; on a miss it returns -(insertion point
	 * + 1). For {1, 3, 5}, index 0, length 3 and key 4, low ends at 2, giving -3.
	 */
	public static int binarySearch(int[] a, int index, int length, int key) {
		int low = index;
		int high = length + index - 1;
		int mid = 0;
		int midVal = 0;

		while (low <= high) {
			mid = (low + high) >> 1;
			midVal = a[mid];
			if (midVal == key) {
				return mid;
			} else if (midVal < key) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return -(low + 1); // key not found.
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "Null";
		}
		return toHexString(bytes, 0, bytes.length);
	}

	/**
	 * Each byte becomes two hex digits plus a space, so the result ends with a trailing space;
	 * zero length gives an empty string.
	 */
	public static String toHexString(byte[] b, int offset, int length) {
		if (b == null) {
			return "Null";
		}
		StringBuilder returnValue = new StringBuilder();
		while (length > 0) {
			StringBuilderUtil.appendFormat(returnValue, "{0:X2} ", new Object[] { b[offset] });
			++offset;
			--length;
		}
		return returnValue.toString();
	}

	/**
	 * There is no bounds check, so offset + length past the array end throws.
	 */
	public static void fill(byte[] data, byte value, int offset, int length) {
		for (int i = 0; i < length; i++) {
			data[i + offset] = value;
		}
	}

	public static boolean arraysEqual(byte[] value1, byte[] value2) {
		// Null arrays throw; two empty arrays are equal.
		if (value1.length != value2.length) {
			return false;
		}
		for (int i = 0; i < value1.length; i++) {
			if (value1[i] != value2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both arrays need at least count elements; count 0 returns true.
	 */
	public static boolean prefixEquals(byte[] value1, byte[] value2, int count) {
		for (int i = 0; i < count; i++) {
			if (value1[i] != value2[i]) {
				return false;
			}
		}
		return true;
	}

	public static int[] toIntArray(ArrayList list) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			// Each element must be a non-null Integer, or the cast or unboxing throws.
			result[i] = (Integer) list.get(i);
		}
		return result;
	}
}
