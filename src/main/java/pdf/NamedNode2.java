package pdf;

import java.net.URL;

public abstract class NamedNode2 extends SourceNode {
    protected char[] buffer;
    protected int bufferStart;
    long startPos = 0;
    int lineNo = 1;
    int columnNo = 0;
    int endPos = 0;
    transient SourceSpan cachedSpan = null;

    /**
     * The name of this node.
     */
    final String name;

    /** The namespace of the element. */
    final String namespace;
    protected URL url;

    protected NamedNode2(SourceNode parent, String iri, String mediaType, String name,
        URL url) {
        super(parent, iri);
        this.name = name;
        this.namespace = mediaType;
        this.url = url;
    }

    @Override
    public final SourceSpan createSpan(long line, int column, int length) {
        SourceSpan parentSpan = null;

        if (parent != null) {
            // cachedSpan is filled only on the first call, but the returned span always uses a
            // fresh parent.currentSpan().
            if (cachedSpan == null) {
                cachedSpan = parent.currentSpan();
            }

            parentSpan = parent.currentSpan();
        }

        return new SourceSpan(parentSpan, getNamespace(), getName(), (int) line, column,
            length);
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public void saveState(CharScanner in) {
        // These field names do not match the scanner's. lineNo holds columnNumber and columnNo holds
        // markPosition. restoreState must stay the exact mirror of this mapping.
        endPos = in.position;
        startPos = in.totalChars;
        lineNo = in.columnNumber;
        columnNo = in.markPosition;
    }

    @Override
    protected final SourceSpan currentSpan() {
        // For example, startPos 100, endPos 5 and columnNo 2 give a line argument of 104 and a
        // length of 4.
        return createSpan(startPos + endPos - 1, lineNo,
            (endPos - columnNo) + 1);
    }

    @Override
    public void restoreState(CharScanner in) {
        // buffer and bufferStart are not captured by saveState; they carry whatever the
        // subclass assigned.
        in.buffer = buffer;
        in.lineNumber = bufferStart;
        in.position = endPos;
        in.totalChars = startPos;
        in.columnNumber = lineNo;
        in.markPosition = columnNo;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }
}
