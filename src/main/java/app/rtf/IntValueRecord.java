/*
 * A type-27 record holding one int that serves as both its value and its indent. accept hands it
 * to the visitor and reports whether the visitor's answer means to continue.
 */
package app.rtf;

public class IntValueRecord extends Attribute2
    implements IndentAccessor {

  public IntValueRecord(DocumentBase fileObject, int val) {
    super(fileObject);
    value = val;
  }

  @Override
  public boolean accept(RecordVisitor visitor) throws Exception {
    return isContinueAction(visitor.visit(this));
  }

  @Override
  public int getType() {
    return 27;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  @Override
  public int getIndent() {
    return getValue();
  }

  @Override
  public void setIndent(int value) {
    this.value = value;
  }

  private int value;
}
