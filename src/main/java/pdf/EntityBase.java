package pdf;

import java.net.URL;

/**
 * A declared entity: where it was declared, its name and the base URL of its declaration. A
 * subclass says where its replacement text comes from and opens it as a source.
 */
public abstract class EntityBase {
    protected final SourceInfo location;
    /**
     * The name the entity is declared under.
     */
    protected final String systemId;
    protected final URL url;

    protected EntityBase(SourceInfo location, String systemId, URL url) {
        this.location = location;
        this.systemId = systemId;
        this.url = url;
    }

    /**
     * True when the replacement text is part of the declaration itself.
     */
    public abstract boolean isInternal();

    public abstract boolean isExternal();

    public abstract String getSystemId();

    public abstract String getPublicId();

    /**
     * The replacement text, or null when it is not in memory.
     */
    public abstract String getText();

    public abstract String getXmlVersion();

    /**
     * Opens the replacement text as a source nested in parent; loader fetches external text.
     */
    public abstract SourceNode evaluate(SourceNode parent, ResourceLoader loader, ReaderContext config, int xmlVersion);
}
