/*
 * Converts bytes to and from Base64 text with the A-Z, a-z, 0-9, +, / alphabet and '=' padding.
 * Encoding packs each three input bytes into four characters and can break the output into
 * 76-character lines with CRLF. Decoding skips characters outside the alphabet and reverses the
 * packing, using lookup tables built once when the class loads.
 */
package pdf;

import java.util.Arrays;

public class Base64 {

    private final static char[] map;
    private final static int[] inverseMap;


    static {
        map = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        // The inverse table covers chars 0 to 255 only; unmapped entries stay -1, and '=' maps to
        // 0, so padding counts as a valid character worth zero.
        inverseMap = new int[256];
        Arrays.fill(inverseMap, -1);

        int sz = map.length;

        for (int i = 0; i < sz; i++) {
            inverseMap[map[i]] = i;
        }

        inverseMap['='] = 0;
    }

    public static final String encodeToString(byte[] array, boolean enableChunking) {
        return encodeString(array, 0, array.length, enableChunking);
    }

    public static final byte[] decode(String s) {
        int sLen = (s != null) ? s.length() : 0;

        if (sLen == 0) {
            return new byte[0];
        }
        int sepCnt = 0; // Number of separator characters. (Actually illegal characters, but that's a bonus...)
        for (int i = 0; i < sLen; i++) {
            if (valueOf(s.charAt(i)) < 0)
                sepCnt++;
        }

        // Valid characters, '=' included, must come in groups of four; otherwise decode returns
        // null instead of throwing.
        if ((sLen - sepCnt) % 4 != 0)
            return null;

        int pad = 0;
        // Scans backwards over trailing characters whose value is 0 or less and counts only the
        // '=' among them as padding.
        for (int i = sLen; i > 1 && valueOf(s.charAt(--i)) <= 0;) {
            if (s.charAt(i) == '=')
                pad++;
        }

        // Each valid char carries six bits, minus padding: "QQ==" has 4 valid chars, so 24 bits or
        // 3 bytes, minus 2 pad gives 1 byte.
        int len = ((sLen - sepCnt) * 6 >> 3) - pad;

        byte[] dArr = new byte[len];       // Preallocate byte[] of exact length

        for (int s_index = 0, d_index = 0; d_index < len;) {
            // Assemble three bytes into an int from four "valid" characters.
            int i = 0;
            for (int j = 0; j < 4; j++) {   // j only increased if a valid char was found.
                int c = valueOf(s.charAt(s_index++));
                if (c >= 0)
                    i |= c << (18 - j * 6);
                else
                    j--;
            }
            // Add the bytes
            dArr[d_index++] = (byte) (i >> 16);
            if (d_index < len) {
                dArr[d_index++] = (byte) (i >> 8);
                if (d_index < len)
                    dArr[d_index++] = (byte) i;
            }
        }

        return dArr;
    }

    public static final char[] encodeChars(byte data[], int off, int len, boolean enableChunking) {
        if (data == null || data.length == 0 || len == 0) {
            return new char[0];
        }

        int evenLen = len / 3 * 3; // bytes that form complete three-byte groups
        // Four chars per started group, so len 5 gives (4/3+1)*4 = 8; chunking adds a CRLF pair
        // for each full 76 chars before the last line.
        int charCount = ((len - 1) / 3 + 1) << 2;
        int dLen = charCount + (enableChunking ? ((charCount - 1) / 76) << 1 : 0);

        char out[] = new char[dLen];

        int ip = off, op = 0;
        int size = 0;
        int end = off + evenLen;

        while (ip < end) {
            int i = (data[ip++] & 0xff) << 16;
            i |= (data[ip++] & 0xff) << 8;
            i |= data[ip++] & 0xff;

            out[op++] = map[(i >>> 18) & 0x3f];
            out[op++] = map[(i >>> 12) & 0x3f];
            out[op++] = map[(i >>> 6) & 0x3f];
            out[op++] = map[i & 0x3f];

            // break lines after 19 groups (76 characters)
            if (enableChunking && ++size == 19 && op < dLen - 2) {
                // The op < dLen - 2 test keeps a break from following the final group, matching
                // the count reserved in dLen.
                out[op++] = '\r';
                out[op++] = '\n';
                size = 0;
            }
        }

        int left = len - evenLen;
        if (left > 0) {
            // The one or two leftover bytes are packed into 18 bits, the first shifted by 10 and a
            // second by 2, and fill the last four slots with '=' as needed.
            int i = ((data[end] & 0xff) << 10) | (left == 2 ? ((data[off + len - 1] & 0xff) << 2) : 0);

            out[dLen - 4] = map[i >> 12];
            out[dLen - 3] = map[(i >>> 6) & 0x3f];
            out[dLen - 2] = left == 2 ? map[i & 0x3f] : '=';
            out[--dLen] = '=';
        }

        return out;
    }

    public final static String encodeString(byte[] data, int off, int len, boolean enableChunking) {
        return new String(encodeChars(data, off, len, enableChunking));
    }

    private static int valueOf(char c) {
        return c < inverseMap.length ? inverseMap[c] : -1;
    }
}
