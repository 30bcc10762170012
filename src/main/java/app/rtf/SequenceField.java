/*
 * Numbers a sequence field from its field code. The first item is the sequence name and the second
 * an optional bookmark, while the \c, \h, \r and \s switches steer the number. createEvaluator
 * checks the same error cases as hasError, in the same order, before building a result task.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;

class SequenceField extends app.rtf.Field implements NameIndex {
  private static final StringIndexMap FIELD_CODES = new StringIndexMap("\\c", "\\h", "\\n", "\\r", "\\s");
  
  private int getLevel() {
    switch (getStart().getDocument().getRootNode().getType()) {
      case 1 :
        return 1;
      case 2 :
        return 2;
      case 3 :
        return 3;
      case 4 :
        return 4;
      case 5 :
        return 5;
      case 6 :
        return 6;
      case 7 :
        return 7;
      case 8 :
        return 8;
      case 9 :
        return 9;
      default:
        return -1;
    }
  }
  
  private boolean isMainDocumentOnly() {
    // Only a field with an ancestor of type 3, or with the \c switch, avoids the main-document
    // error.
    return getStart().getAncestorOfType(3) == null && !(hasRepeatSwitch());
  }
  
  private boolean hasNoSequence() {
    return !(StringUtil.hasText(getSequenceName()));
  }
  
  private boolean hasUndefinedBookmark() {
    return hasBookmarkArgument() && getDocument2().createIterator().getHeaders().findBookmark(getSecondArgument()) == null;
  }
  
  String getSequenceName() {
    return getFieldContext().getItemText(0);
  }
  
  boolean hasBookmarkArgument() {
    return StringUtil.hasText(getSecondArgument());
  }
  
  boolean hasRepeatSwitch() {
    return getFieldContext().hasSpan("\\c");
  }
  
  boolean hasHideSwitch() {
    return getFieldContext().hasSpan("\\h");
  }
  
  int getResetValue() {
    return getFieldContext().getIntValue("\\r");
  }
  
  int getResetLevel() {
    return getFieldContext().getIntValue("\\s");
  }
  
  String getSecondArgument() {
    return getFieldContext().getItemText(1);
  }
  
  boolean hasError() {
    return isMainDocumentOnly() || hasNoSequence() || hasUndefinedBookmark();
  }
  
  @Override
  public int lookupIndex(String code) {
    // \c, \h and \n map to 1, \r and \s to 2, and anything else to 0.
    switch (FIELD_CODES.indexOf(code)) {
      case 0 :
      case 1 :
      case 2 :
        return 1;
      case 3 :
      case 4 :
        return 2;
    }
    return 0;
  }
  
  int computeNumber(int index) {
    // -1 means unset. \r wins, then \s matching the document level gives 1, then \c keeps the
    // index, else index+1. Index 4 gives 5, or 4 with \c, or 10 with \r 10.
    return (getResetValue() != -1) ? getResetValue() : (((getResetLevel() != -1) && getResetLevel() == getLevel()) ? 1 : (hasRepeatSwitch() ? index : index + 1));
  }
  
  @Override
  app.rtf.ExportTask createEvaluator() throws Exception {
    app.rtf.LayoutPipeline pipeline;
    app.rtf.Expression expression;
    if (isMainDocumentOnly()) {
      return new app.rtf.FieldUpdateTask(this, "Error! Main Document Only.");
    }
    if (hasNoSequence()) {
      return new app.rtf.FieldUpdateTask(this, "Error! No sequence specified.");
    }
    if (hasUndefinedBookmark()) {
      return new app.rtf.FieldUpdateTask(this, "Error! Bookmark not defined.");
    }
    // \h without \* yields an empty result.
    if (hasHideSwitch() && !(getFieldContext().hasSpan("\\*"))) {
      return new app.rtf.HyperlinkField2(this, "", false);
    }
    // The pipeline gets a callback over the document's resources before the expression is
    // resolved.
    pipeline = getContext().getRunner();
    pipeline.handle(new app.rtf.CallbackAdapter(pipeline, new app.rtf.ResourceIndex(getDocument2())));
    expression = getContext().resolve();
    return new app.rtf.HyperlinkField2(this, expression, false);
  }
}
