/*
 * Wraps a non-null value as control text: toString and format render it as " CONTROL value \s ",
 * and lookupIndex reports 1 only for the \s switch and 0 for anything else.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

class ControlText implements NameIndex {
  private static final StringIndexMap CONTROL_PATTERN = new StringIndexMap("\\s");
  private String value = "";
  
  ControlText(String value) {
    setValue(value);
  }
  
  static String format(String value) {
    return new ControlText(value).toString();
  }
  
  @Override
  public int lookupIndex(String value) {
    if (CONTROL_PATTERN.indexOf(value) != 0) { return 0; }
    else {
      return 1;
    }
  }
  
  String getValue() {
    return value;
  }
  
  void setValue(String value) {
    StringUtil.requireNonNull(value, "value");
    this.value = value;
  }
  
  @Override
  public String toString() {
    return MessageFormatter.format(" CONTROL {0} \\s ", new Object[] {getValue()});
  }
}
