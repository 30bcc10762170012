/*
 * A symbol run that also carries an int index, readable publicly and settable only inside the
 * package.
 */
package app.rtf;

public abstract class CountedRecord extends SymbolRun {
  private int index;

  CountedRecord(DocumentBase document, char ch, FormatProperties format, int index) {
    super(document, ch, format);
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  void setIndex(int idx) {
    index = idx;
  }
}
