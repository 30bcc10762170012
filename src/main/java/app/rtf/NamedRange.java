/*
 * Named integer span with a required name; only its start can change after construction.
 */
package app.rtf;

import pdf.StringUtil;

class NamedRange {
  private String name;
  private int start;
  private int end;
  
  NamedRange(String name, int start, int end) {
    StringUtil.requireNonNull(name, "name");
    this.name = name;
    this.start = start;
    this.end = end;
  }
  
  int getStart() {
    return start;
  }
  
  void setStart(int start) {
    this.start = start;
  }
  
  int getEnd() {
    return end;
  }
  
  String getName() {
    return name;
  }
}
