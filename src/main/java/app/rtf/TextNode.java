/*
 * A run node holding non-null text with its own formatting properties and an optional value list.
 * splitLeft and splitRight cut it in two around an index, inserting a new sibling that carries a
 * clone of the properties. extractRange narrows the text in place or on a shallow clone.
 */
package app.rtf;

public class TextNode extends RunContainer {
  private String text;
  private ValueList values;
  
  public TextNode(app.rtf.DocumentBase document) {
    this(document, "");
  }
  
  public TextNode(app.rtf.DocumentBase document, String s) {
    this(document, s, new FormatProperties());
  }
  
  TextNode(app.rtf.DocumentBase document, String text, FormatProperties props) {
    super(document, props);
    if (text == null) { throw new IllegalArgumentException("text"); }
    this.text = text;
  }
  
  TextNode splitLeft(int i) {
    app.rtf.TextNode part;
    // Split points must be strictly inside the text; Hello at 2 puts He in a new node before this
    // one, which keeps llo.
    if (i <= 0 || i >= getText().length()) { return null; }
    app.rtf.ParentNode parent = getParentNode();
    part = (app.rtf.TextNode)(new app.rtf.TextNode(getDocument(), getText().substring(0, (i) + (0)), (app.rtf.FormatProperties)(getRunProps().cloneAttrs())));
    parent.insertBefore(part, this);
    extractRange(i, getText().length() - i, false);
    return part;
  }
  
  TextNode splitRight(int i) {
    app.rtf.TextNode part;
    if (i <= 0 || i >= getText().length()) { return null; }
    app.rtf.ParentNode parent = getParentNode();
    // Hello at 2 puts llo in a new node after this one, which keeps He.
    part = (app.rtf.TextNode)(new app.rtf.TextNode(getDocument(), getText().substring(i, (getText().length() - i) + (i)), (app.rtf.FormatProperties)(getRunProps().cloneAttrs())));
    parent.insertAfter(part, this);
    extractRange(0, i, false);
    return part;
  }
  
  @Override
  public int getType() {
    return 15;
  }
  
  @Override
  public String getText() {
    return text;
  }
  
  app.rtf.TextNode extractRange(int start, int length, boolean copy) {
    app.rtf.TextNode target;
    if (!copy) {
      target = this;
    }
    else {
      target = (app.rtf.TextNode)(deepClone(false));
    }
    // A zero length gives empty text whatever start is.
    target.setText((length == 0) ? "" : target.getText().substring(start, (length) + (start)));
    return target;
  }
  
  public void setText(String text) {
    if (text == null) { throw new IllegalArgumentException("value"); }
    this.text = text;
  }
  
  @Override
  public boolean accept(app.rtf.RecordVisitor visitor) throws Exception {
    // Returns whether the visitor's answer means to continue.
    return app.rtf.Attribute2.isContinueAction(visitor.visit(this));
  }

  /**
   * The value list handed to the run from the document's defaults.
   */
  void setValues(ValueList values) {
    this.values = values;
  }

  ValueList getValues() {
    return values;
  }
}
