/*
 * Static helpers for arrays. The search methods check their bounds, scan forward and return the
 * first matching index, or -1 if there is none. The reverse methods swap a float, object or byte
 * subrange in place. Range filling and sorting go through java.util.Arrays. hexDump splits a byte
 * range into rows of 16 and builds each row from toHex and toPrintable, with the same start and
 * count passed to both.
 */
package pdf;

import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtil {
  /**
   * Scans array[index] up to array[index + count - 1] and returns the first position equal to
   * value, or -1. index may equal array.length only when count is 0; for example, length 5, index
   * 5 and count 0 returns -1 without throwing.
   */
  public static int indexOfInt(int[] array, int value, int index, int count) {
    if (array == null)
      throw new NullPointerException("array");
    if (index < 0 || index > array.length)
      throw new IndexOutOfBoundsException("startIndex");

    int limit = index + count;
    if (count < 0 || limit > array.length)
      throw new IndexOutOfBoundsException("count");

    for (; index < limit; index++) {
      if (value == array[index])
        return index;
    }
    return -1;
  }

  public static int indexOfObject(Object[] array, Object value, int index, int count) {
    if (array == null)
      throw new NullPointerException("array");
    if (index < 0 || index > array.length)
      throw new IndexOutOfBoundsException("startIndex");

    int limit = index + count;
    if (count < 0 || limit > array.length)
      throw new IndexOutOfBoundsException("count");

    // A null value is matched by identity against null slots, because calling equals on it would
    // throw. A non-null value uses its own equals, so elements of the array may be null.
    if (value == null) {
      for (; index < limit; index++) // match any instance of null value
        if (array[index] == null)
          return index;
    } else {
      // match any equivalent object classes
      for (; index < limit; index++) {
        if (value.equals(array[index])) {
          return index;
        }
      }
    }
    return -1;
  }

  /**
   * Emits count bytes from start, each formatted by PathUtils.toHexPadded with width 2 and
   * followed by a space. A count of 0 or less gives an empty string.
   */
  public static String toHex(byte[] array, int start, int count) {
    StringBuilder builder = new StringBuilder();
    while (count > 0) {
      builder.append(PathUtils.toHexPadded(array[start], 2)).append(" ");
      start++;
      count--;
    }
    return builder.toString();
  }

  public static void fillBytes(byte[] b, int offset, int count, byte data) {
    Arrays.fill(b, offset, offset + count, data);
  }

  /**
   * Reverses the start and end of an array, swapping the first element with the last element, and
   * so on.
   * 
   * @param array
   *          the array to be reversed
   */
  public static void reverse(float[] array) {
    ArrayUtil.reverseRange(array, 0, array.length);
  }

  /**
   * Reverses a range of the elements of an array (a subarray).
   * <p>
   * The range to be reversed extends from index, inclusive, to index + length, exclusive.
   * </p>
   * 
   * @param array
   *          the array to be reversed
   * @param index
   *          the starting point of the subarray
   * @param count
   *          the length of the range to be reversed
   */
  public static void reverseRange(float[] array, int index, int count) {
    if (array == null)
      throw new NullPointerException("array");
    if (index < 0 || count < 0)
      throw new IndexOutOfBoundsException((index < 0) ? "index" : "length");
    // Both operands are non-negative here, so the subtraction cannot overflow the way index +
    // count could.
    if ((array.length - index) < count)
      throw new IndexOutOfBoundsException("length");

    // With length 5, index 1 and count 3, i starts at 1 and j at 3, so elements 1 and 3 swap and
    // element 2 stays put.
    int i = index;
    int j = (index + count) - 1;
    // The cursors meet or cross at the middle, so the centre of an odd-length range is left alone,
    // and a count of 0 or 1 swaps nothing.
    while (i < j) {
      float temp = array[i];
      array[i] = array[j];
      array[j] = temp;
      // advance
      i = i + 1;
      j = j - 1;
    }
  }

  public static void clearInts(int[] array, int index, int length) {
    Arrays.fill(array, index, index + length, 0);
  }

  public static void reverse(Object[] array) {
    ArrayUtil.reverseObjects(array, 0, array.length);
  }

  public static void reverseObjects(Object[] array, int index, int length) {
    if (array == null)
      throw new NullPointerException("array");
    if (index < 0 || length < 0)
      throw new IndexOutOfBoundsException((index < 0) ? "index" : "length");
    if ((array.length - index) < length)
      throw new IndexOutOfBoundsException("length");

    int i = index;
    int j = (index + length) - 1;
    while (i < j) {
      Object temp = array[i];
      array[i] = array[j];
      array[j] = temp;
      // advance
      i = i + 1;
      j = j - 1;
    }
  }

  public static void sort(Object[] array, Comparator comparator) {
    Arrays.sort(array, comparator);
  }

  public static void sort(String[] array, Comparator comparator) {
    Arrays.sort(array, comparator);
  }

  public static void reverseBytes(byte[] array, int index, int length) {
    if (array == null)
      throw new NullPointerException("array");
    if (index < 0 || length < 0)
      throw new IndexOutOfBoundsException((index < 0) ? "index" : "length");
    if ((array.length - index) < length)
      throw new IndexOutOfBoundsException("length");

    int i = index;
    int j = (index + length) - 1;
    while (i < j) {
      byte temp = array[i];
      array[i] = array[j];
      array[j] = temp;
      // advance
      i = i + 1;
      j = j - 1;
    }
  }

  public static void clearBytes(byte[] array, int index, int length) {
    Arrays.fill(array, index, index + length, (byte) 0);
  }

  /**
   * Unlike the other checks, this throws IllegalArgumentException for null. The last test rejects
   * a range that runs past the end; for example, a length of 10 with index 8 and length 3 fails
   * because 8 > 7.
   */
  public static void checkRange(byte[] bytes, int index, int length) {
    if (bytes == null)
      throw new IllegalArgumentException("bytes");
    if (length < 0)
      throw new IndexOutOfBoundsException("length");
    if (index < 0)
      throw new IndexOutOfBoundsException("offset");

    if (index > (bytes.length - length))
      throw new IndexOutOfBoundsException("offset + length");
  }

  public static String toPrintable(byte[] array, int start, int count) {
    StringBuilder builder = new StringBuilder();
    while (count > 0) {
      // ISO control characters, newline among them, print as a dot, so each dump row stays on one
      // line.
      char c = (char) array[start];
      if (Character.isISOControl(c))
        c = '.';
      else if (c > 127) // 0x7f
        c += 0x490; // maps high bytes into the Cyrillic block
      builder.append(c);
      start++;
      count--;
    }
    return builder.toString();
  }

  public static String hexDump(byte[] array, int start, int end) {
    StringBuilder builder = new StringBuilder();
    int length = end - start;
    int count = 16;
    // Rows step by 16 and the last row is cut to what remains. For example, start 0 and end 20
    // give a row of 16 and a row of 4, each ending in a newline.
    for (int i = start; i < start + length; i += count) {
      if ((i + count) > start + length) // truncate
        count = start + length - i;
      builder.append(toHex(array, i, count));
      builder.append(" | ");
      builder.append(toPrintable(array, i, count)).append("\n");
    }
    return builder.toString();
  }
}
