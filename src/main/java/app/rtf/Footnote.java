package app.rtf;

/**
 * A note body, footnote for type 0 and endnote for type 1. Its children are its content.
 */
public class Footnote extends BaseContainer {
  private int type;
  private boolean autoNumbered;
  private String customMark;

  public Footnote(DocumentBase document, int type) {
    // New notes are auto-numbered, with an empty custom mark.
    this(document, type, true, "", new FormatProperties());
  }

  Footnote(DocumentBase document, int type, boolean autoNumbered, String customMark, FormatProperties format) {
    super(document, format);
    this.type = type;
    this.autoNumbered = autoNumbered;
    this.customMark = customMark;
  }

  void setType(int value) {
    this.type = value;
  }

  @Override
  public int getType() {
    return 14;
  }

  @Override
  public boolean accept(RecordVisitor visitor) throws Exception {
    return visitChildren(visitor);
  }

  @Override
  int visitBefore(RecordVisitor visitor) throws Exception {
    return visitor.visitLeave(this);
  }

  void setCustomMark(String customMark) {
    this.customMark = customMark;
  }

  /**
   * Turning auto-numbering off clears the custom mark. Turning it back on does not restore the mark.
   */
  void setAutoNumbered(boolean autoNumbered) {
    this.autoNumbered = autoNumbered;
    if (!this.autoNumbered) {
      this.customMark = "";
    }
  }

  @Override
  int visitAfter(RecordVisitor visitor) {
    return visitor.visit(this);
  }

  boolean isAutoNumbered() {
    return this.autoNumbered;
  }

  String getCustomMark() {
    return this.customMark;
  }

  public int getFootnoteType() {
    return this.type;
  }

  /** The first paragraph (node type 8) among the note's children, or null for an empty note. */
  ParagraphElement getFirstParagraph() {
    return (ParagraphElement) this.nodeAt(8, 0, false);
  }

  /**
   * Maps type 0 to 2 and type 1 to 3. Any other type throws.
   */
  public int getReferenceStyle() {
    switch (this.type) {
      case 0:
        return 2;
      case 1:
        return 3;
    }
    throw new IllegalStateException("Unknown footnote type.");
  }
}
