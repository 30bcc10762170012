/*
 * Holds one parsed CSS property value, tagged with a type code and, for lengths, a unit code.
 * parseValue is the entry point. Shorthand properties are split by regex into a list of
 * sub-values, and other properties go through the private string constructor. That constructor
 * tries quoted string, color, length with unit, percentage and plain number in that order, then
 * falls back to raw text. Factory methods build typed values directly. convertTo and
 * resolveAgainst turn numeric values into a target unit by way of inches, and appendTo writes the
 * value back as CSS text.
 */
package app.rtf;

import java.util.Map;

import pdf.ArgbColor;
import pdf.CaseInsensitiveMaps;
import pdf.ElementList;
import pdf.ListUtils;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringBuilderUtil;
import pdf.StringUtil;
import pdf.ValueFormats;

class CssValue {
  // units per inch, indexed by unit code
  private static double[] unitFactors = {1.0, 1.0, 2.54, 25.4, 72.0, 6.0, 96.0};
  /**
   * Shorthand tokens: rgb(...) and url(...) calls and quoted strings stay whole even when they
   * contain spaces or commas; other tokens break at whitespace, commas and slashes.
   */
  private static PatternReplacer valuePattern = new PatternReplacer("rgb\\([^\\)]*\\)|url\\([^\\)]*\\)|\"[^\"]*\"|'[^']*'|[^\\s,/]+", 66);
  /**
   * font-family tokens are quoted names or runs between commas, so an unquoted family keeps its
   * inner spaces: Times New Roman, serif splits into two tokens at the comma.
   */
  private static PatternReplacer listPattern = new PatternReplacer("\"[^\"]*\"|'[^']*'|[^,]+");
  /**
   * Used as a set: only containsKey is consulted, and every stored value is null.
   */
  private static Map shorthandProperties = CaseInsensitiveMaps.caseInsensitiveMap();
  private Object value;
  // 0 raw text, 1 space-separated list, 2 comma-separated list, 3 string, 4 color, 5 number, 6 length, 7 percentage
  private int type;
  /**
   * Unit code for lengths, indexing both unitFactors and unitSuffix: 1 in, 2 cm, 3 mm, 4 pt, 5 pc,
   * 6 px. Code 0 prints no suffix.
   */
  private int unit;

  static  {
    shorthandProperties.put("background-position", null);
    shorthandProperties.put("background", null);
    shorthandProperties.put("border-color", null);
    shorthandProperties.put("border-spacing", null);
    shorthandProperties.put("border-style", null);
    shorthandProperties.put("border-top", null);
    shorthandProperties.put("border-right", null);
    shorthandProperties.put("border-bottom", null);
    shorthandProperties.put("border-left", null);
    shorthandProperties.put("border-width", null);
    shorthandProperties.put("border", null);
    shorthandProperties.put("content", null);
    shorthandProperties.put("counter-increment", null);
    shorthandProperties.put("counter-reset", null);
    shorthandProperties.put("cue", null);
    shorthandProperties.put("cursor", null);
    shorthandProperties.put("font-family", null);
    shorthandProperties.put("font", null);
    shorthandProperties.put("list-style", null);
    shorthandProperties.put("margin", null);
    shorthandProperties.put("outline", null);
    shorthandProperties.put("padding", null);
    shorthandProperties.put("pause", null);
    shorthandProperties.put("play-during", null);
    shorthandProperties.put("quotes", null);
    shorthandProperties.put("size", null);
    shorthandProperties.put("text-decoration", null);
    shorthandProperties.put("voice-family", null);
  }

  private CssValue(Object value, int type, int unit) {
    this.value = value;
    this.type = type;
    this.unit = unit;
  }

  /**
   * Each tryParse method writes the fields and returns true on success. The quote check sees the
   * original text, and the later checks see a lowercased copy, so 12PT matches pt. Text that no
   * parser accepts is kept as raw text with its original case.
   */
  private CssValue(String value) {
    if (tryParseQuoted(value)) {
      return;
    }
    String lower = value.toLowerCase();
    if (tryParseColor(lower)) {
      return;
    }
    if (tryParseAbsolute(lower)) {
      return;
    }
    if (tryParsePercent(lower)) {
      return;
    }
    if (tryParseNumber(lower)) {
      return;
    }
    this.value = value;
    this.type = 0;
  }

  static CssValue ofPica(double value) {
    return new CssValue(Double.valueOf(value), 5, 0);
  }

