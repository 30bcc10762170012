package pdf;

import java.net.URL;

/**
 * A source of XML characters (the document itself or an entity expanded in it). Sources nest:
 * each knows the source it was opened from, so locations can name the whole chain.
 */
public abstract class SourceNode {
    /**
     * The source this one was opened from; null for the outermost one.
     */
    protected final SourceNode parent;

    /**
     * The name of the entity this source expands, or null for the document.
     */
    protected final String entityName;

    protected SourceNode(SourceNode parent, String entityName) {
        this.parent = parent;
        this.entityName = entityName;
    }

    public SourceNode getParent() {
        return parent;
    }

    public String getEntityName() {
        return entityName;
    }

    public abstract String getName();

    public abstract URL getUrl();

    /**
     * The location of a span of this source, linked to its parent's current location.
     */
    public abstract SourceSpan createSpan(long line, int column, int length);

    /**
     * The location the scanner has reached in this source.
     */
    protected abstract SourceSpan currentSpan();

    /**
     * Sets up a fresh scanner's line and offset counters for reading this source.
     */
    protected abstract void initState(CharScanner scanner);

    /**
     * Restores the scanner's position from the one this source saved.
     */
    public abstract void restoreState(CharScanner scanner);

    /**
     * Saves the scanner's position into this source, for when the scanner moves on to another
     * one.
     */
    public abstract void saveState(CharScanner scanner);

    /**
     * Hands the scanner its next chunk of characters; returns their count, or -1 at the end.
     */
    public abstract int fill(CharScanner scanner);

    /**
     * True when at least count more characters can be handed over in one piece.
     */
    public abstract boolean canFill(CharScanner scanner, int count);

    /**
     * True when all characters are already in memory.
     */
    public abstract boolean isBuffered();

    public abstract void close();
}
