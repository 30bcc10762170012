/*
 * Packs a date and time into one int, bit-field style, and unpacks it. Minutes take bits 0–5,
 * hours 6–10, day 11–15, month 16–19, years since 1900 bits 20–28, and the day of week bits 29 and
 * up. An encoded 0 and the EMPTY date stand for each other.
 */
package app.rtf;

class DateTimeCodec {

  static pdf.DateTime decode(int encoded) {
    if (encoded == 0) {
      return pdf.DateTime.EMPTY;
    }
    return pdf.StringUtil.createDate(
        ((encoded & 0x1FF00000) >> 20) + 1900, // year
        (encoded & 0xF0000) >> 16, // month
        (encoded & 0xF800) >> 11, // day
        (encoded & 0x7C0) >> 6, // hour
        encoded & 0x3F, // minute
        0,
        0);
  }

  static pdf.DateTime read(pdf.BinaryReader in) {
    return decode(in.readInt());
  }

  static void write(pdf.DateTime local, pdf.BinaryWriter out) {
    out.writeInt(encode(local));
  }

  /**
   * Non-empty values are converted to local time before packing, so the stored fields are local.
   */
  static void writeOrEmpty(pdf.DateTime value, pdf.BinaryWriter out) {
    write(
        pdf.DateTime.areEqual(value, pdf.DateTime.EMPTY)
            ? pdf.DateTime.EMPTY
            : value.toLocal(),
        out);
  }

  static int encode(pdf.DateTime d) {
    if (d.getYear() < 1900) {
      return 0;
    }
    int result =
        d.getMinute() // minute
            | d.getHour() << 6 // hour
            | d.getDay() << 11 // day
            | d.getMonth() << 16 // month
            | (d.getYear() - 1900) << 20; // year
    // decode masks the year with 0x1FF00000, so the day-of-week bits are dropped on the way back.
    return result | d.getDayOfWeek() << 29; // day of week
  }
}
