package pdf;

/**
 * Something declared under a name, with the place in its source where it was declared.
 */
public class NamedItem {
    protected final String name;
    protected final SourceInfo sourceInfo;

    public NamedItem(String name, SourceInfo sourceInfo) {
        this.name = name;
        this.sourceInfo = sourceInfo;
    }

    public String getName() {
        return name;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }
}
