package pdf;

/**
 * One token of a formula: its type code and the span of the source text it covers, from start
 * up to but not including end.
 */
class Token {
    private final int type;
    private final String source;
    private final int start;
    private final int end;

    Token(int type, String source, int start, int end) {
        this.type = type;
        this.source = source;
        this.start = start;
        this.end = end;
    }

    int getType() {
        return type;
    }

    String getText() {
        return source.substring(start, end);
    }

    @Override
    public String toString() {
        return type + ":" + getText();
    }
}
