/*
 * Static helpers for URI and file path strings: splitting off, reading and appending the '#'
 * fragment; joining and taking parents of paths with either separator; classifying paths as
 * scheme, drive-letter or UNC; and percent encoding and decoding. encodeIfNeeded first uses
 * needsEncoding to decide whether percentEncode should run. Drive and UNC paths are never encoded.
 * Most methods dereference their argument without a null check.
 */
package pdf;

public class UriPathUtil {

	/**
	 * 剪除URI携带的片断
	 */
	public static String stripFragment(String uri) {
		int pos = uri.indexOf('#');
		if (pos < 0) {
			return uri;
		}
		// Example: "page.html#top" gives "page.html"; text with no '#' comes back unchanged.
		return uri.substring(0, pos + 0);
	}

	/**
	 * 附加片段到本地地址
	 */
	public static String appendFragment(String uri, String fragment) {
		if (uri == null) {
			uri = "";
		}
		// An empty or blank fragment adds no '#', and a null uri becomes "" first.
		if (StringUtil.hasText(fragment)) {
			uri += "#" + fragment;
		}
		return uri;
	}

	private static void appendEscaped(StringBuilder buffer, char value) {
		buffer.append('%');
		buffer.append(StringUtil.toHex((byte)value));
	}

	private static boolean isAsciiLetter(char ch) {
		return ((ch >= 'a' && ch <= 'z')//
				|| (ch >= 'A' && ch <= 'Z'));
	}

	/**
	 * 返回URI携带的片断
	 */
	public static String getFragment(String uri) {
		int pos = uri.indexOf('#');
		if (pos < 0) {
			return "";
		}
		// Everything after the first '#' is returned, so "a#b#c" gives "b#c".
		return uri.substring(pos + 1);
	}

	/**
	 * 合并路径
	 */
	public static String joinPath(String rootPath, String localFile) {
		// Without a root the local file is returned as it is.
		if (!StringUtil.hasText(rootPath)) {
			return localFile;
		}
		// Check if the path is a Windows path.
		String separator = "\\";
		// A root that contains any backslash is joined with a backslash, and any other root with a
		// slash: "C:\\docs" and "x.pdf" give "C:\\docs\\x.pdf".
		if (rootPath.indexOf("\\") == -1) {
			separator = "/";
		}
		// Check if we need to add a separator.
		if (rootPath.endsWith(separator)) {
			// Don't need a separator.
			return rootPath + localFile;
		}
		// Add a separator.
		return rootPath + separator + localFile;
	}

	private static boolean isUnsafeUriChar(char ch) {
		// Unlike UNSAFE_URI_CHARS, this set also holds '%', so percentEncode escapes every percent
		// sign, including those already in valid escapes.
		String unsafe = " <>{}|^[]`\"%";
		return unsafe.indexOf(ch) >= 0;
	}

	/**
	 * 返回表示是否为绝对路径.
	 */
	public static boolean isAbsolutePath(String path) {
		// Check if the path has a scheme, a drive letter or is a UNC path.
		return (hasColonPrefix(path) || isDriveAbsolute(path)//
				|| isUncPath(path));
	}

	/**
	 * 返回路径的冒号检查.
	 */
	public static boolean hasColonPrefix(String path) {
		// The colon must be at index 2 or later, so "c:file" and ":x" do not count as a scheme
		// while "http:" does.
		return path.indexOf(':') > 1;
	}

	/**
	 * 返回表示是否为绝对路径.
	 */
	public static boolean isRootedPath(String path) {
		return isDriveAbsolute(path) || isUncPath(path);
	}

	/**
	 * 验证是否为绝对路径
	 */
	public static boolean isDriveAbsolute(String path) {
		// Needs a letter, a colon and a separator as the first three characters: "C:/x" is true,
		// while "C:" and "C:x" are false.
		return (path.length() > 2 && isAsciiLetter(path.charAt(0)) && //
				path.charAt(1) == ':' && //
				(path.charAt(2) == '\\' || path.charAt(2) == '/'));
	}

	/**
	 * 验证是否为UNC路径
	 */
	public static boolean isUncPath(String path) {
		return path.startsWith("\\\\");
	}

	/**
	 * 验证是否为CID标记
	 */
	public static boolean isCidUri(String uri) {
		return uri.startsWith("cid:");
	}

	private static char[] PATH_SEPARATORS = new char[] { //
	'/', '\\' //
	};

