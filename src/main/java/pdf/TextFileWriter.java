package pdf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes text to a file in UTF-8 without a byte order mark. The file is created, or emptied when
 * it exists, as the writer opens; close must be called to flush and release it.
 */
public class TextFileWriter {

    private final Writer writer;

    public TextFileWriter(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        this.writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8);
    }

    public void write(String text) throws IOException {
        if (text != null) {
            writer.write(text);
        }
    }

    public void flush() throws IOException {
        writer.flush();
    }

    public void close() throws IOException {
        writer.close();
    }
}
