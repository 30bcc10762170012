/*
 * Case-insensitive ordering of strings, with null sorting before any string and two identical
 * references comparing equal.
 */
package pdf;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator {
	public static Comparator INSTANCE = new IgnoreCaseComparator();
	
	private IgnoreCaseComparator() {
	}

	@Override
	public int compare(Object a, Object b) {
		if (a == b) {
			return 0;
		} else if (a == null) {
			return -1;
		} else if (b == null) {
			return 1;
		}

		// Non-null arguments must be Strings, or these casts throw ClassCastException.
		String s1 = (String) a;
		String s2 = (String) b;

		int n1 = s1.length();
		int n2 = s2.length();
		int min = Math.min(n1, n2);

		for (int i = 0, j = 0; i < min; i++, j++) {
			int ch1 = s1.charAt(i);
			int ch2 = s2.charAt(j);

			if (ch1 != ch2) {
				// The OR is at most 0x7F only when both chars are ASCII; lowercase letters are
				// then folded by clearing bit 0x20, so 'a' (0x61) becomes 'A' (0x41).
				if ((ch1 | ch2) <= 0x7F) {
					if (ch1 >= 'a' && ch1 <= 'z') {
						ch1 ^= 0x20;
					}
					if (ch2 >= 'a' && ch2 <= 'z') {
						ch2 ^= 0x20;
					}
					if (ch1 != ch2) {
						return ch1 - ch2;
					}
				} else {
					// Non-ASCII pairs count as equal if they match after uppercasing or after
					// lowercasing.
					ch1 = CharUtil.toUpperCase((char) ch1);
					ch2 = CharUtil.toUpperCase((char) ch2);
					if (ch1 != ch2) {
						ch1 = CharUtil.toLowerCase((char) ch1);
						ch2 = CharUtil.toLowerCase((char) ch2);
						if (ch1 != ch2) {
							return ch1 - ch2;
						}
					}
				}
			}
		}

		// With equal prefixes the shorter string sorts first: "ab" against "ABC" gives 2 - 3 = -1.
		return n1 - n2;
	}

}
