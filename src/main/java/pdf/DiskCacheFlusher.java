/*
 * Writes cached resources into a directory. When the inherited stream map or file map holds
 * anything, it creates the directory if needed, then writes each stream entry and each cached file
 * to a file named after the last path component of its key or name.
 */
package pdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;

/**
 * Disk (file) cache flusher.
 *
 */
class DiskCacheFlusher extends ResourceCache {
    private String directory;

    DiskCacheFlusher(String directory, String mediaType) {
        super(mediaType);
        this.directory = directory;
    }

    void flush() throws IOException {
        // When both maps are empty, nothing happens, not even directory creation.
        if (getStreams().size() > 0 || getFiles().size() > 0) {
            if (!new File(directory).isDirectory()) {
                Files.createDirectories(Paths.get(directory));
            }
            for (Iterator i = getStreams().entrySet().iterator(); i.hasNext();) {
                Map.Entry o = (Map.Entry) i.next();
                String p = PathUtil.join(directory,
                        PathUtil.getFileName((String) o.getKey()));
                GlyphMapper cast = (GlyphMapper) o.getValue();
                FileStream stream = new FileStream(p, 2);
                // The finally block closes each output file even when writing fails; the exception
                // then stops the remaining entries.
                try {
                    cast.write(stream, true, false);
                } finally {
                    stream.close();
                }
            }
            for (Iterator i = getFiles().values().iterator(); i.hasNext();) {
                CachedFile o = (CachedFile) i.next();
                String p1 = PathUtil.join(directory,
                        PathUtil.getFileName(o.getName()));
                FileStream stream1 = new FileStream(p1, 2);
                try {
                    stream1.write(o.getData(), 0, o.getData().length);
                } finally {
                    stream1.close();
                }
            }
        }
    }
}
