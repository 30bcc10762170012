package pdf;

import java.net.URL;

/**
 * Scans an in-memory char array. bufferStart holds the end index, which is offset plus length.
 */
public final class CharArrayScanner extends NamedNode2 {
    final SourceInfo context;
    int position;
//~ Constructors ---------------------------------------------------------

    CharArrayScanner(SourceNode parent, String entityName, char[] chars, int offset, int length, SourceInfo context, URL docBase) {
        super(parent, entityName, context.getPublicId(), context.getSystemId(), docBase);
        this.buffer=chars;
        position =offset;
        bufferStart =offset+length;
        this.context=context;
    }
//~ Methods --------------------------------------------------------------

    @Override
    public boolean canFill(CharScanner scanner, int count) {
        // True only when at least count chars remain and a fill then succeeds.
        return scanner.position>= scanner.lineNumber &&
            bufferStart - position>=count && // have enough characters
             this.fill(scanner)>0;
    }

    @Override
    public int fill(CharScanner scanner) {
        if (buffer==null) {
            return -1;
        }
        int left=bufferStart - position;
        if (left<1) {
            return -1;
        }
        // Hands over the whole remainder in one fill and moves position to the end, so a second
        // fill returns -1.
        scanner.buffer=buffer;
        scanner.position= position;
        scanner.lineNumber=bufferStart;
        position =bufferStart;
        return left;
    }

    @Override
    public boolean isBuffered() {
        return true;
    }

    @Override
    protected void initState(CharScanner scanner) {
        scanner.columnNumber = context.getLine();
        scanner.totalChars = context.getCharOffset();
        // The scanner keeps the line in columnNumber and the row start in markPosition. A column of
        // 5 gives a row start of -4.
        scanner.markPosition = -context.getColumn() + 1;
    }

    @Override
    public void close() {
        // After close, fill always returns -1.
        buffer=null;
    }
}
