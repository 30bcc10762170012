package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.FileUtil;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.PdfName;
import pdf.StringUtil;
import pdf.TempFileStream;

/**
 * File-backed streams are made only when a temp directory is set; otherwise an in-memory buffer is
 * returned and not tracked.
 */
class TempFileSet {
    private ArrayList entries;
    private String tempPath;

    TempFileSet(ListBuilder builder) {
        this.entries = new ArrayList();
        this.tempPath = builder.context.getTempDirectory();
    }

    ByteStream openTempFile() {
        ByteStream ret;
        if (this.hasTempPath()) {
            // Each file is named from PdfName.nextName with a ".tmp" suffix inside the temp
            // directory.
            String name = PathUtil.join(this.tempPath, MessageFormatter.format("{0}.tmp", new Object[]{PdfName.nextName()}));
            TempFileStream file = new TempFileStream(name, 2, 3);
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
     * Each stream is flushed before its file is deleted. The list is not cleared, so a second call
     * repeats the deletes, and an exception stops the rest.
     */
    void deleteTempFiles() throws IOException {
        Iterator iterator = this.entries.iterator();

        while (iterator.hasNext()) {
            TempFileEntry temp = (TempFileEntry) iterator.next();
            temp.getFile().flush();
            FileUtil.delete(temp.getPath());
        }

    }

    private class TempFileEntry {
        private TempFileStream file;
        private String path;

        TempFileEntry(TempFileStream file, String path) {
            this.file = file;
            this.path = path;
        }

        public TempFileStream getFile() {
            return this.file;
        }

        public String getPath() {
            return this.path;
        }
    }
}
