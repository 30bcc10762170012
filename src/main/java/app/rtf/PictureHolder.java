/*
 * Holds a picture either as bytes in a BinaryContent or as a source name that StreamOpener opens
 * against the parent document. loadBytes is the entry point for new data: formats 1 to 5 are
 * stored, unwrapped first when wrapped. Anything else is decoded as a BitmapImage, saved as type 5
 * and fed back through loadFromStream. getDimensions caches its result in size, which loadBytes
 * clears on non-empty input.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.BitmapImage;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.ByteStream;
import pdf.StringUtil;

class PictureHolder {
    private Document2 parentDoc;
    private BinaryContent dataHolder;
    private ImageSize size;

    PictureHolder(Document2 doc, BinaryContent dh) {
        parentDoc = doc;
        dataHolder = dh;
    }

    private static boolean isNotEmpty(byte[] blob) {
        return blob != null && blob.length != 0;
    }

    private byte[] readOrDefault() throws IOException {
        byte[] blob = readStream();
        return blob == null ? StringUtil.emptyBytes() : blob;
    }

    /**
     * Embedded bytes win over the name. Without bytes, the format is taken from the extension of
     * a non-blank name. With neither, the result is 0.
     */
    int getSize() {
        return hasData()
                ? ByteSlicer.detectFormat(getData())
                : isValidName() && dataHolder.getText().length() > 0
                        ? ByteSlicer.formatOfName(dataHolder.getText())
                        : 0;
    }

    void loadFromStream(ByteStream stream) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }

        loadBytes(StringUtil.readAll(stream));
    }

    void setSourceName(String name) {
        dataHolder.setText(name);
    }

    /**
     * Exceptions from loadBytes are discarded, so a failed load gives the caller no signal.
     */
    void loadQuietly(byte[] blob) {
        try {
            loadBytes(blob);
        } catch (Exception ignored) {
        }

    }

    void loadBytes(byte[] blob) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (blob != null && blob.length != 0) {
            size = null;
            // ByteSlicer.detectFormat picks the branch; for formats 1 to 5, a wrapper header of
            // headerLength bytes is stripped before storing.
            switch (ByteSlicer.detectFormat(blob)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (ByteSlicer.isWrapped(blob)) {
                        int offset = ByteSlicer.headerLength(blob);
                        blob = ByteSlicer.unwrap(blob, offset);
                    }

                    dataHolder.setBytes(blob);
                    break;
                default:
                    // Other formats are re-encoded before being stored
                    BitmapImage image = new BitmapImage(blob);

                    try {
                        // The re-encoded bytes return through loadFromStream into loadBytes and
                        // are detected again; stream and image are released in finally blocks even
                        // when saving fails.
                        int imageType = 5;
                        ByteBuffer2 stream = new ByteBuffer2();

                        try {
                            image.saveWithQuality(stream, imageType);
                            loadFromStream(stream);
                        } finally {
                            stream.close();
                        }
                    } finally {
                        image.dispose();
                    }
            }
        } else {
            // Null or empty input clears the stored bytes and keeps the source name.
            dataHolder.setBytes((byte[]) null);
        }

    }

    boolean hasData() {
        return getData() != null && getData().length > 0;
    }

    /**
     * Reads the whole linked source; any exception while opening or reading yields null, and an
     * opened stream is closed in finally.
     */
    byte[] readStream() {
        byte[] blob = null;

        try {
            ByteStream stream = StreamOpener.openStream(parentDoc, dataHolder.getText());

            try {
                blob = StringUtil.readAll(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }

            }
        } catch (Exception exc) {
        }

        return blob;
    }

    byte[] getData() {
        return dataHolder.getBytes();
    }

    ImageSize getDimensions() {
        if (size == null) {
            // Computed once and kept until the next non-empty loadBytes; without bytes it is 0 by
            // 0.
            size = hasData() ? new ImageSize(ByteSlicer.detectInfo(getData())) : new ImageSize(0, 0);
        }

        return size;
    }

    int getNormalizedSize() {
        return ImageUtils.normalize(getSize());
    }

    String getSourceName() {
        return dataHolder.getText();
    }

    boolean hasAnyData() {
        return hasData() || isValidName();
    }

    boolean isValidName() {
        return StringUtil.isNotBlank(dataHolder.getText());
    }

    /**
     * True when a name is present but no bytes are embedded, so the picture exists only by
     * reference.
     */
    boolean isLinkOnly() {
        return isValidName() && !hasData();
    }

    /**
     * Stored bytes come first, then the linked source, then StringUtil's empty bytes when reading
     * gives null.
     */
    byte[] getDataOrDefault() throws IOException {
        byte[] blob = getData();
        if (!isNotEmpty(blob)) {
            blob = readOrDefault();
        }

        return blob;
    }
}
