package pdf;

/**
 * A span of time to the millisecond, as the difference of two DateTime dates or an amount to
 * add to one.
 */
public final class Interval {
    private final long milliseconds;

    private Interval(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public static Interval ofSeconds(long seconds) {
        return new Interval(seconds * 1000L);
    }

    public static Interval ofMilliseconds(long milliseconds) {
        return new Interval(milliseconds);
    }

    public long toMilliseconds() {
        return milliseconds;
    }

    /**
     * The whole span in seconds, with the milliseconds as a fraction.
     */
    public double toSeconds() {
        return milliseconds / 1000.0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Interval && ((Interval) o).milliseconds == milliseconds;
    }

    @Override
    public int hashCode() {
        return (int) (milliseconds ^ (milliseconds >>> 32));
    }
}