	/**
	 * 获取父目录
	 */
	public static String getParentDir(String uri) {
		// The last separator of either kind decides; without one the parent is ".".
		int lastIndex = MessageFormatter.lastIndexOfAny(uri, PATH_SEPARATORS);
		if (lastIndex < 0) {
			return ".";
		}
		// A separator at index 0 keeps one character, so "/a" gives "/", and "a/b" gives "a".
		lastIndex = Math.max(lastIndex, 1);
		return uri.substring(0, lastIndex + 0);
	}

	/**
	 * 验证是否包含扩展名
	 */
	public static boolean hasExtension(String uri) {
		// Get the last dot, the last separator and the scheme delimiter.
		int dot = uri.lastIndexOf('.');
		int slash = MessageFormatter.lastIndexOfAny(uri, PATH_SEPARATORS);
		int colon = uri.indexOf("://");
		// The dot comes after the last separator.
		if (dot > slash) {
			if (colon >= 0) {
				// The last separator belongs to "://", so the dot is in the host name.
				colon += 2;
				if (colon == slash)
					return false;
			}
			// Have an extension.
			return true;
		}
		// No extension.
		return false;
	}

	/**
	 * 验证是否为片断值
	 */
	public static boolean isFragmentOnly(String uri) {
		return uri.startsWith("#");
	}

	/**
	 * 编码URI资源地址
	 */
	public static String encodeIfNeeded(String link) {
		if (needsEncoding(link)) {
			return percentEncode(link);
		}
		return link;
	}

	/**
	 * 百分编码
	 */
	public static String percentEncode(String uri) {
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < uri.length(); i++) {
			char ch = uri.charAt(i);
			// 是不安全URL字符?
			if (isUnsafeUriChar(ch)) {
				// 添加编码的字符
				appendEscaped(escaped, ch);
			} else {
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	/**
	 * 百分解码
	 */
	public static String percentDecode(String uri) {
		if (!StringUtil.hasText(uri)) {
			return uri;
		}
		StringBuilder decoded = new StringBuilder();
		int i = 0;
		while (i < uri.length()) {
			char ch = uri.charAt(i);
			// Decoding needs the '%' and two more characters, and each valid escape becomes a
			// single char with that code, such as "%41" to 'A'. A '%' not followed by two hex
			// digits is copied unchanged.
			if (ch == '%' && i + 2 < uri.length()) {
				String esc = uri.substring(i, i + 3);
				if (isPercentEscape(esc)) {
					decoded.append(decodeHexChar(esc));
					i += 3;
					continue;
				}
			}
			decoded.append(ch);
			i++;
		}
		return decoded.toString();
	}

	/**
	 * 如果需要编码时返回true
	 */
	private static boolean needsEncoding(String uri) {
		if (!StringUtil.hasText(uri)) {
			return false;
		}
		// Drive-letter and UNC paths are reported as not needing encoding, even when they contain
		// spaces.
		if (isDriveAbsolute(uri) || isUncPath(uri)) {
			return false;
		}
		if (MessageFormatter.indexOfAny(uri, UNSAFE_URI_CHARS) >= 0) {
			return true;
		}
		for (int i = 0; i < uri.length(); i++) {
			// A '%' that starts something other than a valid escape forces encoding, while a '%'
			// in the last two positions is not checked.
			if (uri.charAt(i) == '%' && i + 2 < uri.length()) {
				String esc = uri.substring(i, i + 3);
				if (!isPercentEscape(esc)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 不安全的字符
	 */
	private static char[] UNSAFE_URI_CHARS = new char[] { //
	' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"' //
	};

	/**
	 * 检查是否为百分号转义序列
	 */
	private static boolean isPercentEscape(String sequence) {
		return sequence.length() == 3 && //
				sequence.charAt(0) == '%' && //
				StringUtil.isHexDigit(sequence.charAt(1)) && //
				StringUtil.isHexDigit(sequence.charAt(2));
	}

	/**
	 * 解码十六进制的字符
	 */
	private static char decodeHexChar(String esc) {
		int high = StringUtil.hexDigitValue(esc.charAt(1));
		int low = StringUtil.hexDigitValue(esc.charAt(2));
		// High digit times 16 plus low digit: "%2F" gives 2 * 16 + 15 = 47.
		return (char)((high * 16) + low);
	}

}
