/*
 * Formats numbers, booleans and colours into short text tokens, and wraps binary image data in a
 * header with compression. The length, fixed-point, percent and millimetre formatters write zero
 * as a plain "0". Most Object overloads turn null into a null result, so callers can skip absent
 * values. buildOfficeBinary and stripBinaryHeader form a pair: one prepends a padded header and
 * the ten gzip bytes, and the other inflates the data and drops the first 512 bytes.
 */
package app.rtf;

import java.util.HashMap;

import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.ByteTransform;
import pdf.CrcCalculator;
import pdf.Encoding;
import pdf.MetafileBounds;
import pdf.MathUtils;
import pdf.MessageFormatter;
import pdf.Point;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;

class OfficeFormatter
{
    // gzip member header placed in front of the compressed data
    private static byte[] gzipMagic = { 31, -117, 8, 0, 0, 0, 0, 0, 2, 11 };

    /**
     * Scales by 2^24 (16777216) and rounds, so "1.5" gives 25165824; formatFixedPoint divides by
     * the same factor to go back.
     */
    static int parseFixedPoint(final String s) {
        return StringUtil.round(ValueFormats.parseDoubleOrZero(s) * 1.6777216E7);
    }

    /**
     * Whole multiples of 72 points are written in inches, so 144 becomes 2 with "in". A value such
     * as 36 is not a multiple and is written as 36 with "pt".
     */
    static String formatLength(final double pts) {
        if (pts == 0.0) {
            return "0";
        }
        if (pts % 72.0 == 0.0) {
            return ValueFormats.formatNumber(pts / 72.0, false, false) + "in";
        }
        return ValueFormats.formatNumber(pts, false, false) + "pt";
    }

    /**
     * With b false the value is rounded by MathUtils.round and written as an integer with no unit.
     */
    static String formatLengthOrPlain(final double n, final boolean b) {
        if (b) {
            return formatLength(n);
        }
        return ValueFormats.formatInt((int)MathUtils.round(n));
    }

    static String formatLengthPair(final double n, final double n2, final boolean b) {
        return MessageFormatter.format("{0},{1}", new Object[] { formatLengthOrPlain(n, b), formatLengthOrPlain(n2, b) });
    }

    static String formatInt(final int n) {
        return formatLength(Angles.emuIntToPoints(n));
    }

    static String formatBoolObject(final Object o) {
        if (o == null) {
            return null;
        }
        return formatBoolean((boolean)o);
    }

    static String formatDoubleObject(final Object o, final boolean b) {
        if (o == null) {
            return null;
        }
        return formatLengthOrPlain((double)o, b);
    }

    static String formatIntObject(final Object o) {
        if (o == null) {
            return null;
        }
        return formatFixedInt((int)o);
    }

    /**
     * Returns null when o equals the default b, so only a differing flag gets written. Unlike the
     * overloads above it has no null check, so o must not be null: unboxing null throws a
     * NullPointerException.
     */
    static String formatBooleanObject(final Object o, final boolean b) {
        final boolean boolean1 = (boolean)o;
        if (boolean1 != b) {
            return formatBoolean(boolean1);
        }
        return null;
    }

    static String formatSideLengths(final HashMap map) {
        final StringBuilder sb = new StringBuilder();
        // keys 129..132 each give one slot; a missing key leaves the slot empty
        for (int i = 129; i <= 132; ++i) {
            if (map.get(i) != null) {
                sb.append(formatLength(Angles.emuIntToPoints((Integer)map.get(i))));
            }
            sb.append(',');
        }
        // Trailing empty slots are removed by trimming the trailing commas. With only key 129 set
        // the result is one length with no commas; with only key 131 set it is two leading commas
        // followed by the length.
        return MessageFormatter.trimEnd(sb.toString(), ',');
    }

    static String formatBoolean(final boolean b) {
        return b ? "t" : "f";
    }

    static String formatFixedInt(final int n) {
        if (n == 0) {
            return "0";
        }
        // Multiples of 16384, a quarter of 65536, are printed as the fraction n / 65536, so 32768
        // gives 0.5. Any other value keeps its raw count with an "f" suffix, so 100 gives "100f".
        if (n % 16384 == 0) {
            return ValueFormats.formatNumber(n / 65536.0, false, false);
        }
        return Integer.toString(n) + "f";
    }

    static String formatPageSize(final Point point) {
        return MessageFormatter.format("{0},{1}", new Object[] { ValueFormats.formatInt(point.getX()), ValueFormats.formatInt(point.getY()) });
    }

    static String formatCssStyle(final CssStyle cssStyle) {
        return cssStyle.toCssString(false).replace("; ", ";");
    }

    static String formatStyleKey(final LineStyle lineStyle) {
        if (lineStyle == null || !lineStyle.isStyled()) {
            return "";
        }
        return ColorCodec.toWordMl(lineStyle.getLineCap());
    }

    static String encodeXmlChars(final DrawingShape baseShape) {
        // For shape id 1025 this gives "_x0000_s1025" when isVisibleAtStart is false, with "i" in
        // place of "s" when it is true.
        return MessageFormatter.format("_x0000_{0}{1}", new Object[] { baseShape.isVisibleAtStart() ? "i" : "s", ValueFormats.formatInt(baseShape.getShapeId()) });
    }

    private static boolean hasGzipHeader(final byte[] array) {
        // Only the first four of the ten prefix bytes are compared, and the array must hold at
        // least four bytes or indexing throws.
        for (int i = 0; i < 4; ++i) {
            if (array[i] != OfficeFormatter.gzipMagic[i]) {
                return false;
            }
        }
        return true;
    }

