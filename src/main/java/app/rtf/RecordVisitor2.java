package app.rtf;

/**
 * Callback interface with one visit overload each for field values and stream images.
 */
public interface RecordVisitor2 {
  public abstract void visit(FieldValue record);

  public abstract void visit(StreamImage ssi);
}
