/*
 * Hands out scratch streams for a ListBuilder. When the builder context's name has text, it is
 * used as a directory and each stream is a new file there; otherwise each is an in-memory
 * ByteBuffer2. Every file is recorded with its path so deleteTempFiles can flush, close and delete
 * it later. In-memory streams are not recorded.
 */
package app.rtf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;

import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.FileUtil;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.Guid;
import pdf.StringUtil;
import pdf.FileStream;

class TempFileSet {
    private ArrayList entries;
    private String tempPath;

    TempFileSet(ListBuilder builder) {
        this.entries = new ArrayList();
        this.tempPath = builder.context.getName();
    }

    ByteStream openTempFile() {
        ByteStream ret;
        if (this.hasTempPath()) {
            // Each file is named from Guid.generate with a ".tmp" suffix inside the temp
            // directory.
            String name = PathUtil.join(this.tempPath, MessageFormatter.format("{0}.tmp", new Object[]{Guid.generate()}));
            FileStream file;
            try {
                // Mode 2 creates or truncates the file; access 3 reads and writes.
                file = new FileStream(name, 2, 3);
            } catch (IOException ex) {
                // Wrapped unchecked so openTempFile declares no checked exception.
                throw new UncheckedIOException(ex);
            }
            ret = file;
            ListUtils.append(this.entries, new TempFileEntry(file, name));
        } else {
            ret = new ByteBuffer2();
        }

        return ret;
    }

    boolean hasTempPath() {
        return StringUtil.hasText(this.tempPath);
    }

    /**
     * An IOException from any entry ends the loop at that entry. Entries are never removed, so
     * calling again revisits the same files.
     */
    void deleteTempFiles() throws IOException {
        Iterator iterator = this.entries.iterator();

        while (iterator.hasNext()) {
            TempFileEntry temp = (TempFileEntry) iterator.next();
            temp.getFile().flush();
            temp.getFile().close();
            FileUtil.delete(temp.getPath());
        }

    }

    private class TempFileEntry {
        private FileStream file;
        private String path;

        TempFileEntry(FileStream file, String path) {
            this.file = file;
            this.path = path;
        }

        public FileStream getFile() {
            return this.file;
        }

        public String getPath() {
            return this.path;
        }
    }
}
