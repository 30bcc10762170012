/*
 * Resolves the reference part of a table formula. CELL_PATTERN splits the formula into an optional
 * bookmark word and either a single cell or a start:end pair. The bookmark, or otherwise the
 * scanner's current table, supplies the table, and createRange turns the two references into
 * RangeCursors. evaluateRange passes the range out through out[0] and returns an Expression only
 * to end evaluation early, as an error text or a value. Iterating a range visits its cells row by
 * row, each row from the start column to the end column.
 */
package app.rtf;

import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.PatternReplacer;
import pdf.PathSegment;
import pdf.StringFlag;

// Cell range of a table formula, given as a single cell or as a range
// (A1:B3), optionally preceded by a bookmark name.
class FormulaRange implements ElementList2 {

    /**
     * Group 2 is the bookmark word, group 4 a single cell such as A1, and group 5 a range whose
     * ends, groups 6 and 7, are each a column, a row or a cell.
     */
    private static PatternReplacer CELL_PATTERN = 
        new PatternReplacer("^((\\w+)\\s+)?(([A-Z]+\\d+)|(([A-Z]+|\\d+|[A-Z]+\\d+):([A-Z]+|\\d+|[A-Z]+\\d+)))$", 
                            66);

    private RangeCursor start; 
    private RangeCursor end;

    static Expression evaluateRange(CharScanner scanner,
                                    String formula, 
                                    boolean validationOnly,
                                    ElementList2[] out)
        throws Exception
    {
        TableElement table = null;
        // Cleared first so that every early return leaves no range behind.
        out[0] = null;

        PathSegment matcher = CELL_PATTERN.match(formula);
        if (!matcher.isMatched()) {
            return null;
        }
        StringFlag bookmark = matcher.groups().group2(2);
        
        // A bookmark that resolves to a table supplies it; an error text or value from
        // resolveBookmark ends evaluation here.
        if (bookmark.isFlag()) {
            TableElement[] tmptable = new TableElement[1];
            Expression ex = resolveBookmark(scanner,
                                            bookmark.getText(),
                                            tmptable);
            table = tmptable[0];
            if (ex!=null) {
                return ex;
            }
        }

        // Without a bookmark table the scanner's current table is used; outside any table the
        // formula gives an error text.
        if (table == null) {
            if (scanner.getCharStyle() == null) {
                return new StringToken("!The Formula Not In Table");
            }
            table = scanner.getCharStyle();
        }

        StringFlag entireCellRange = matcher.groups().group2(4);
        if (entireCellRange.isFlag()) {
            // A single cell uses its text for both ends, so the range holds one cell.
            out[0] = createRange(table, entireCellRange.getText(), entireCellRange.getText());
        }
        else if (matcher.groups().group2(5).isFlag()) {
            out[0] = createRange(table, matcher.groups().group2(6).getText(), matcher.groups().group2(7).getText());
        }
        // After a match one of groups 4 and 5 has matched, so out[0] is set here. When
        // validationOnly is false, a range of more than one cell gives a syntax error text while
        // out[0] still holds the range.
        if (!validationOnly && !out[0].isSingleCell()) {
            return new StringToken("!Syntax Error");
        }

        return null;
    }

    private static Expression resolveBookmark(CharScanner scanner,
                                              String name,
                                              TableElement[] table)
        throws Exception
    {
        table[0] = null;
        Bookmark bookmark = scanner.getContext().getDocument().createIterator().getHeaders().findBookmark(name);
        if (bookmark==null) {
            return new StringToken(MessageFormatter.format("!Undefined Bookmark, {0}", 
                                                 new Object[] {name.toUpperCase()}));
        }
        // Type 5 ancestors give the tables that hold the bookmark's start and end.
        TableElement t1 = (TableElement)bookmark.getBookmarkStart().getAncestorOfType(5);
        TableElement t2 = (TableElement)bookmark.getBookmarkEnd().getAncestorOfType(5);
        boolean isStartCell = (t1!=null);
        // The end also counts as in a table when its block directly follows the start's table.
        boolean isEndCell = (t2!=null ||
                             bookmark.getBookmarkEnd().getParentBlock().getPreviousSibling() == t1);
        if (!isStartCell && !isEndCell) {
            return new StringToken(MessageFormatter.format("!{0} Is Not In Table", 
                                                 new Object[] {name}));
        }
        // When only the end lies in a table, the result is the number 0.
        if (!isStartCell) {
            return new NumberValue(0.0);
        }
        table[0] = t1;
        return null;
    }

    private static ElementList2 createRange(TableElement table,
                                            String start,
                                            String end)
    {
        return new FormulaRange(RangeCursor.fromReference(table, start, 0), 
                                RangeCursor.fromReference(table, end, Integer.MAX_VALUE));
    }

    FormulaRange(RangeCursor start, RangeCursor end) {
        this.start = start; 
        this.end = end; 
    }

    @Override
    public RangeCursor getStart() {
        return start;
    }

    @Override
    public RangeCursor getEnd() {
        return end;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isSingleCell() {
        return RangeCursor.sameCell(start, end);
    }

    @Override
    public Iterator iterator() {
        return new RangeIterator(this);
    }

    private class RangeIterator implements Iterator {
        private RangeCursor current;
        private boolean started;
        private ElementList2 range;
        
        RangeIterator(ElementList2 range) {
            this.range = range;
        }

        /**
         * hasNext moves the cursor itself, so call it once before each next: a second call skips a
         * cell, and next before any hasNext returns null. Example for B1:C2: B1, C1, then past C
         * the column resets to 0, the row moves to 2 and advanceColumn reaches B2, then C2. Past
         * C2, row 3 exceeds the end row and iteration stops.
         */
        @Override
        public boolean hasNext() {
            boolean success;
            if (started) {
                success = current.advanceColumn(1);
            }
            else {
                started = true;
                // Works on a copy, so the range's own start cursor never moves.
                current = range.getStart().copy();
                success = current.hasCell();
            }
            if (success && current.getColumn() <= range.getEnd().getColumn()) {
                return true;
            }
            current.setColumn(0);
            while (current.advanceRow(1) &&
                   current.getRow() <= range.getEnd().getRow()) 
            {
                // A row in which the start column cannot be reached is passed over.
                if (current.advanceColumn(range.getStart().getColumn())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object next() {
            return started ? current.getCell(): null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
