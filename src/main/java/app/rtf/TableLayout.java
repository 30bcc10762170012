package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.Angles;

//****************************************************************
// Table Layout
//================================================================
// Encapsulates table layout details required for writing 
// including cell metrics, column measures and table widths.
//****************************************************************

class TableLayout
{
  //============================================================
  // Instance Fields
  //============================================================

  private TableLayoutNode table;
  /**
   * One entry per table row, in row order. Each entry holds that row's LineMetrics, including the
   * leading and trailing space cells when present.
   */
  private ArrayList rows = new ArrayList();
  /**
   * One CellMeasure per logical column. Its length comes from computeMaxCells, so it equals the
   * widest row's column count.
   */
  private CellMeasure[] cells;
  
  int columnCount;
  int rowCount;
  ArrayList rowList;
  int cellPadding;
  MeasureValue style;
  boolean hasHeader;
    
  //============================================================
  // Construction
  //============================================================
  
  TableLayout( TableLayoutNode table)
  {
    this.table = table;
    
    style = this.table.getStyle().getFont();
    
    // Default cell padding...
    
    cellPadding = 0;
    
    // Counted before the rows are walked so the column array is sized once. A table with no rows
    // gives zero columns.
    int numColumns = computeMaxCells( this.table);
    RowLayout row = this.table.getFirstChild();
    
    for ( int i = 0; row != null; i++)
    {
      ListLevelStack cells = new ListLevelStack();
      
      ListUtils.append( rows, cells);
      
      // Content cells are numbered from the leading cell count. With 2 leading cells the first
      // content cell gets column 2, while the single space cell sits at column 0.
      int cellIndex = row.getRowFormat().getStart();
      
      // If present, add leading space cell...
      
      if (row.getRowFormat().getStart() > 0)
      {
        // The last argument is -1 for this leading space cell, 0 for content cells and 1 for the
        // trailing one.
        LineMetrics spaceCell = new LineMetrics( row.firstChild(), 0, i, -1);
        
        cells.addLevel( spaceCell);
      }
      
      // Add the other cells...
      
      CellLayout cell = row.firstChild();
      
      while ((cell != null) && !cell.isFirst())
      {
        // Store cell...
        
        LineMetrics c = new LineMetrics( cell, cellIndex, i, 0);
               
        // Autofit takes the hints from the cell's measured widths. Otherwise only a positive
        // absolute cell width sets them, and then both hints get the same value.
        if (this.table.getStyle().isBold())
        {
          c.widthHint = Math.max( c.widthHint, cell.getLeftEdge());
          c.heightHint = Math.max( c.heightHint, cell.getRightEdge());
        }
        else
        {
          ParagraphFormat cellProps = cell.getCellFormat();
          
          if (cellProps.getMode().isInches() && (cellProps.getMode().getAmount() > 0))
          {
            c.widthHint = c.heightHint = cellProps.getMode().intValue();
          }  
        }
        
        // Both hints are floored at 20, and heightHint never ends below widthHint. Example: an
        // absolute width of 12 gives 20 and 20; autofit minimum 50 with maximum 30 gives 50 and
        // 50.
        c.widthHint = Math.max( c.widthHint, 20);
        c.heightHint = Math.max( c.heightHint, 20);
        c.heightHint = Math.max( c.heightHint, c.widthHint);
        
        cells.addLevel( c);
        
        // Advance by the cell's column span...
        
        cellIndex += cell.getCellFormat().getLineCount();
       
        cell = cell.getNextBox();
      }
      
      // If present, add trailing space cell to end...
      
      if (row.getRowFormat().getEnd() > 0)
      {
        // Built from the last content cell, the one before the end-of-row marker. It is placed at
        // the column just after the final span.
        LineMetrics endCell = new LineMetrics( row.lastChild().getPrevBox(), cellIndex, i, 1);
        
        cells.addLevel( endCell);
      }
      
      row = (RowLayout) row.getPrev();
    }
    
    // Create columns...
    
    cells = new CellMeasure[numColumns];
        
    for (int i = cells.length - 1; i >= 0; i--)
    {
      cells[i] = new CellMeasure();
    }
  }
  
  //============================================================
  // Public Methods
  //============================================================
  
  //------------------------------------------------------------

  int getColumnCount() { return( cells.length); }
  int getRowCount() { return( rows.size()); }
  
  //------------------------------------------------------------

  CellMeasure getColumn( int cellIndex) { return( cells[cellIndex]); }
  /**
   * cellIndex is a position in the row's stored list, not a column number. The two differ once
   * there is a leading space cell or a span above 1.
   */
  LineMetrics getCell( int rowIndex, int cellIndex) { return( ((ListLevelStack) rows.get( rowIndex)).getLevel( cellIndex)); }
       
  //============================================================
  // Utility Methods
  //============================================================
  
  //------------------------------------------------------------
  // Determine number of logical columns across page width
  
