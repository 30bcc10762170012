package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ValueFormatsTest {

    @Test
    public void isoDateTimesParseWithFractionAndFormatBack() {
        DateTime date = ValueFormats.parseDateTime("2006-01-05T19:09:01.5");
        assertEquals(2006, date.getYear());
        assertEquals(5, date.getDay());
        assertEquals(19, date.getHour());
        // ".5" is half a second.
        assertEquals(500, date.getMillisecond());
        assertEquals("2006-01-05T19:09:01Z", ValueFormats.formatIsoDateTime(date));
        assertEquals("20060105190901Z", ValueFormats.formatCompactDateTime(date));
        // Text that is not in the fixed layout gives the EMPTY instance itself.
        assertSame(DateTime.EMPTY, ValueFormats.parseDateTime("2006/01/05 19:09"));
        assertSame(DateTime.EMPTY, ValueFormats.parseDateTime(null));
    }

    @Test
    public void hexAndIntegerTextConversions() {
        // Spaces are skipped: 0x0A0B.
        assertEquals(2571, ValueFormats.parseHex("0A 0B"));
        assertEquals("000012AB", ValueFormats.formatHex8(0x12AB));
        // The number is rounded, halves to even.
        assertEquals(2, ValueFormats.parseIntLenient("2.5e0"));
        // Unparsable text: 0 from the lenient parser, Integer.MIN_VALUE from the rounding one.
        assertEquals(0, ValueFormats.parseIntLenient("abc"));
        assertEquals(Integer.MIN_VALUE, ValueFormats.parseIntRounded("abc"));
    }
}
