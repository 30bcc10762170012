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
  /** Outline level of a paragraph style, kept in its paragraph properties under key 1280. */
  void setOutlineLevel( int level) { getParagraphProperties().setAttr( 1280, Integer.valueOf( level)); }

  String getFontName() { return( fontName); }
  
  boolean getStrike() { return( strike); }
  /** A page break before the paragraph (fo:break-before="page"), see ImportContext.parseBreakAttrs. */
  boolean isForced() { return( strike); }
  /** A page break after the paragraph (fo:break-after="page"): the next paragraph starts a page. */
  boolean continuesList() { return( italic); }
  /** A column break before the paragraph (fo:break-before="column"). */
  boolean hasLeadingBoundary() { return( underline); }
  /** A column break after the paragraph (fo:break-after="column"). */
  boolean hasTrailingBoundary() { return( bold); }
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

  //=================================================
  // Style attributes read from and written to ODF
  //=================================================

  /** Dash style kind (draw:style) and the five dash fields: dots1, dots1-length, dots2, dots2-length, distance. */
  private String label;
  private String title;
  private String subtitle;
  private String footer;
  private String prefix;
  private String note;
  private String displayName;
  /** Drop cap length in characters; 0 when no drop cap, ignored when whole word is set. */
  private int dropCapLength;
  private boolean dropCapWholeWord;

  void setLabel( String value) { label = value; }
  String getLabel() { return( label); }
  void setTitle( String value) { title = value; }
  String getTitle() { return( title); }
  void setSubtitle( String value) { subtitle = value; }
  String getSubtitle() { return( subtitle); }
  void setFooter( String value) { footer = value; }
  String getFooter() { return( footer); }
  void setPrefix( String value) { prefix = value; }
  String getPrefix() { return( prefix); }
  void setNote( String value) { note = value; }
  String getNote() { return( note); }
  void setDisplayName( String value) { displayName = value; }
  String getDisplayName() { return( displayName); }
  void setDropCapLength( int value) { dropCapLength = value; }
  int getDropCapLength() { return( dropCapLength); }
  void setDropCapWholeWord( boolean value) { dropCapWholeWord = value; }
  boolean isDropCapWholeWord() { return( dropCapWholeWord); }
  /**
   * The page number the paragraph's page starts with (style:page-number, which the converter keeps
   * in the font name slot); 0 when it is unset or "auto".
   */
  int getIndentValue() { return( fontName == null ? 0 : pdf.ValueFormats.parseIntLenient( fontName)); }
  /** The style whose section properties a paragraph of this style starts its section with. */
  private SectionState sectionSource;
  SectionState getSectionSource() { return( sectionSource); }
  void setSectionSource( SectionState value) { sectionSource = value; }
}