  static int computeMaxCells( TableLayoutNode table)
  {
    int maxCells = 0;
    RowLayout row = table.getFirstChild();

    while (row != null)
    {
      // Space cells count as columns. A row with 1 leading cell, spans 2 and 1, and 1 trailing
      // cell counts 5.
      int count = row.getRowFormat().getStart() + row.getRowFormat().getEnd();
      CellLayout cell = row.firstChild();

      while ((cell != null) && !cell.isFirst())
      {
        count += cell.getCellFormat().getLineCount();  // every cell is treated as having this many columns
        cell = cell.getNextBox();
      }

      maxCells = Math.max( maxCells, count);
      row = (RowLayout) row.getPrev();
    }

    return( maxCells);
  }
  
  //------------------------------------------------------------
  // Determine table width. Width can be absolute, relative or
  // fully automatic. Never less than minWidth.
    
  int computeWidth( int minWidth, int maxWidth)
  {
    int width;
    
    // 1.) Absolute width?
    
    if (style.isInches() && (style.getAmount() > 0))
    {
      // A positive absolute width is used as is, ignoring content width and maxWidth.
      width = style.intValue();
    }
    
    // 2.) Width from content...
    
    else
    {
      // Width from cells...
      
      int cellsWidth = Angles.intFiftieths( computeCellWidth());
          
      // 3.) Relative width?
      
      if (style.isPercent() && (style.getAmount() > 0))
      {
        // Not capped by maxWidth. 50 percent of 9000 gives 4500, and the cast truncates any
        // fraction.
        width = (int) (cellsWidth * style.toPercentValue() / 100.0);
      }
      else
      {
        width = Math.min( cellsWidth, maxWidth);
      }
    }
    
    // Make sure width is not less than the minimum...
    
    width = Math.max( width, minWidth);

    // The minimum is applied last, so a minWidth above maxWidth wins.
    return( width);
  }
  
  //------------------------------------------------------------
  // Compute actual width of table cells. This can be determined
  // in one of several ways, depending on the containing part.
    
  int computeCellWidth()
  {     
    // Get relevant box...
    
    LayoutPart part = table.getFirstChild().getFirstItem().getParentPart();
    int width;
     
    // Any part kind not listed throws, so a new containing kind needs its own case.
    switch (part.getKind())
    {
      // Get width from content...
      
      case 2:
           
          LayoutBox layoutBox = (LayoutBox) part;
          ShapeProperties shapeProps = layoutBox.getOwner().getShapeProperties();
          
          width = layoutBox.getWidth();
        
          if ((shapeProps.getColumnCount() > 1) && !shapeProps.isEvenlySpaced())
          {
            // Text columns. Use size of smallest...

            for (int j = 0; j < shapeProps.getColumnCount(); j++)
            {
              // The narrowest text column bounds the table. Widths 3000, 2000 and 2500 give 2000
              // before borders are added.
              width = Math.min( width, shapeProps.getPoints()[j]);
            }
          }
          
          width += computeBorderWidth();
          break;

      // Get width from layout box...
      
      case 16:
        
        width = ((CellPart) part).getWidth() - (((CellPart) part).leftInset() + ((CellPart) part).rightInset());
        break;
  
      case 256:
      case 512:
      
        width = part.getParentPart().getWidth();
        break;

      case 1024:
      case 2048:
      
        width = part.getWidth();
        width += computeBorderWidth();
        break;
          
      default:
        throw new UnsupportedOperationException( "Cannot compute width of " + part.toString());
    }
    
    // The indent is subtracted and the result clamped at zero, so width 500 with indent 600 gives
    // 0.
    return( Math.max( 0, width - table.getStyle().getSize()));
  }
  
  //------------------------------------------------------------
  // Add outer cell margins and half of the outer border widths.
  
  int computeBorderWidth()
  {
    // Reads only the first row. It adds the left margin and half the side-1 border of the first
    // cell, and the right margin and half the side-2 border of the cell before the end marker.
    // Halves truncate, so a border of 15 adds 7.
    return( table.getFirstChild().firstChild().getCellFormat().getFirstIndent() + (LayoutMath.borderWidth( table.getFirstChild().firstChild(), 1) / 2) +
            table.getFirstChild().lastChild().getPrevBox().getCellFormat().getSpaceAfter() + (LayoutMath.borderWidth( table.getFirstChild().lastChild().getPrevBox(), 2) / 2));
  }

  //------------------------------------------------------------
  // Width, in thousandths, of the grid columns left empty at one end of a row: the first -count
  // columns for a negative count, the last count columns for a positive one.

  static int borderWidth( RowLayout row, int count)
  {
    int[] columns = row.getParentNode().getSizes();
    int start = count < 0 ? 0 : Math.max( 0, columns.length - count);
    int end = count < 0 ? Math.min( columns.length, -count) : columns.length;
    int width = 0;

    for (int i = start; i < end; i++)
    {
      width += columns[i];
    }

    return( width);
  }
}
