package pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Various path-related utilities.
 *
 */
public class PathUtils {

    /**
     * Returns a decimal {@link String}, zero-padded to the specified total
     * length.
     *
     * @param value An integer.
     * @param length Total fill length.
     *
     * @return A string representing an integer as a decimal.
     */
    public static String zeroPadInt(int value, int length) {
        // A negative value keeps its sign inside the padding: zeroPadInt(-5, 4) gives "00-5", and
        // zeroPadInt(12345, 3) gives "345".
        return padLeft(Integer.toString(value), length);
    }

    /**
     * Left-pads the string with zeros to the specified total length, or keeps
     * only its last characters if it is longer.
     *
     * @param o String.
     * @param length Total fill length.
     *
     * @return A string of the specified length.
     */
    public static String padLeft(String o, int length) {
        int current = o.length();
        if (current == length) {
            return o;
        } else if (current < length) {
            return MessageFormatter.repeat('0',
                    length - current) + o;
        } else {
            // Keeps the rightmost characters, so padLeft("abcdef", 4) gives "cdef"; a negative
            // length makes substring throw.
            return o.substring(current - length, current);
        }
    }

    /**
     * Gets a value indicating whether we're running in a Windows environment.
     *
     * @return <code>true</code> if we're running in a Windows environment;
     * otherwise, <code>false</code>.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toUpperCase().indexOf(
                "WINDOWS") >= 0;
    }

    private static boolean isAsciiLetter(char ch) {
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

    /**
     * Returns whether the supplied {@link String} is non-null and non-empty.
     *
     * @param o String.
     *
     * @return <code>true</code> if the supplied string is non-null and
     * non-empty; otherwise, <code>false</code>.
     */
    public static boolean isNonEmpty(String o) {
        return o != null && o.length() > 0;
    }

    /**
     * Returns a hexadecimal {@link String}, zero-padded to the specified total
     * length.
     *
     * @param n A nonnegative integer.
     * @param length Total fill length.
     *
     * @return A string representing an integer as a hexadecimal.
     */
    public static String toHexPadded(int n, int length) {
        // A negative number becomes eight two's-complement digits before padding, so
        // toHexPadded(-1, 4) gives "ffff".
        return padLeft(Integer.toHexString(n), length);
    }

    /**
     * Gets a value indicating whether we're running with j2sdk 1.4
     *
     * @return <code>true</code> if we're running with j2sdk 1.4; otherwise,
     * <code>false</code>.
     */
    public static boolean isJava14() {
        return System.getProperty("java.version").toUpperCase().startsWith(
                "1.4");
    }

    /**
     * Determines whether the path information in the specified string is
     * absolute.
     *
     * @param o Path.
     *
     * @return <code>true</code> if the string is in absolute path format;
     * otherwise, <code>false</code>.
     */
    public static boolean isAbsolutePath(String o) {
        return hasDriveSeparator(o) || hasDrivePrefix(o) || isUncPath(
                o);
    }

    /**
     * Gets the windows directory.
     *
     * @return Directory name; may be an empty string.
     */
    public static String windowsDirectory() {
        // Stays empty when the OS is not Windows or the command cannot be started; readLine
        // returns null when the command prints nothing.
        String o = "";

        String c = System.getProperty("os.name").toLowerCase();
        // Checked before the general test because "windows 9" names also contain "windows"; those
        // systems use command.com instead of cmd.exe.
        int win9xIndex = c.indexOf("windows 9");
        String c1;
        if (win9xIndex > -1) {
            c1 = "command.com /c echo %WINDIR%";
        } else if (c.indexOf("windows") > -1) {
            c1 = "cmd.exe /c echo %WINDIR%";
        } else {
            return o;
        }
        try {
            Process p = Runtime.getRuntime().exec(c1);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            try {
                o = br.readLine();
            } finally {
                p.getOutputStream().close();
                p.getErrorStream().close();
                p.destroy();
                br.close();
            }
        } catch (IOException e) {
        }

        return o;
    }

    public static boolean hasDriveSeparator(String o) {
        // Only a colon after index 1 counts, so "C:\\x" is false and "ab:c" is true; drive letters
        // are left to hasDrivePrefix.
        return o.indexOf(':') > 1;
    }

    public static boolean hasDrivePrefix(String o) {
        // Needs a letter, a colon and then a slash or backslash, so "C:" and "C:foo" are not
        // absolute.
        return o.length() > 2 && isAsciiLetter(o.charAt(0)) && o.charAt(
                1) == ':' && (o.charAt(2) == '\\' || o.charAt(2) == '/');
    }

    public static boolean isUncPath(String o) {
        // Only two leading backslashes count; "//server" is not recognised.
        return o.startsWith("\\\\");
    }
}