    static int parseEncodedInt(final String s) {
        // The result is a checksum of the text after '#' is trimmed, not its numeric value, so
        // "#1" and "1" give the same number.
        return new CrcCalculator().compute(Encoding.getUnicode().getBytes(MessageFormatter.trim(s, '#')));
    }

    static String formatMillimetersInt(final int n) {
        return formatMillimeters(Angles.thirtySixThousandthsToDouble(n));
    }

    static String formatFixedDouble(final int n) {
        final double fromFixedPoint = Angles.fromFixedPoint(n);
        // A whole-number result is written bare. Otherwise the raw fixed value n is written with
        // "fd", not the converted fraction.
        if (fromFixedPoint == MathUtils.round(fromFixedPoint)) {
            return ValueFormats.formatInt((int)fromFixedPoint);
        }
        return ValueFormats.formatInt(n) + "fd";
    }

    static String formatFixedPoint(final int n) {
        return ValueFormats.formatDoubleCompact(n / 1.6777216E7);
    }

    static String formatPercent(final int n) {
        if (n == 0) {
            return "0";
        }
        return ValueFormats.formatInt(n) + "%";
    }

    static String formatMillimeters(final double n) {
        if (n == 0.0) {
            return "0";
        }
        return ValueFormats.formatDoubleFixed(n) + "mm";
    }

    static byte[] buildOfficeBinary(final byte[] array) throws Exception {
        final ByteBuffer2 byteBuffer2 = new ByteBuffer2();
        final BinaryWriter binaryWriter = new BinaryWriter(byteBuffer2);
        final String s = "MSOFFICE9.0";
        for (int i = 0; i < 11; ++i) {
            binaryWriter.writeByte((byte)s.charAt(i));
        }
        binaryWriter.writeLowInt((long)array.length);
        final MetafileBounds slice = MetafileBounds.of(array);
        binaryWriter.writeInt(slice.getLeft());
        binaryWriter.writeInt(slice.getTop());
        binaryWriter.writeInt(slice.getRight());
        binaryWriter.writeInt(slice.getBottom());
        binaryWriter.writeInt(slice.getSizeX());
        binaryWriter.writeInt(slice.getSizeY());
        binaryWriter.writeLowInt(0L);
        binaryWriter.writeShortFromInt(65024);
        // If writeLowInt and writeInt each write four bytes and writeShortFromInt two, the header
        // totals 11 + 4 + 24 + 4 + 2 + 467 = 512 bytes, the amount stripBinaryHeader drops.
        for (int j = 0; j < 467; ++j) {
            binaryWriter.writeByte((byte)0);
        }
        binaryWriter.writeBytes(array);
        // The whole buffer, header included, is transformed and given the gzip prefix.
        return prependGzipMagic(byteBuffer2.toArray());
    }

    static byte[] prependGzipMagic(final byte[] array) throws Exception {
        final byte[] compressData = ByteTransform.transform(array, 0);
        final byte[] dest = new byte[compressData.length + OfficeFormatter.gzipMagic.length];
        // The transformed data goes after the ten prefix bytes, so the result is exactly ten bytes
        // longer than compressData.
        System.arraycopy(compressData, 0, dest, OfficeFormatter.gzipMagic.length, compressData.length);
        for (int i = 0; i < OfficeFormatter.gzipMagic.length; ++i) {
            dest[i] = OfficeFormatter.gzipMagic[i];
        }
        return dest;
    }

    static byte[] stripBinaryHeader(final byte[] array) {
        final byte[] inflateIfGzipped = inflateIfGzipped(array);
        // The inflated data must be at least 512 bytes long; otherwise the array length is
        // negative and the allocation throws.
        final byte[] dest = new byte[inflateIfGzipped.length - 512];
        System.arraycopy(inflateIfGzipped, 512, dest, 0, dest.length);
        return dest;
    }

    static byte[] inflateIfGzipped(final byte[] array) {
        if (hasGzipHeader(array)) {
            // Skips the ten prefix bytes written by prependGzipMagic before inflating the rest.
            return ByteTransform.transform(new ByteBuffer2(array, 10, array.length - 10), 0, 0);
        }
        return array;
    }

    static String formatColumnWidths(final ColorEntry2[] array) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            String s;
            // The first entry is labelled 0 and the last 1, whatever their index, and the entries
            // between use formatFixedInt(index). With three entries and a middle index of 32768
            // the text is "0 c0;0.5 c1;1 c2", where c0 to c2 are the ColorCodec colours. A single
            // entry takes only this branch.
            if (i == 0) {
                s = MessageFormatter.format("{0} {1};", new Object[] { 0, ColorCodec.toWordMl(array[i].color) });
            }
            else {
                final int n = array.length - 1;
                final Object[] array2 = new Object[2];
                if (i == n) {
                    array2[0] = 1;
                    array2[1] = ColorCodec.toWordMl(array[i].color);
                    s = MessageFormatter.format("{0} {1};", array2);
                }
                else {
                    array2[0] = formatFixedInt(array[i].index);
                    array2[1] = ColorCodec.toWordMl(array[i].color);
                    s = MessageFormatter.format("{0} {1};", array2);
                }
            }
            sb.append(s);
        }
        // Drops the final ';' so the entries are separated rather than terminated; an empty array
        // gives "".
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1 + 0);
        }
        return "";
    }
}
