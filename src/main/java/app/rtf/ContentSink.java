package app.rtf;

import pdf.BorderStyle;

//****************************************************************
// Content Sink
//****************************************************************

interface ContentSink
{
  //================================================================
  // Instance Methods
  //================================================================
  
  int countItems();
  void setOutline( int level);
  void beginParagraph();
  void beginField();
  void writeFlag( int tag, boolean param, String value, FormatProperties properties);
  void writeStyleText( String text, FormatProperties properties);
  void beginStyle( FormatProperties properties);
  void beginStyleIndex( FormatProperties properties, int styleFlags);
  void setFlag( boolean enabled);
  void beginHyperlink();
  void writeBorder( int side, String text, String border, BorderStyle borderFlag, FormatProperties properties);
  DocElement getDocument();
  
  void writeEmbedding( FormatProperties properties, OleEmbedding embedding);
  void setPrintSettings( PrintSettings settings);
  void writeSection( SectionProperties2 properties, FormatProperties formatting);
  void writeShape( ShapeObject shape);
  void writeDrawing( DrawingShape shape);
  void writeSectionProps( DocumentSettings2 properties, FormatProperties formatting);
  void writeItem( CustomXmlNode item);
  void writeStyleProps( StyleProperties properties);
  void writeText( String text);
  void writeChar( char chVal, FormatProperties properties);
  void writeTextWithIndex( String text, int style);
  
  void writeShapeEnd( ShapeObject shape);

  void setLevel( int level);
  void setIndent( int indent);
  void setSpacing2( int spacing);

  /**
   * Table, row, cell, field, hyperlink, paragraph and note each have begin and end methods.
   * Section and block have only an end method here.
   */
  void beginTable();
  void beginRow();
  void beginCell();

  void endNote();

  void endHyperlink();
  void endCell();
  void endRow();
  void endTable();
  void endField();
  void endParagraph();
  void endSection();
  void endBlock();
  
  void beginNote();
}
