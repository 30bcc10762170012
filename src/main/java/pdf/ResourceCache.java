package pdf;

import java.util.LinkedHashMap;

/**
 * The fonts and other files a document refers to, collected while it is written and kept until
 * they are written out, in the order added. A later entry under the same name replaces the
 * earlier one.
 */
abstract class ResourceCache {
    private final String mediaType;
    private final LinkedHashMap streams = new LinkedHashMap();
    private final LinkedHashMap files = new LinkedHashMap();

    protected ResourceCache(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * The content type the cached resources are written under.
     */
    String getMediaType() {
        return mediaType;
    }

    void addFont(String name, GlyphMapper font) {
        streams.put(name, font);
    }

    void addFile(CachedFile file) {
        files.put(file.getName(), file);
    }

    /**
     * The fonts by name.
     */
    LinkedHashMap getStreams() {
        return streams;
    }

    /**
     * The files by name.
     */
    LinkedHashMap getFiles() {
        return files;
    }
}
