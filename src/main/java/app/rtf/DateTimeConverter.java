/*
 * Static conversions between doubles and ints, scaled by 10000 or by quarter points, plus packing
 * of a DateTime into one int. The packed int holds bit fields for minute, hour, day, month, year
 * minus 1900 and weekday. decodeDateTime reverses the packing except for the weekday, and maps 0
 * to DateTime.EMPTY.
 */
package app.rtf;

import pdf.DateTime;
import pdf.StringUtil;
import pdf.Angles;

class DateTimeConverter
{
    static int toFixedPoint(double value)
    {
        // The cast truncates toward zero, so 1.23456 gives 12345.
        return (int) (value * 10000);
    }

    static int encodeDateTime(DateTime dt)
    {
        int period = 0;
        // Minute occupies bits 0 through 5; with hour 10 and minute 30 the low bits hold 30 + (10
        // << 6) = 670.
        int serial = dt.getMinute();
        serial |= dt.getHour() << 6; // Bits 6 through 10 = hour (0 to 23).
        serial |= dt.getDay() << 11; // Bits 11 through 15 = day (1 to 31).
        serial |= dt.getMonth() << 16; // Bits 16 through 19 = month (1 to 12) (1 = January and 12 = December).
        serial |= (dt.getYear() - 1900) << 20; // Bits 20 through 28 = year - 1900. Therefore, only values 0 through 511 can be represented, corresponding to 1900 through 2411
        int weekday = checkDayOfWeek(dt.getDayOfWeek()); // Bits 29 through 31 = weekday (0 to 6).
        period |= weekday << 29;
        period |= serial;
        return period;
    }

    static DateTime decodeDateTime(int serial)
    {
        // A zero serial is read as no date rather than decoded into fields.
        if (serial == 0) return DateTime.EMPTY;
        int minute = serial & 0x3F;
        int hour = (serial >> 6) & 0x1F;
        int day = (serial >> 11) & 0x1F;
        int month = (serial >> 16) & 0xF;
        int year = ((serial >> 20) & 0x1FF) + 1900;
        return StringUtil.createDate(year, month, day, hour, minute, 0, 0);
    }

    static double fixedPointToDouble(int value)
    {
        return (double) value / 10000;
    }

    static int doubleToQuarterPoints(double points)
    {
        return Angles.toTwentiethPoints(points / 4);
    }

    static double quarterPointsToDouble(int points)
    {
        return Angles.twentiethsToDouble(points)*4;
    }

    private static int checkDayOfWeek(int dayOfWeek)
    {
        // Only 0 to 6 pass, which keeps the weekday within the three top bits; any other value
        // throws.
        switch (dayOfWeek)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                throw new IllegalStateException("Unknown day of week.");
        }
    }
}
