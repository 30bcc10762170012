package pdf;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time of day to the millisecond, kept either as local time or as universal time (UTC).
 * EMPTY (also DEFAULT, NONE, NULL_DATE, UNSET, ZERO) is the first day of year 1, standing for
 * "no date".
 */
public final class DateTime {

    public static final DateTime EMPTY = new DateTime(1, 1, 1);
    public static final DateTime DEFAULT = EMPTY;
    public static final DateTime NONE = EMPTY;
    public static final DateTime NULL_DATE = EMPTY;
    public static final DateTime UNSET = EMPTY;
    public static final DateTime ZERO = EMPTY;

    private final LocalDateTime value;
    private final boolean universal;

    public DateTime(int year, int month, int day) {
        this(year, month, day, 0, 0, 0, 0);
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this(LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000), false);
    }

    private DateTime(LocalDateTime value, boolean universal) {
        this.value = value;
        this.universal = universal;
    }

    /**
     * The local date and time of the instant.
     */
    public static DateTime fromDate(Date date) {
        return new DateTime(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()), false);
    }

    /**
     * The time from b to a, taken on the clock each one shows (local or universal alike).
     */
    public static Interval minus(DateTime a, DateTime b) {
        return Interval.ofMilliseconds(java.time.Duration.between(b.value, a.value).toMillis());
    }

    /**
     * The date that interval after date shows, local or universal as date is.
     */
    public static DateTime plus(DateTime date, Interval interval) {
        return new DateTime(date.value.plus(java.time.Duration.ofMillis(interval.toMilliseconds())), date.universal);
    }

    public static DateTime now() {
        return new DateTime(LocalDateTime.now(), false);
    }

    /**
     * The same instant in universal time; a value that already is universal comes back as it is.
     */
    public DateTime toUniversal() {
        if (universal) {
            return this;
        }
        return new DateTime(value.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                .toLocalDateTime(), true);
    }

    /**
     * The same instant in local time; a local value comes back as it is.
     */
    public DateTime toLocal() {
        if (!universal) {
            return this;
        }
        return new DateTime(value.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault())
                .toLocalDateTime(), false);
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    /**
     * The same day at midnight, the time of day dropped.
     */
    public DateTime getDate() {
        return new DateTime(value.toLocalDate().atStartOfDay(), universal);
    }

    public int getHour() {
        return value.getHour();
    }

    public int getMinute() {
        return value.getMinute();
    }

    public int getSecond() {
        return value.getSecond();
    }

    public int getMillisecond() {
        return value.getNano() / 1000000;
    }

    /**
     * 0 for Sunday through 6 for Saturday.
     */
    public int getDayOfWeek() {
        return value.getDayOfWeek().getValue() % 7;
    }

    /**
     * Formats with a java.time pattern ("yyyy-MM-dd'T'HH:mm:ss"), English names; Z prints the
     * zone offset, +0000 for a universal value.
     */
    public String format(String pattern) {
        return value.atZone(universal ? ZoneOffset.UTC : ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /**
     * The date alone, as yyyy-MM-dd.
     */
    public String toDateString() {
        return format("yyyy-MM-dd");
    }

    public static boolean areEqual(DateTime a, DateTime b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Values compare by date and time alone, whether local or universal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DateTime && value.equals(((DateTime) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }
}
