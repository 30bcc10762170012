/*
 * Static helpers for the platform: detecting the OS, reading and setting the default locale as a
 * language-country pair, finding the Windows font folder, and loading bytes from a URL, a file
 * path or a class-path resource. URL and resource data are copied into an in-memory ByteBuffer2,
 * which is then rewound to position 0 so callers read from the start.
 */
package pdf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

public class PdfSystem {
	static {
		Locale.getDefault();
		new Locale("en", "NZ");
	}

	private PdfSystem() {}

	// 0 = Windows, 2 = Mac OS, 1 = anything else
	public static int getOsType() {
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Windows"))
			return 0;
		if (osName.startsWith("Mac OS"))
			return 2;
		return 1;
	}

	// Drops everything up to and including ".Resources." from the name
	private static String toResourcePath(String resourceName) {
		// ".Resources." is 11 characters long, so "a.Resources.logo.png" becomes
		// "/resources/logo.png"; a name that lacks that part, or starts with it, keeps its full
		// text.
		int dot = resourceName.indexOf(".Resources.");
		if (dot > 0)
			resourceName = resourceName.substring(dot + 11);
		return "/resources/" + resourceName;
	}

	public static void clearMap(Map properties) {
	}

	public static ByteStream loadFromLocation(String location) throws IOException {
		// A location with a colon prefix is opened as a URL and read fully into memory; anything
		// else is opened as a file.
		if (UriPathUtil.hasColonPrefix(location)) {
			URL url = new URL(location);
			ByteBuffer2 buffer = new ByteBuffer2();
			InputStream stream = null;
			try {
				stream = url.openStream();
				StreamUtils.copyFrom(stream, buffer);
			} finally {
				if (stream != null)
					stream.close();
			}
			buffer.seek(0L);
			return buffer;
		}
		return FileStreams.openFile(location);
	}

	public static String getFontDirectory() {
		String windowsDir = PathUtils.isJava14() ? PathUtils
				.windowsDirectory() : System.getenv("WINDIR");
		return StringUtil.hasText(windowsDir) ? PathUtil.join(windowsDir,
				"Fonts") : "";
	}

	public static String getLocaleName() {
		return MessageFormat.format("{0}-{1}", Locale.getDefault()
				.getLanguage(), Locale.getDefault().getCountry());
	}

	public static void setLocale(String locale) {
		// Expects "language-country", such as "en-NZ"; text without a hyphen has no second
		// element, and reading it throws.
		String[] language = locale.split("-");
		Locale.setDefault(new Locale(language[0], language[1]));
	}

	public static ByteStream loadResource(String resourceName) throws IOException {
		Class<PdfSystem> type = PdfSystem.class;
		String resource = toResourcePath(resourceName);
		InputStream stream = type.getResourceAsStream(resource);
		if (stream == null)
			throw new IllegalStateException("Cannot find resource " + resource
					+ ".");
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			StreamUtils.copyFrom(stream, buffer);
		} finally {
			stream.close();
		}
		buffer.seek(0L);
		return buffer;
	}
}
