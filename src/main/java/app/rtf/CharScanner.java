/*
 * A cursor over one field's code text, owned by a Field. The match methods test the character or
 * string at the current position and advance past it only on success. peekChar and advance let
 * callers step by hand, and skipWhitespace and atEnd guard their loops.
 */
package app.rtf;

import pdf.TextUtil;
import pdf.TextUtils;

class CharScanner {
  private String text;
  private app.rtf.Field owner;
  private int position;
  
  CharScanner(app.rtf.Field owner, String s) {
    this.owner = owner;
    this.text = s;
  }
  
  void advance() {
    position++;
  }
  
  /**
   * Reads without a bounds check, so callers must test atEnd first; a mismatch leaves position
   * unchanged.
   */
  boolean matchChar(char ch) {
    if (text.charAt(this.position) != ch) { return false; }
    else {
      position++;
    }
    return true;
  }
  
  boolean matchString(String s) {
    if (!(TextUtils.regionMatches(text, position, s, 0, s.length()))) { return false; }
    else {
      position += s.length();
    }
    return true;
  }
  
  boolean matchAnyChar(char[] chars) {
    for (char ch : chars) {
      if (matchChar(ch)) { return true; }
    }
    return false;
  }
  
  void skipWhitespace() {
    while (!atEnd() && TextUtil.isWhitespace(peekChar())) {
      advance();
    }
  }
  
  app.rtf.ElementNode currentField() {
    return (app.rtf.ElementNode)(owner.getStart().getAncestorOfType(7));
  }
  
  boolean atEnd() {
    return this.text == null || position >= text.length();
  }
  
  char peekChar() {
    return text.charAt(this.position);
  }
  
  Document2 getContext() {
    return owner.getDocument2();
  }
  
  String getSourceText() {
    return text;
  }
  
  app.rtf.Field getOwner() {
    return owner;
  }
  
  /**
   * Null when the owner's start has no ancestor of type 7.
   */
  TableElement getCharStyle() {
    return (currentField() != null) ? currentField().getParentTable() : null;
  }
  
  int getPosition() {
    return position;
  }
}
