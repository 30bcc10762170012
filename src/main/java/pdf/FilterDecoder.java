package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Provides functionality for re-encoding streams.
 */
class FilterDecoder {

    /**
     * Determines whether the stream should be passed through as it is.
     * @param originalStream The encoded image.
     * @return true for image formats 5 and 7.
     */
    private static boolean isPassthrough(
        byte[] originalStream) {
        int format = ByteSlicer.detectFormat(originalStream);
        return format == 5 
            || format == 7;
    }

    /**
     * Decodes the stream.
     * @param img The image.
     * @param kind The image kind to convert to.
     * @return The decoded image.
     */
    private static byte[] decodeStream(BitmapImage img, int kind) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ByteBuffer2 buf = new ByteBuffer2();
        int kd = img.getKind();
        if (kd == 5 || kd == 7) {
            img.save(buf);
            
        } else {
                img.saveWithQuality(buf, kind);
        }
        return StringUtil.toArray(buf);
        
    }

    /**
     * Decodes the byte array back to its binary content.
     * @param fileContent The values from which to take the source.
     * @param oldKind The image kind to convert to.
     * @return An array holding the decoded byte values, or an empty result
     * if the image cannot be read.
     * @throws java.io.IOException
     */
    static byte[] decode(byte[] fileContent, int oldKind) throws IOException {
        if (isPassthrough(fileContent)) {
            return fileContent;
        }
        try {
            BitmapImage img = new BitmapImage(fileContent);
            try {
                return decodeStream(img, oldKind);
            } finally {
                img.dispose();
            }
        } catch (Exception ignored) {
        }
        return StringUtil.emptyArray();
    }
}
