package pdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A font source that is a file on disk. The file is read each time a stream is opened.
 */
class FontFile extends DataSourceBase {
    private final String path;

    FontFile(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }

    /**
     * A file that cannot be read throws IllegalStateException.
     */
    @Override
    public ByteStream openStream() {
        try {
            return new ByteBuffer2(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read font file: " + path, e);
        }
    }

    @Override
    public boolean hasData() {
        return new File(path).isFile();
    }

    @Override
    public int getLength() {
        return (int) new File(path).length();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FontFile && ((FontFile) obj).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
