/*
 * Builds and caches small 8x8 two-color pattern images as encoded byte arrays. The pattern bits
 * come from a resource that is read into maskData once when the class loads; any load failure is
 * rethrown as a RuntimeException, and the class then fails to initialize. getMask keys the cache
 * by pattern index and both colors, and builds any missing entry under the shared lock, so each
 * key is built at most once.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class HatchMaskCache {
	private static HashMap cache = new HashMap();
	private static Object lock = new Object();
	private static byte[] maskData;

	static {
		ByteStream s;
		try {
			s = PdfSystem.loadResource("Aspose.Resources.HatchMasks.dat");
			try {
				maskData = new byte[(int) s.getLength()];
				s.read(maskData, 0, maskData.length);
			} finally {
				if (s != null) s.flush();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static byte[] getMask(ImageData imageStyles) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		String key = cacheKey(imageStyles);
		byte[] mask;
		synchronized (lock) {
			mask = (byte[]) cache.get(key);
		}
		if (mask == null) {
			// The second lookup inside the lock covers the case where another thread built the
			// same key between the two synchronized blocks.
			synchronized (lock) {
				mask = (byte[]) cache.get(key);
				if (mask == null) {
					mask = buildMask(imageStyles);
					cache.put(key, mask);
				}
			}
		}
		return mask;
	}

	private static byte[] buildMask(ImageData imageStyles) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		byte[] mask = new byte[8];
		// Each pattern occupies 8 bytes, one byte per row, so index 3 reads bytes 24 to 31.
		System.arraycopy(maskData, imageStyles.getIndex() * mask.length, mask, 0, mask.length);
		BitmapImage bitmap = new BitmapImage(8, 8);
		try {
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					// Bit 0x80 >> x of row byte y chooses foreground or background for column x.
					// Rows are written bottom-up, so mask row 0 lands on pixel row 7.
					bitmap.setPixel(x, 7 - y, ((mask[y] & 0xFF) & (0x80 >> x)) > 0 ? imageStyles.getForeground() : imageStyles.getBackground());
				}
			}
			ByteBuffer2 data = new ByteBuffer2();
			bitmap.saveWithQuality(data, 5);
			return StringUtil.toByteArray(data);
		} finally {
			// The bitmap is disposed even when encoding throws.
			bitmap.dispose();
		}
	}

	private static String cacheKey(ImageData imageStyles) {
		return MessageFormatter.format("{0}{1:X}{2:X}", imageStyles.getIndex(), imageStyles.getBackground().getArgb(), imageStyles.getForeground().getArgb());
	}
}