  /**
   * Compresses like the CSS margin shorthand. Sides 5,5,5,5 give one length. 1,2,1,2 give two
   * items, top and left. 1,2,3,2 give three items: top, left, bottom. Unequal left and right give
   * all four, in top, right, bottom, left order.
   */
  static CssValue ofFourSides(double top, double right, double bottom, double left, int unit) {
    CssValue single = null;
    ParagraphList list;
    CssValue last;
    if (left == right) {
      if (top == bottom) {
        if (left == top) {
          single = ofPixels(left, unit);
          list = null;
        } else {
          list = new ParagraphList();
          ListUtils.append(list, ofPixels(top, unit));
          last = ofPixels(left, unit);
          ListUtils.append(list, last);
        }
      } else {
        list = new ParagraphList();
        ListUtils.append(list, ofPixels(top, unit));
        ListUtils.append(list, ofPixels(left, unit));
        last = ofPixels(bottom, unit);
        ListUtils.append(list, last);
      }
    } else {
      list = new ParagraphList();
      ListUtils.append(list, ofPixels(top, unit));
      ListUtils.append(list, ofPixels(right, unit));
      ListUtils.append(list, ofPixels(bottom, unit));
      ListUtils.append(list, ofPixels(left, unit));
    }
    return single == null ? ofSpaceList(list) : single;
  }

  static CssValue ofPixels(double value, int unit) {
    return new CssValue(Double.valueOf(value), 6, unit);
  }

  static CssValue ofColor(ArgbColor value) {
    return new CssValue(value, 4, 0);
  }

  static CssValue ofSpaceList(ParagraphList value) {
    return new CssValue(value, 1, 0);
  }

  /**
   * Shorthand properties always become a list of sub-values, even when there is one token:
   * font-family gives a comma list and the others a space list.
   * Other properties are parsed as a single value.
   */
  static CssValue parseValue(String property, String value) {
    CssValue out;
    if (!isShorthand(property)) {
      out = new CssValue(value);
    } else {
      ElementList matches = (StringUtil.equals(property, "font-family") ? listPattern : valuePattern).findAll(value);
      ParagraphList list = new ParagraphList(matches.size());
      for (PathSegment segment : matches) {
        // Each token is parsed on its own, so 1px 2px becomes a list of two lengths.
        ListUtils.append(list, new CssValue(segment.getValue()));
      }
      out = StringUtil.equals(property, "font-family") ? ofCommaList(list) : ofSpaceList(list);
    }
    return out;
  }

  /**
   * Only called from appendTo for the two list types. An empty list writes nothing; otherwise the
   * separator goes between items only.
   */
  private void appendJoined(StringBuilder sb, String separator) {
    ParagraphList list = asList();
    if (list.size() > 0) {
      list.getParagraph(0).appendTo(sb);
      for (int i = 1; i < list.size(); i++) {
        sb.append(separator);
        list.getParagraph(i).appendTo(sb);
      }
    }
  }

  private boolean tryParseNumber(String value) {
    double number = ValueFormats.parseDouble(value);
    if (!Double.isNaN(number)) {
      this.value = number;
      this.type = 5;
      return true;
    }
    return false;
  }

  private boolean tryParseUnit(String value, String suffix, int unitType) {
    if (!value.endsWith(suffix)) {
      return false;
    }
    // Strips the suffix and parses the rest: 2.5cm gives 2.5 with unit 2. margin ends in "in", but
    // marg is not a number, so the check fails and the next suffix is tried.
    double number = ValueFormats.parseDouble(value.substring(0, value.length() - suffix.length() + 0));
    if (Double.isNaN(number)) {
      return false;
    }
    this.value = number;
    this.type = 6;
    this.unit = unitType;
    return true;
  }

  /**
   * Divides by units per inch, giving inches: 12pt becomes 12 / 72 = 0.1667.
   */
  private static double toCanonical(double value, int unit) {
    return value / unitFactors[unit];
  }

  static CssValue ofPercent(double value) {
    return new CssValue(Double.valueOf(value), 7, 0);
  }

  static CssValue ofCommaList(ParagraphList value) {
    return new CssValue(value, 2, 0);
  }

  private static String unitSuffix(int unit) {
    switch (unit) {
      case 1:
        return "in";
      case 2:
        return "cm";
      case 3:
        return "mm";
      case 4:
        return "pt";
      case 5:
        return "pc";
      case 6:
        return "px";
      case 7:
        return "em";
      case 8:
        return "ex";

      case 0:
      default:
        return "";
    }
  }

  private static boolean isShorthand(String property) {
    return shorthandProperties.containsKey(property);
  }

  /**
   * Multiplies inches by units per inch: 0.1667 in converted to px (code 6) is 0.1667 * 96 = 16.
   */
  private static double fromCanonical(double value, int unit) {
    return value * unitFactors[unit];
  }

  static CssValue ofRaw(String text) {
    return new CssValue(text, 0, 0);
  }

  static CssValue ofString(String value) {
    return new CssValue(value, 3, 0);
  }

