package app.rtf;

import pdf.Md5Guid;
import pdf.ByteStream;
import pdf.Guid;
import pdf.StringUtil;

class FontObfuscator {
	private static Guid keyPrefix(byte[] fontData) {

		int keyLength;
		byte[] bytes;
		// The key is derived from at most the first 256 bytes of the font data.
		keyLength = Math.min(fontData.length, 256);
		bytes = new byte[keyLength];
		System.arraycopy(fontData, 0, bytes, 0, bytes.length);

		return Md5Guid.fromBytes(bytes);
	}

	/**
	 * Obfuscate the first 32 bytes of a font with a key taken from a prefix of
	 * {@code fontData}. XOR the prefix with the key and write the whole font to the
	 * {@code stream}.
	 * 
	 * @return Key used to obfuscate the font, formatted with the "B" format.
	 */
	static String obfuscateFont(FontData font, ByteStream stream) {

		byte[] fontData;
		byte[] obfuscatedData;
		Guid key;

		fontData = font.getData();

		if (fontData == null) {
			throw new IllegalArgumentException("fontData");
		}

		obfuscatedData = new byte[Math.min(fontData.length, 32)];
		System.arraycopy(fontData, 0, obfuscatedData, 0, obfuscatedData.length);

		key = keyPrefix(fontData);

		xorWithKey(obfuscatedData, key);

		stream.write(obfuscatedData, 0, obfuscatedData.length);
		stream.write(font.getData(), obfuscatedData.length, font.getData().length - obfuscatedData.length);

		return key.toString("B");
	}

	/**
	 * The key's 16 bytes, in the order its text spells them, are applied in reverse order, in two
	 * passes. A 16-byte key therefore covers 32 bytes. The inner loop stops when data runs out, so
	 * shorter data is covered only in part.
	 */
	private static void xorWithKey(byte[] data, Guid key) {

		int i;
		byte[] keyBytes;

		java.util.UUID guid = java.util.UUID.fromString(key.toString("D"));
		keyBytes = java.nio.ByteBuffer.allocate(16).putLong(guid.getMostSignificantBits()).putLong(guid.getLeastSignificantBits()).array();
		i = 0;

		for (int j = 0; j < 2; j++) {
			for (int k = keyBytes.length - 1; k >= 0 && i < data.length; k--, i++) {
				data[i] = (byte) (data[i] ^ keyBytes[k]);
			}
		}
	}

	/**
	 * Apply a font obfuscation key to the font data.
	 * 
	 * @param fontData Font data to be obfuscated.
	 * @param key      Key used to obfuscate the font.
	 */
	static void applyFontKey(byte[] fontData, String key) {

		if (fontData == null) {
			throw new IllegalArgumentException("fontData");
		}

		// XOR is its own inverse. Calling this again with the same key bytes restores the data in
		// place.
		xorWithKey(fontData, new Guid(key));
	}
}
