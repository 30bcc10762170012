/*
 * Holds an image's byte data together with its width and height, which are stored as a SpanRange.
 */
package app.rtf;

class ImageData2 {
    private SpanRange size;
    private byte[] data;

    ImageData2(int width, int height, byte[] data) {
        size = new SpanRange(width, height);
        this.data = data;
    }

    SpanRange getSize() {
        return size;
    }

    byte[] getData() {
        return data;
    }
}