  private boolean tryParseQuoted(String value) {
    if ((value.startsWith("'")) || (value.startsWith("\""))) {
      if (value.length() > 1) {
        // Drops the first and last character, so Arial wrapped in single quotes gives Arial. A
        // single quote character alone is too short and is not taken as a string.
        this.value = value.substring(1, value.length() - 2 + 1);
        this.type = 3;
        return true;
      }
    }
    return false;
  }

  private boolean tryParseColor(String value) {
    ArgbColor color = StyleUtils.parseColor(value);
    // A transparent result counts as not a color, so the value falls through to the numeric
    // parsers.
    if (!color.isTransparent()) {
      this.value = color;
      this.type = 4;
      return true;
    }
    return false;
  }

  private boolean tryParseAbsolute(String source) {
    // Suffixes are tested in this order on lowercased text; the first one whose prefix parses as a
    // number wins.
    if (tryParseUnit(source, "in", 1)) {
      return true;
    }
    if (tryParseUnit(source, "cm", 2)) {
      return true;
    }
    if (tryParseUnit(source, "mm", 3)) {
      return true;
    }
    if (tryParseUnit(source, "pt", 4)) {
      return true;
    }
    if (tryParseUnit(source, "pc", 5)) {
      return true;
    }
    if (tryParseUnit(source, "px", 6)) {
      return true;
    }
    return false;
  }

  private boolean tryParsePercent(String value) {
    if (value.endsWith("%")) {
      // 50% stores 50, not 0.5; resolveAgainst divides by 100 later.
      double number = ValueFormats.parseDouble(value.substring(0, value.length() - 1 + 0));
      if (!Double.isNaN(number)) {
        this.value = number;
        this.type = 7;
        return true;
      }
    }
    return false;
  }

  /**
   * Converts by way of inches, and plain numbers are taken as px: 12 converted to pt (code 4) is
   * 12 / 96 * 72 = 9. Percentages and non-numeric types give 0.
   */
  double convertTo(int unit) {
    double value;
    if (this.type == 6) {
      value = toCanonical(((Double) this.value).doubleValue(), this.unit);
    } else if (this.type == 5) {
      value = toCanonical(((Double) this.value).doubleValue(), 6);
    } else {
      return 0.0;
    }
    return fromCanonical(value, unit);
  }

  double resolveAgainst(int unit, double baseSize) {
    // A percentage scales baseSize: 50% against 12 gives 6. For every other type baseSize is
    // ignored.
    return this.type == 7 ? ((Double) this.value).doubleValue() * baseSize / 100.0 : convertTo(unit);
  }

  ArgbColor asColor() {
    if (this.type == 4) {
      return (ArgbColor) this.value;
    }
    return ArgbColor.Black;
  }

  void appendTo(StringBuilder sb) {
    switch (this.type) {
      case 1:
        appendJoined(sb, " ");
        break;
      case 2:
        appendJoined(sb, ", ");
        break;
      case 3:
        String val = asString();
        // A string is single-quoted only when it contains a space, so Arial stays bare and Times
        // New Roman is quoted.
        if (val.indexOf(32) >= 0) {
          StringBuilderUtil.appendFormat(sb, "'{0}'", new Object[] {val});
        } else {
          sb.append(val);
        }
        break;
      case 4:
        ArgbColor color = asColor();
        // Writes the red, green and blue channels as two hex digits each; alpha is not written.
        StringBuilderUtil.appendFormat(sb, "#{0:x2}{1:x2}{2:x2}", Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()), Integer.valueOf(color.getBlue()));
        break;
      case 7:
        StringBuilderUtil.appendFormat(sb, "{0}%", new Object[] {ValueFormats.formatNumber(asNumber(), false, false)});
        break;
      case 0:
        sb.append(this.value);
        break;
      case 5:
        String text = ValueFormats.formatNumber(asNumber(), false, false);
        sb.append(text);
        break;
      case 6:
        // A length with unit 0 gets an empty suffix and prints as a bare number.
        StringBuilderUtil.appendFormat(sb, "{0}{1}", new Object[] {ValueFormats.formatNumber(asNumber(), false, false), unitSuffix(this.unit)});
    }
  }

  String asString() {
    // Like the other typed accessors, this returns a neutral value for a mismatched type instead
    // of throwing: an empty string, a null list, 0.0 or black.
    return (this.type == 0) || (this.type == 3) ? (String)this.value : "";
  }

  ParagraphList asList() {
    return (this.type == 1) || (this.type == 2) ? (ParagraphList)this.value : null;
  }

  double asNumber() {
    return (this.type == 5) || (this.type == 7) || (this.type == 6) ? ((Double) this.value).doubleValue() : 0.0;
  }

  int getType() {
    return this.type;
  }

  boolean isAbsolute() {
    // These are the types convertTo can turn into another unit without a base size.
    return (this.type == 6) || (this.type == 5);
  }

  boolean isNumeric() {
    return (this.type == 6) || (this.type == 5) || (this.type == 7);
  }
}
