/*
 * Reads a table of positions from the header table offset and length and returns ranges between
 * neighbouring positions, addressed directly or as groups of six after the first six.
 */
package app.rtf;

class TableColumnRanges extends Plcf {
    private boolean isAtEnd() {
        // True when the count is exactly 8 more than six times tableIndex; e.g. tableIndex 0 with
        // 8 positions.
        return this.tableIndex * 6 + 6 + 1 + 1 == this.getPositionCount();
    }

    private SpanRange computeRange(int index) {
        int lastIndex = this.getPositionCount() - 1;
        if (this.isAtEnd()) {
            lastIndex--;
        }
        // The highest usable index is count - 2, or count - 3 at the end, and past it null is
        // returned. When not at the end, the range at that highest index has its end reduced by
        // one.
        if (index <= --lastIndex) {
            SpanRange range = new SpanRange(this.getPositionAt(index), this.getPositionAt(index + 1));
            if (index == lastIndex && !this.isAtEnd()) {
                range.setEnd(range.getEnd() - 1);
            }
            return range;
        } else {
            return null;
        }
    }

    @Override
    int write(pdf.BinaryWriter writer) {
        return this.size() > 6 ? super.write(writer) : 0;
    }

    SpanRange getRangeForGroup(int group, int offset) {
        return this.computeRange(group * 6 + 6 + offset);
    }

    SpanRange getRangeAt(int index) {
        return this.computeRange(index);
    }

    TableColumnRanges(FileInformationBlock fib, pdf.BinaryReader reader, int tableIndex) {
        this();
        this.tableIndex = tableIndex;
        super.readPlcf(reader, fib.headerTableOffset, fib.headerTableLength);
    }

    TableColumnRanges() {
        super(0);
    }

    private int tableIndex;
}
