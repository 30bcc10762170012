/*
 * Holds a resource's kind, name and URI, and loads the resource's bytes through a ResourceLoader,
 * using the name in preference to the URI when the name is not blank.
 */
package pdf;

class EmbeddedResource {
    private int kind;
    private String name = "";
    private String uri = "";

    /**
     * Copies the three fields into a new instance; the strings are shared, since String is
     * immutable.
     */
    public EmbeddedResource copy() {
        EmbeddedResource result = new EmbeddedResource();
        result.setKind(getKind());
        result.setName(getName());
        result.setUri(getUri());
        return result;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when both name and URI are blank, or when loading throws any Exception, so
     * callers must check for null. The name path calls tryLoadBytes, while the URI path calls
     * loadBytes.
     */
    public byte[] loadBytes(ResourceLoader loader) {
        byte[] bytes;

        try {
            if (StringUtil.isNotBlank(getName())) {
                bytes = loader.tryLoadBytes(getName());
            } else if (StringUtil.isNotBlank(getUri())) {
                bytes = loader.loadBytes(getUri());
            } else {
                bytes = null;
            }
        } catch (Exception exception) {
            bytes = null;
        }
        return bytes;
    }

    public int getKind() {
        return this.kind;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        // A null passed to setName becomes "" on the first read, so this getter never returns
        // null.
        if (this.name == null)
            this.name = "";
        return this.name;
    }

    public String getUri() {
        if (this.uri == null)
            this.uri = "";
        return this.uri;
    }
}
