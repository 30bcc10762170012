/*
 * Parses a signed long from part of a string. pp[0] is an in-out start position, and the
 * startIndex parameter is used as the radix.
 */
package pdf;

public class LongParser extends java.lang.Object {

    private static int scanDigits(String s, int base, int startIndex) {
        int ix = startIndex;

        if ((ix < s.length()) && (s.charAt(ix) == '-')) {
            ix++;
        }

        while ((ix < s.length()) && (Character.digit(s.charAt(ix), base) != -1)) {
            ix++;
        }

        return ix;
    }

    public static long parseLongAt(String s, int startIndex, int flags, int[] pp) {
        if (s == null) {
            throw new IllegalArgumentException("s");
        }

        int p = pp[0];

        int end;

        if (flags == 8192) {
            // With flags 8192, "12ab" in radix 10 from 0 returns 12 and sets pp[0] to 2; otherwise
            // the rest of the string is parsed.
            end = scanDigits(s, startIndex, p);
        } else {
            end = s.length();
        }

        String digits = s.substring(p, end);
        // report the position after the parsed text back to the caller
        pp[0] = end;
        return Long.parseLong(digits, startIndex);
    }
}
