/*
 * Receives a document's content as a stream of calls: insert methods add leaf content such as
 * text, symbols, tabs, fields, pictures, shapes, notes and breaks, while start and end pairs open
 * and close containers such as sections, tables, rows, cells, footnotes and text boxes. Because
 * each end method checks the current node and returns to its parent, callers must close containers
 * in the reverse order they opened them, for example startTable, startRow, startCell, then
 * endCell, endRow, endTable.
 */
package app.rtf;

import pdf.DateTime;

//****************************************************************
// Content Sink
//****************************************************************

interface ContentSink
{
  //================================================================
  // Instance Methods
  //================================================================
  
  int currentFieldType();
  void startFootnoteSeparator( int level);
  void startRow();
  void startBookmark();
  void insertField( int tag, boolean param, String value, FormatProperties properties);
  void insertPicture( String text, FormatProperties properties);
  void startParagraph( FormatProperties properties);
  void startRun( FormatProperties properties, int styleFlags);
  void setHidden( boolean enabled);
  void endFooter();
  void insertNote( int side, String text, String border, DateTime borderFlag, FormatProperties properties);
  /**
   * It is the only start method that returns a value, a DocElement, to its caller.
   */
  DocElement startFootnote();
  
  void startHyperlink( FormatProperties properties, OleEmbedding embedding);
  void insertBookmark( PrintSettings settings);
  void endParagraph( SectionProperties2 properties, FormatProperties formatting);
  void startTextBox( ShapeObject shape);
  void insertShape( DrawingShape shape);
  void insertFormField( DocumentSettings2 properties, FormatProperties formatting);
  void insertBreak( CustomXmlNode item);
  void endRow( StyleProperties properties);
  void insertText( String text);
  void insertSymbol( char chVal, FormatProperties properties);
  void insertTextWithCode( String text, int style);
  
  void endTextBox( ShapeObject shape);

  void insertTab( int level);
  void insertDrawing( int indent);
  void insertSpecialChar( int spacing);

  /**
   * Start methods append a container node; end methods check the current node's type and pop
   * back to its parent.
   */
  void startTable();
  void startSection();
  void startCell();

  void endFootnote();

  void endHeader();
  void endCellMarker();
  void endCell();
  void endTable();
  void endSectionMarker();
  void endSectionIfNeeded();
  void endSection();
  void finishDocument();
  
  void restoreContainer();
}
