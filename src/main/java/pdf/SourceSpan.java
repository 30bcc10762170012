package pdf;

/**
 * A position in a source, with the position in the source it was opened from (null for the
 * outermost one).
 */
public class SourceSpan implements SourceInfo {
    private final SourceSpan parent;
    private final String publicId;
    private final String systemId;
    private final int charOffset;
    private final int line;
    private final int column;

    public SourceSpan(SourceSpan parent, String publicId, String systemId, int charOffset, int line, int column) {
        this.parent = parent;
        this.publicId = publicId;
        this.systemId = systemId;
        this.charOffset = charOffset;
        this.line = line;
        this.column = column;
    }

    public SourceSpan getParent() {
        return parent;
    }

    @Override
    public int getLine() {
        return line;
    }

    @Override
    public String getSystemId() {
        return systemId;
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public int getCharOffset() {
        return charOffset;
    }

    /**
     * For example "[row,col {file.xml}]: [3,7]", followed by " from " and the parent's text.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[row,col");
        if (systemId != null) {
            text.append(" {").append(systemId).append('}');
        }
        text.append("]: [").append(line).append(',').append(column).append(']');
        if (parent != null) {
            text.append(" from ").append(parent);
        }
        return text.toString();
    }
}
