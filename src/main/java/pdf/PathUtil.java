package pdf;

import java.io.File;
import java.io.IOException;

public final class PathUtil {
	/**
	 * A platform-specific directory separator character as a character.
	 */
	public static char separatorChar;

	/**
	 * An alternate separator character for editable paths.
	 */
	public static char altSeparatorChar;

	static {
		// Both separators are accepted on every platform; the OS only decides which one is
		// primary.
		if (PathUtils.isWindows()) {
			separatorChar = '\\';
			altSeparatorChar = '/';
		} else {
			separatorChar = '/';
			altSeparatorChar = '\\';
		}
	}

	/**
	 * Gets the parent directory portion of a path.
	 * 
	 * @param path
	 *            the path from which to get the directory name
	 * @return the parent directory of the designated path or an empty string
	 */
	public static String getParentPath(String path) {
		if (path == null || path.length() <= 0)
			return "";

		File f = new File(path);
		char lastChar = path.charAt(path.length() - 1);
		String name = f.getName();
		// check for trailing slashes
		if (!isSeparator(lastChar) || name == null || name.length() <= 0) {
			String parent = f.getParent();
			return parent == null ? "" : parent;
		}
		// else
		return f.getPath();
	}

	/**
	 * Replaces or appends the extension of the specified path.
	 * 
	 * @param path
	 *            a relative or absolute file path
	 * @param ext
	 *            the new extension, with or without a leading dot
	 * @return a new file path
	 */
	public static String replaceExtension(String path, String ext) {
		if (path == null)
			return null;
		// walks char indices starting from last char
		int index = path.length();
		String result = path;
		// Stops at a separator or ':' so a dot in a directory or drive part is never trimmed, e.g.
		// "dir.x/file" keeps "dir.x". Only the last extension goes: "a.tar.gz" becomes "a.tar".
		while (--index >= 0) {
			char current = path.charAt(index);
			if (current == '.') {
				result = path.substring(0, index); // trim extension
				break;
			}
			if (isPathChar(current)) {
				break; // do not trim path segments
			}
		}
		// A null extension only strips, and an empty path returns "" with nothing appended. A
		// missing leading dot is added, so "pdf" and ".pdf" give the same result; an empty
		// extension leaves a trailing dot.
		if (ext == null || path.length() == 0)
			return result;
		// append extension
		if (ext.length() == 0 || ext.charAt(0) != '.')
			result += '.';
		result += ext;
		return result;
	}

	/**
	 * Checks if the specified char is a filesystem path separator. On Windows,
	 * path separators can be backslash or slash.
	 * 
	 * @param c
	 *            the char to test
	 * @return true if the char is a separator; false otherwise
	 */
	public static boolean isSeparator(char c) {
		return c == separatorChar || c == altSeparatorChar;
	}

	/**
	 * Joins two relative or absolute path strings.
	 * 
	 * @param parent
	 *            a partial path or empty string
	 * @param child
	 *            a partial path
	 * @return an absolute path if child is absolute
	 */
	public static String join(String parent, String child) {
		if (parent == null)
			throw new NullPointerException("parent");
		if (child == null)
			throw new NullPointerException("child");

		// An absolute child replaces the parent entirely. An empty parent returns child as is,
		// because new File("", child) would resolve it against a system default directory.
		if (PathUtils.isAbsolutePath(child) || isAbsolute2(child))
			return child;
		// else
		if ("".equals(parent))
			return child;
		// else
		return new File(parent, child).getPath();
	}

	private static boolean isPathChar(char c) {
		return isSeparator(c) || c == ':';
	}

	/**
	 * Tests whether the last name of the specified file path has an extension
	 * after a dot.
	 * 
	 * @param filePath
	 *            a relative or absolute file path
	 */
	public static boolean hasExtension(String filePath) {
		if (filePath == null)
			return false;
		// else
		for (int i = filePath.length() - 1; i >= 0; i--) {
			char ch = filePath.charAt(i);
			// A trailing dot does not count ("a." gives false), but a leading one does (".bashrc"
			// gives true).
			if (ch == '.')
				return i != filePath.length() - 1;
			// else
			if (isPathChar(ch))
				break;
		}
		return false;
	}

	/**
	 * Tests whether a specified file path is absolute.
	 * 
	 * @param path
	 *            the file path to test
	 * @return true if the path is an absolute path; otherwise, false
	 */
	public static boolean isAbsolute2(String path) {
		// A null path throws NullPointerException from File.
		return new File(path).isAbsolute();
	}

	/**
	 * Gets the last name of a file path without its extension.
	 * 
	 * @param path
	 *            the path from which to get the last (file) name
	 */
	public static String getBaseName(String path) {
		if (path == null || path.length() <= 0)
			return "";
		// else
		char lastChar = path.charAt(path.length() - 1);
		// check for trailing slashes
		if (isSeparator(lastChar))
			return "";
		// else
		String name = new File(path).getName();
		// A dot at index 0 is kept as part of the name, so ".bashrc" stays whole, while "a.b.c"
		// gives "a.b".
		int i = name.lastIndexOf('.');
		return i > 0 ? name.substring(0, i) : name; // excludes extension
	}

	/**
	 * Gets the absolute name of a filesystem path.
	 * 
	 * @param path
	 *            a relative or absolute file path
	 * @return the full path of the specified file
	 * @throws IOException
	 *             File.getCanonicalPath failures
	 */
	public static String getCanonicalPath2(String path) throws IOException {
		// Relative paths are resolved against the current working directory.
		return new File(path).getCanonicalPath();
	}

	/**
	 * Gets the extension portion of a path, which includes the '.' character if
	 * an extension is found.
	 * 
	 * @param path
	 *            the path from which to get the extension
	 * @return the extension
	 */
	public static String getExtension(String path) {
		if (path == null || path.length() <= 0)
			return "";
		// else
		String name = new File(path).getName();
		// A name starting with a dot is returned whole, e.g. ".bashrc". A name with no dot gives
		// "".
		int i = name.lastIndexOf('.');
		// consider whether '.' occurs at position 0
		if (i > 0)
			return name.substring(i); // includes extension
		// else
		return i == 0 ? name : "";
	}

	/**
	 * Gets the name of the specified path.
	 * 
	 * @param path
	 *            the path from which to get the file name
	 * @return the base name if the path leads to a file or the last directory
	 *         if the path leads to a directory
	 */
	public static String getFileName(String path) {
		if (path == null || path.length() <= 0)
			return "";

		// Unlike getParentPath, a trailing separator yields "" rather than the last directory.
		char lastChar = path.charAt(path.length() - 1);
		// check for trailing slashes
		if (isSeparator(lastChar))
			return "";

		return new File(path).getName();
	}
}
