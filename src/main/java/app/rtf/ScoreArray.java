/*
 * Adds two operations to a Plcf of IntPairBase entries: appending another array's entries at
 * shifted positions, and counting how many ranges cover each entry's position.
 */
package app.rtf;

class ScoreArray extends Plcf {
    ScoreArray(int capacity) {
        super(capacity);
    }

    /**
     * Positions move by shift, and each pair's end grows by this array's size taken before the
     * merge; with a size of 4, an end of 2 becomes 6.
     */
    void mergeShifted(ScoreArray other, int shift) {
        int count = this.size();

        for (int i = 0; i < other.size(); ++i) {
            IntPairBase pair = (IntPairBase) other.getObject(i);
            pair.end += count;
            this.addEntry(other.getPositionAt(i) + shift, pair);
        }

    }

    /**
     * Sets each pair's start to the number of non-empty ranges (starts[j], ends[j]) that hold its
     * position, stopping once a range starts after it. starts must therefore be ascending, and
     * both arrays at least as long as this one. Position 5 with ranges (0,10), (3,4), (6,9) gives
     * 1.
     */
    protected void computeSlack(ScoreArray starts, ScoreArray ends) {
        int count = this.size();

        for (int i = 0; i < count; ++i) {
            int position = this.getPositionAt(i);
            IntPairBase pair = (IntPairBase) this.getObject(i);
            pair.start = 0;

            for (int j = 0; j < count; ++j) {
                SpanRange range = new SpanRange(starts.getPositionAt(j), ends.getPositionAt(j));
                if (!range.isEmpty() && range.contains(position)) {
                    ++pair.start;
                }

                if (range.getStart() > position) {
                    break;
                }
            }
        }

    }
}
