package app.rtf;

//*****************************************************
// Text Formatting
//=====================================================
// Holds character formatting state.
//*****************************************************

class TextProperties2 extends SectionState
{
  //=================================================
  // Instance Fields
  //=================================================
  
  private String fontName;
  /**
   * Zero until set; no default size is applied here.
   */
  private int fontSize;
  
  private boolean italic;
  private boolean bold;
  private boolean underline;
  private boolean strike;
  
  /**
   * These objects are created per instance and the getters return them directly, so callers change
   * this state in place rather than through setters.
   */
  private UnitSlots borders = new UnitSlots();

  private DocumentContext shading = new DocumentContext();
  private Insets shadow =  new Insets();
  
  // -1 = default

  private int spacing = -1;
  /**
   * Alignment defaults to 1, while the boolean flags start false.
   */
  private int align = 1;
  
  private boolean hidden = false;

  //=================================================
  // Instance Methods
  //=================================================
  
  void setStrike( boolean strike) { this.strike = strike; }
  void setAlign( int align) { this.align = align; }
  void setBold( boolean bold) { this.bold = bold; }
  void setSpacing( int spacing) { this.spacing = spacing; }
  void setUnderline( boolean underline) { this.underline = underline; }
  void setFontSize( int fontSize) { this.fontSize = fontSize; }
  void setItalic( boolean italic) { this.italic = italic; }
  void setHidden( boolean enabled) { hidden = enabled; }
  void setFontName( String name) { fontName = name; }

  String getFontName() { return( fontName); }
  
  boolean getStrike() { return( strike); }
  DocumentContext getShading() { return( shading); }
  UnitSlots getBorders() { return( borders); }
  Insets getShadow() { return( shadow); }
  boolean getItalic() { return( italic); }
  int getAlign() { return( align); }
  boolean getHidden() { return( hidden); }
  int getSpacing() { return( spacing); }
  boolean getBold() { return( bold); }
  boolean getUnderline() { return( underline); }
  int getFontSize() { return( fontSize); }
}
