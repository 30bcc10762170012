package app.rtf;

import pdf.ArgbColor;
import pdf.MessageFormatter;
import pdf.StringUtil;

/**
 * Collects shadow settings, keyed by numeric property ids, as formatted strings and writes them as
 * one v:shadow element. setProperty stores each value and counts it unless the value is Boolean
 * false. write() emits nothing when the count is zero. Otherwise it writes each attribute through
 * the element writer, pairing X and Y values and joining the six matrix parts into one comma list.
 */
class ShadowStyle
{
  /**
   * Also counts ids that store nothing, such as 538 and 539, so a lone call with one of those
   * still makes write() produce an element.
   */
  private int count = 0;

  private String type = null;
  private String color = null;
  private String color2 = null;
  private String opacity = null;
  private String offsetX = null;
  private String offsetY = null;
  private String offset2X = null;
  private String offset2Y = null;
  private String matrix1 = null;
  private String matrix2 = null;
  private String matrix3 = null;
  private String matrix4 = null;
  private String matrix5 = null;
  private String matrix6 = null;
  private String originX = null;
  private String originY = null;
  private String on = null;
  private String obscured = null;

  private ElementWriter writer = null;

  ShadowStyle(ElementWriter paramElementWriter)
  {
    this.writer = paramElementWriter;
  }

  private static boolean appendIfSet(StringBuilder s, String v)
  {
    if (StringUtil.hasText(v))
    {
      s.append(v);
      return true;
    }
    return false;
  }

  /**
   * Builds the matrix value: each of the six parts is followed by a comma, and trailing commas are
   * trimmed. For example, parts 1, empty and 3 with the rest empty give "1,,3,,,," and then
   * "1,,3". Returns null when all six parts are empty.
   */
  String buildColor()
  {
    boolean empty = true;

    StringBuilder s = new StringBuilder();
    // empty stays true only if no part was appended.
    empty &= (!appendIfSet(s, this.matrix1));
    s.append(',');
    empty &= (!appendIfSet(s, this.matrix2));
    s.append(',');
    empty &= (!appendIfSet(s, this.matrix3));
    s.append(',');
    empty &= (!appendIfSet(s, this.matrix4));
    s.append(',');
    empty &= (!appendIfSet(s, this.matrix5));
    s.append(',');
    empty &= (!appendIfSet(s, this.matrix6));
    s.append(',');
    if (!empty)
    {
      return MessageFormatter.trimEnd(s.toString(), ',');
    }
    return null;
  }

  void setProperty(int paramInt, Object paramObject)
  {
    // Boolean false values are still stored but not counted, so on set to false alone leaves the
    // count at 0 and write() outputs nothing.
    if ((!(paramObject instanceof Boolean)) || 
      (((Boolean)paramObject).booleanValue())) {
      this.count += 1;
    }
    switch (paramInt)
    {
      case 512:
        // Ids read through casts expect an Integer or ArgbColor; any other type throws
        // ClassCastException.
        this.type = ElementAttributeMaps.formatThreeDStyle(((Integer)paramObject).intValue());
        break;
      case 574:
        this.on = OfficeFormatter.formatBooleanObject(paramObject, false);
        break;
      case 575:
        this.obscured = OfficeFormatter.formatBooleanObject(paramObject, false);
        break;
      case 513:
        this.color = ColorCodec.toWordMl((ArgbColor)paramObject);
        break;
      case 514:
        this.color2 = ColorCodec.toWordMl((ArgbColor)paramObject);
        break;
      case 516:
        this.opacity = OfficeFormatter.formatIntObject(paramObject);
        break;
      case 538:
      case 539:
        break;
      case 517:
        this.offsetX = OfficeFormatter.formatInt(((Integer)paramObject).intValue());
        break;
      case 518:
        this.offsetY = OfficeFormatter.formatInt(((Integer)paramObject).intValue());
        break;
      case 519:
        this.offset2X = OfficeFormatter.formatInt(((Integer)paramObject).intValue());
        break;
      case 520:
        this.offset2Y = OfficeFormatter.formatInt(((Integer)paramObject).intValue());
        break;
      case 521:
        this.matrix1 = OfficeFormatter.formatIntObject(paramObject);
        break;
      case 522:
        this.matrix2 = OfficeFormatter.formatIntObject(paramObject);
        break;
      case 523:
        this.matrix3 = OfficeFormatter.formatIntObject(paramObject);
        break;
      case 524:
        this.matrix4 = OfficeFormatter.formatIntObject(paramObject);
        break;
      case 525:
        // Parts 5 and 6 go through formatFixedPoint, while parts 1 to 4 use formatIntObject.
        this.matrix5 = OfficeFormatter.formatFixedPoint(((Integer)paramObject).intValue());
        break;
      case 526:
        this.matrix6 = OfficeFormatter.formatFixedPoint(((Integer)paramObject).intValue());
        break;
      case 528:
        this.originX = OfficeFormatter.formatIntObject(paramObject);
        break;
      case 529:
        this.originY = OfficeFormatter.formatIntObject(paramObject);
      case 530:
    case 531:
    case 532:
    }
  }

  void write()
  {
    if (this.count <= 0)
    {
      return;
    }
    this.writer.startElement("v:shadow");
    this.writer.writeNonEmptyString("on", this.on);
    this.writer.writeNonEmptyString("type", this.type);
    this.writer.writeNonEmptyString("color", this.color);
    this.writer.writeNonEmptyString("color2", this.color2);
    this.writer.writeNonEmptyString("opacity", this.opacity);
    // origin, offset and offset2 each combine their X and Y through writeTwoPartValue.
    this.writer.writeTwoPartValue("origin", this.originX, this.originY);
    this.writer.writeTwoPartValue("offset", this.offsetX, this.offsetY);
    this.writer.writeTwoPartValue("offset2", this.offset2X, this.offset2Y);
    this.writer.writeNonEmptyString("matrix", buildColor());
    this.writer.writeNonEmptyString("obscured", this.obscured);
    this.writer.endElement();
  }
}
