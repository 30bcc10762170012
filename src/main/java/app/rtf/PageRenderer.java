package app.rtf;

import java.util.ArrayList;
import java.util.Stack;
import pdf.AffineMatrix;
import pdf.ArgbColor;
import pdf.ConditionalGroup;
import pdf.ContentNode;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.FloatPoint;
import pdf.GroupItem;
import pdf.ImageItem;
import pdf.ListUtils;
import pdf.Dimension;
import pdf.Rectangle2;
import pdf.Angles;

/**
 * Walks one page's layout tree and emits drawing elements onto a GraphicsStateStack. Each enter
 * that calls transform, beginElement or pushContainer is matched by a popContainer in the leave
 * for the same node type, so the two must change together.
 */
class PageRenderer extends LayoutVisitor
{
   private GraphicsStateStack canvas;
   private RtfPageRenderer contentRenderer;
   private ContourBuilder borderLayer, shadowLayer;
   /**
    * Holds one ContourBuilder per open ParagraphWalker. topLayer() peeks at it, so calling
    * topLayer() outside a ParagraphWalker raises EmptyStackException.
    */
   private Stack layerStack;
   
   PageRenderer ()
   {
      layerStack = new Stack ();
   }
   
   /**
    * The bottom argument is added to top, so it acts as a length: top 10 and bottom 5 draw from y
    * 10 to y 15. drawLines passes a line height here.
    */
   static DrawingElement verticalLine (float x, float top, float bottom)
   {
      DrawingElement line = DrawingElement.createLine (new FloatPoint (x, top), new FloatPoint (x, top + bottom));
      line.setPen (new DashedPen (ArgbColor.Black));
      return line;
   }
   
   /**
    * A side index below zero means the leading columns left of the cell, above zero the trailing
    * columns to its right, and zero the cell itself. Border types are 0 bottom, 1 left, 2 right
    * and 3 top, matching the order addCell takes them in.
    */
   private static LineStyle borderForSide (CellPart shape, int sideIndex, int cellIndex, int cellCount, int destType, LineStyle defaultStyle)
   {
      if (sideIndex < 0)
	    return borderForEdge (shape, cellIndex, cellCount, destType, defaultStyle);
      else if (sideIndex > 0)
	    return borderAfter (shape, cellIndex, cellCount, destType, defaultStyle);
      
      // Inside a spanned cell only the first sub-cell keeps the left border and only the last
      // keeps the right one. The edges between sub-cells get LineStyle.DEFAULT.
      switch (destType)
	    {
         case 0:
            return ShapeFrame2.resolveStyle (shape, 0, defaultStyle);
         case 1:
            // if first sub-path, then add
            return (cellIndex <= 0) ? ShapeFrame2.resolveStyle (shape, 1, defaultStyle) : LineStyle.DEFAULT;
         case 2:
            // if last sub-path, then add
            return (cellCount - 1 <= cellIndex) ? ShapeFrame2.resolveStyle (shape, 2, defaultStyle) : LineStyle.DEFAULT;
         case 3:
            return ShapeFrame2.resolveStyle (shape, 3, defaultStyle);
         default:
            throw unrecognizedBorder (destType);
	    }
   }
   
   /**
    * Styles for the leading columns left of the cell. Left sides are always LineStyle.DEFAULT. Type
    * 0 takes style 3 of the first cell of the row above (getNext), type 3 style 0 of the first cell
    * of the row below (getPrev). Either falls back to DEFAULT when there is no such row, or when
    * the column index is below that row's own leading columns (its start).
    */
   private static LineStyle borderForEdge (CellPart shape, int cellIndex, int cellCount,
				      int destType, LineStyle defaultStyle)
   {
      CellLayout cellSpec = shape.getSpec ();
      switch (destType)
	    {
         case 0:
            return (cellSpec.getTable ().isLast ()
         || cellIndex < ((RowLayout) cellSpec.getTable ().getNext ()).getRowFormat ().getStart ())
             ?
       LineStyle.DEFAULT
       : ShapeFrame2.resolveStyle ((CellPart)((RowLayout) cellSpec.getTable ().getNext ()).getFirstCellBox (true), 3, defaultStyle);
         case 1:
            return LineStyle.DEFAULT;
         case 2:
            return (cellCount - 1 > cellIndex) ? LineStyle.DEFAULT : ShapeFrame2.resolveStyle (shape, 1, defaultStyle);
         case 3:
            return (cellSpec.getTable ().isFirst ()
       || cellIndex < ((RowLayout) cellSpec.getTable ().getPrev ()).getRowFormat ().getStart ())
             ? LineStyle.DEFAULT
                     : ShapeFrame2.resolveStyle ((CellPart)((RowLayout) cellSpec.getTable ().getPrev ()).getFirstCellBox (false), 0, defaultStyle);
         default:
            throw unrecognizedBorder (destType);
	    }
   }
   
   /**
    * Throws EmptyStackException when no ParagraphWalker is open.
    */
   private ContourBuilder topLayer ()
   {
      return (ContourBuilder)layerStack.peek ();
   }
   
   /**
    * Returns instead of throwing, so callers can write throw unrecognizedBorder(...) in a switch
    * default and still satisfy the compiler that every path ends.
    */
   private static IllegalStateException unrecognizedBorder (int borderType)
   {
      return new IllegalStateException ("Unrecognized border type, " + borderType);
   }
   
   /**
    * Collects the column widths, in thousandths, for one side's border columns. The left side
    * takes the first start columns, the right side the last end columns, and otherwise it takes
    * the columns the cell spans. A zero or negative count for a side yields an empty list.
    */
   private static ArrayList borderCells (CellLayout cellSpec, int borderType)
   {
      FormatSettings cellSplit = cellSpec.getTable ().getRowFormat ();
      ArrayList cells = new ArrayList ();
      int [] columns = cellSpec.getTable ().getParentNode ().getSizes ();
      int startColumn, endColumn;
      if (borderType < 0)
	    // left border
	    {
         if (0 >= cellSplit.getStart ())
            return cells;
         startColumn = 0;
         endColumn = cellSplit.getStart ();
	    }
      else if (borderType > 0)
         // right border
         {
         if (0 >= cellSplit.getEnd ())
            return cells;
         // With 5 columns and end 2 this covers columns 3 and 4.
         startColumn = columns.length - cellSplit.getEnd ();
         endColumn = columns.length;
         }
      else // horizontal borders
         {
         int spanCount = cellSpec.getCellFormat ().getLineCount ();
         startColumn = cellSpec.computeColumnIndex ();
         // A start of 1 with a span of 3 covers columns 1 to 3. Start plus span must not pass the
         // grid width.
         endColumn = startColumn + spanCount;
         }
      for (;startColumn < endColumn; ++startColumn)
	    ListUtils.append (cells, Integer.valueOf (columns [startColumn]));
	
      return cells;
   }
   
   /**
    * Null shading is skipped. The shadow goes into a fresh contour and is applied at once, so it
    * reaches the canvas before anything drawn after this call.
    */
   private void applyBorderStyle (StyleHolder borderStyle)
   {
      if (borderStyle == null)
	    return;
      shadowLayer.advance ();
      shadowLayer.addCell (borderStyle.getRect (), borderStyle.getLeftStyle (), borderStyle.getRightStyle (), borderStyle.getTopStyle (), borderStyle.getBottomStyle ());
      shadowLayer.apply (canvas);
   }
   
   /**
    * Lays out one sub-cell per width, left to right from topLeft, each with the shape's full
    * height. If the first width converts to 1.5, the second cell starts 1.5 to the right. Top and
    * bottom are resolved once with index and count 0, so every sub-cell shares them.
    */
   private static void drawBorderCells (ContourBuilder layer, FloatPoint topLeft, CellPart box2D,
				  int sideIndex, ArrayList cellWidths, LineStyle defaultStyle)
   {
      float left = topLeft.getX ();
      float cellTop = topLeft.getY ();
      float cellHeight = ShapeFrame2.computeBounds (box2D).getHeight ();
      
      LineStyle topBorder = borderForSide (box2D, sideIndex, 0, 0, 3, defaultStyle);
      LineStyle bottomBorder = borderForSide (box2D, sideIndex, 0, 0, 0, defaultStyle);
      int totalCellCount = cellWidths.size ();
      LineStyle leftBorder;
      LineStyle rightBorder;
      for (int i = 0; i < totalCellCount; ++i)
	    {
         leftBorder = borderForSide (box2D, sideIndex, i, totalCellCount, 1, defaultStyle);
         rightBorder = borderForSide (box2D, sideIndex, i, totalCellCount, 2, defaultStyle);
         
         float cellWidth = Angles.thousandthToFloat (((Integer)cellWidths.get (i)).intValue ());
         layer.addCell (new Rectangle2 (left, cellTop, cellWidth, cellHeight),
		   leftBorder, rightBorder, topBorder, bottomBorder);
         left += cellWidth; // advance to next border
	    }
   }
   
   /**
    * Adds the cell's borders to sink, split into sub-cells for leading, spanned and trailing
    * columns. With drawOverlappingBorder false the default style is null.
    */
   static void drawBorders (ContourBuilder sink, CellPart shape, boolean drawOverlappingBorder)
   {
      Rectangle2 bounds = ShapeFrame2.computeBounds (shape);
      CellLayout cellSpec = shape.getSpec ();
      final LineStyle fillStyle;
      int cellSpan;
      cellSpan = cellSpec.getCellFormat ().getLineCount ();
      fillStyle = drawOverlappingBorder
             ? LineStyleFactory.create (LineType.OVERLAP)
             : null;
      if (cellSpec.isLast () && cellSpec.getTable ().getRowFormat ().getStart () > 0)
         // left border, shifted by the width of the leading columns
         drawBorderCells (sink, new FloatPoint (bounds.getX ()
                 - Angles.thousandthToFloat (TableLayout.borderWidth (cellSpec.getTable (), -cellSpec.getTable ().getRowFormat ().getStart ())), bounds.getY ()),
                 shape, -1, borderCells (cellSpec, -1), fillStyle);
      // A multi-column span is split so the inner column edges get LineStyle.DEFAULT instead of
      // the cell's side borders.
      if (1 < cellSpan)
	    {
         // one sub-cell per spanned column
         drawBorderCells (sink, bounds.getLocation (), shape, 0, borderCells (cellSpec, 0), fillStyle);
	    }
      else
            sink.addCell (bounds, ShapeFrame2.resolveStyle (shape, 1, fillStyle),
       ShapeFrame2.resolveStyle (shape, 2, fillStyle),
       ShapeFrame2.resolveStyle (shape, 3, fillStyle),
       ShapeFrame2.resolveStyle (shape, 0, fillStyle));
      // The check is on the next box, not this cell. The trailing columns are drawn when that box
      // ends the row and the outer format has trailing columns.
      if (cellSpec.getNextBox ().isFirst ()
              && cellSpec.getTable ().getRowFormat ().getEnd () > 0)
         // right border
         drawBorderCells (sink, new FloatPoint (bounds.getRight (), bounds.getY ()), shape, 1, borderCells (cellSpec, 1), fillStyle);
   }
   
   /**
    * draws a horizontal rule across the cell bounds of the given edge
    */
   private void drawRule (LineBoxLayout stem, int edge)
   {
      Rectangle2 cellBounds = stem.getCellBounds (edge);
      // Empty cell bounds draw nothing.
      if (cellBounds.isEmpty ())
	    return;
      // The rule sits 0.57 of the cell height below the cell's top: a height of 10 puts it 5.7
      // down. Both ends shift by the line's offset.
      float baselineAdjust = 0.57f;
      float baseline = stem.getTop () + cellBounds.getY () + baselineAdjust * cellBounds.getHeight ();
      DrawingElement line = DrawingElement.createLine (new FloatPoint (cellBounds.getLeft () + stem.getOffset (), baseline),
                new FloatPoint (cellBounds.getRight () + stem.getOffset (), baseline));
      line.setPen (new DashedPen (ArgbColor.Black));
      canvas.addElement (line);
   }
   
   /**
    * Draws one vertical line per x position. Bottom is a length, as in verticalLine.
    */
   private void drawLines (float [] xPositions, float top, float bottom)
   {
      for (int i = 0; i < xPositions.length; ++i)
	    canvas.addElement (verticalLine (xPositions [i], top, bottom));
   }
   
   /**
    * Styles for the trailing columns right of the cell. Only the first trailing column takes the
    * cell's right style as its left side, continuing that border. Right sides are always DEFAULT.
    * Types 0 and 3 borrow from the last cell (before the row's closing mark) of the row above and
    * below, unless there is no such row or cellCount minus cellIndex is at most that row's own
    * trailing columns (its end). For example, count 3 and index 1 give 2.
    */
   private static LineStyle borderAfter (CellPart shape, int cellIndex, int cellCount,
				    int destType, LineStyle defaultStyle)
   {
      CellLayout cellSpec = shape.getSpec ();
      switch (destType)
	    {
         case 0:
            return (cellSpec.getTable ().isLast ()
                || cellCount - cellIndex <= ((RowLayout) cellSpec.getTable ().getNext ()).getRowFormat ().getEnd ())
             ? LineStyle.DEFAULT
       : ShapeFrame2.resolveStyle ((CellPart)((RowLayout) cellSpec.getTable ().getNext ()).getLastCellBox (true), 3, defaultStyle);
         case 1:
            // if first sub-path, then add
            return (cellIndex > 0) ? LineStyle.DEFAULT : ShapeFrame2.resolveStyle (shape, 2, defaultStyle);
         case 2:
            return LineStyle.DEFAULT;
         case 3:
            return (cellSpec.getTable ().isFirst () ||
       cellCount - cellIndex <= ((RowLayout) cellSpec.getTable ().getPrev ()).getRowFormat ().getEnd ())
             ? LineStyle.DEFAULT
                     : ShapeFrame2.resolveStyle ((CellPart)((RowLayout) cellSpec.getTable ().getPrev ()).getLastCellBox (false), 0, defaultStyle);
         default:
            throw unrecognizedBorder (destType);
	    }
   }
   
   /**
    * With a border line, the header rectangle is added to the border layer. If the header also has
    * a vertical border, the layer is not applied here; leave for LineBoxLayout or BoxNodeWrapper
    * applies it. Without a border line, whatever the layer already holds is applied now.
    */
   private void drawHeader (FrameLayout header)
   {
      if (header.hasBorderLine ())
	    {
         borderLayer.advance ();
         borderLayer.addCell (header.getInnerRect (), header.getLeftLineBorder (), header.getRightLineBorder (), header.getTopLineBorder (), header.getBottomLineBorder ());
         if (header.hasVerticalBorder ())
            return;
	    }
      borderLayer.apply (canvas);
   }
   
   /**
    * Only frames in state 3 get a trailer. Its border layout is visited through this same
    * renderer, so the ShapeFrame2 enter and leave steps run again.
    */
   private void drawTrailer (ShapeFrame2 frame)
   {
      if (frame.getState () != 3)
	    return;
      CellPart borderShape = NodeSplitter.findBoundary (frame.getShape (), false);
      (new ShapeFrame2 (borderShape, frame.getShape
              ())).visit (this);
   }
   
   /**
    * Builds a fresh canvas, content renderer and border layers for each page, so one PageRenderer
    * draws one page at a time.
    */
   GroupItem createPage (ParagraphNode pgdr, TextFormatting context)
   {
      GroupItem content = new GroupItem (Angles.toSize (pgdr.getContainer ().getSize ()).getWidth (), Angles.toSize (pgdr.getContainer ().getSize ()).getHeight ());
      canvas = new GraphicsStateStack (content, context);

      boolean isGroupTransparent;
      ShapeObject shape = pgdr.owner.getBackground ();
      isGroupTransparent = shape != null && shape.isVisible ();
      ShadingSpec group = null;
      if (isGroupTransparent)
         {
         group = new ShadingSpec ();
         group.setSecondaryColor (shape.getLine ().getStrokeColorValue ());
         // The group style pushed here is popped after the walk, so it wraps everything on the
         // page.
         canvas.pushStyle (group);
         }
      
      // Created after the canvas because it draws onto this page's stack.
      contentRenderer = new RtfPageRenderer (canvas);
      // border and shadow layers
      borderLayer = new ContourBuilder (2);
      shadowLayer = new ContourBuilder (3);
      // The page's border settings are built before the walk starts, so they are in place (and
      // the same cached ones) when enter and leave of the page read them.
      pgdr.getLayoutInfo ();
      pgdr.visit (this);
      if (isGroupTransparent)
         canvas.popStyle (group);
      
      return content;
   }
   
   /**
    * The style pushed here is popped in leave for FrameLayout. The fill is drawn before transform,
    * so it uses the outer coordinates. The numbering label is placed at the new origin.
    */
   @Override
   void enter (FrameLayout header)
   {
      canvas.pushStyle (header.getTextStyle ());

      PatternFactory.applyFill (header.getOuterRect (), header.getTextStyle (), canvas);
      canvas.transform (header.getOrigin ());
      ValueLabel numberingLabel = header.getNumberingLabel ();
      if (numberingLabel != null)
         canvas.addElement (new ImageItem (canvas.offsetByOrigin (FloatPoint.ORIGIN),
				     numberingLabel.getLabel (),
				     numberingLabel.getValue ()));
   }
   
   /**
    * Any exception, checked or not, leaves as a RuntimeException because enter declares none.
    * Content is added before transform. Advancing the top layer needs an open ParagraphWalker.
    */
   @Override
   void enter (CellBoxLayout box)
   {
      try
         {
         if (box.isSimple ())
            {
            ContentNode content = box.getCachedRender ();
            canvas.addElement (content);
            }
         canvas.transform (box.getOrigin ());
         topLayer ().advance ();
         }
      catch (Exception e)
         {
         throw new RuntimeException (e);
         }
   }
   
   @Override
   void enter (ShapeRef ref)
   {
      // Only a start node (kind 2) gets its named entry.
      if (ref.getLeftIndent ())
         contentRenderer.renderPicture (ref);
   }
   
   @Override
   void enter (FormFieldPlacement ref)
   {
      contentRenderer.renderFormField (ref);
   }
   
   @Override
   void enter (FieldKindNode caps)
   {
      contentRenderer.renderLineBreak (caps);
   }
   
   @Override
   void enter (ExpressionNode2 tab)
   {
      contentRenderer.renderTab (tab);
   }
   
   @Override
   void enter (VisitableNode caps)
   {
      contentRenderer.renderText (caps);
   }
   
   @Override
   void enter (ParagraphHandle caps)
   {
      contentRenderer.renderSymbol (caps);
   }
   
   @Override
   void enter (FormulaLayout marker)
   {
      contentRenderer.renderShape (marker);
   }
   
   /**
    * Each walker gets its own border layer, which the matching leave applies and removes.
    */
   @Override
   void enter (ParagraphWalker mf)
   {
      canvas.transform (mf.getOrigin ());
      layerStack.push (new ContourBuilder (0));
   }
   
   /**
    * Opens a group moved to the cell's origin in its row (the cell is drawn in its own
    * coordinates), then up to three containers in it: the padding container for fixed frames, the
    * element, and a translated group for fixed frames with formatting. Leave for ShapeFrame2
    * closes them in reverse order.
    */
   @Override
   void enter (ShapeFrame2 frame)
   {
      canvas.transform (frame.getOrigin ());
      if (frame.isFixed ())
         {
         canvas.pushStyle (frame.getPadding ());
         // draw the background
         PatternFactory.applyFill (frame.getOuterRect (), frame.getPadding (), canvas);
         }
      canvas.beginElement (frame.getElementKind ()).addChild (DrawingElement.createRectangle (frame.getBounds ()));
      
      if (frame.hasFormatting () && frame.isFixed ())
	    {
         ContentNode canvasPlane = canvas.beginTranslatedGroup (FloatPoint.ORIGIN);
         canvasPlane.setTransform (frame.getShape ().applyRotation (canvasPlane.getTransform (), false));
	    }
   }
   
   @Override
   void enter (LineBoxLayout rl)
   {
      canvas.transform (rl.getMargins ());
   }
   
   @Override
   void enter (LineLayoutBox grid)
   {
      canvas.beginElement (grid.getElementKind ()).addChild (DrawingElement.createRectangle (grid.getBounds ()));
   }
   
   /**
    * A page's header or footer is drawn moved to its place on the page, as a frame is; leave for
    * BoxNodeWrapper closes both containers.
    */
   @Override
   void enter (BoxNodeWrapper cell)
   {
      canvas.transform (cell.getOrigin ());
      canvas.beginElement (cell.getElementKind ()).addChild (DrawingElement.createRectangle (cell.getBounds ()));
   }
   
   @Override
   void enter (TextRunLayout para)
   {
      contentRenderer.startParagraph (para);
   }
   
   @Override
   void enter (FrameRenderer shape)
   {
      ConditionalGroup elementSink = canvas.beginElement (shape.getElementKind ());
      // The element group carries no transform, so the bounds and the frame's content go into a
      // node in it that does; leave closes both.
      ContentNode boundsNode = new ContentNode ();
      boundsNode.add (DrawingElement.createRectangle (shape.getBounds ()));
      if (shape.getTransform () != null)
         boundsNode.setTransform (shape.getTransform ());
      canvas.pushContainer (boundsNode);
   }
   
   /**
    * The shape is drawn with its transform cleared. Shading with isVisible false is applied here,
    * before the children; visible shading waits until leave, after them.
    */
   @Override
   void enter (ParagraphNode pgdr)
   {
      ShapeObject shapeObject = pgdr.owner.getBackground ();
      // draw the shape
      if (shapeObject != null)
	    {
         Dimension shapeBounds = new Dimension (pgdr.getWidth (), pgdr.getHeight ());
         // This local ContentRenderer2 is separate from the contentRenderer field.
         ContentRenderer2 contentRenderer = new ContentRenderer2 (null, pgdr.owner.getDocumentVariables (), canvas.getContext ().isVisible ());
         ContentNode shape = contentRenderer.renderElement (new ShapeStyle (shapeObject, shapeBounds));

         shape.setTransform ((AffineMatrix)null);
         canvas.addElement (shape);
	    }
   
      StyleHolder shadow = pgdr.getLayoutInfo ();
      // draw the shadow
      if (shadow != null && !shadow.isVisible ())
         applyBorderStyle (shadow);
   }
   
   /**
    * popContainer closes the transform from enter, so the lines and header border are drawn in
    * outer coordinates. popStyle matches the push in enter.
    */
   @Override
   void leave (FrameLayout header)
   {
      canvas.popContainer ();
      // vertical lines at the edge positions
      drawLines (header.getTabStops ().getClearPositions (), header.getTopEdge (), header.getMaxContentHeight ());
      drawHeader (header);
      canvas.popStyle (header.getTextStyle ());
      if (!canvas.getContext ().getTopBorder ().isTransparent ())
          canvas.addShape (header.getOuterRect (), canvas.getContext ().getTopBorder ());
   }
   
   @Override
   void leave (CellBoxLayout box)
   {
      canvas.popContainer ();
   }
   
   /**
    * The layer is applied before popping, since afterwards topLayer() would return the enclosing
    * walker's layer.
    */
   @Override
   void leave (ParagraphWalker mf)
   {
      topLayer().apply(canvas);
      layerStack.pop ();

      canvas.popContainer ();
   }
   
   /**
    * Closes the containers opened in enter in reverse order. Borders of movable frames go into the
    * current walker's layer and are drawn when that walker ends. Exceptions are wrapped as in
    * enter for CellBoxLayout.
    */
   @Override
   void leave (ShapeFrame2 frame)
   {
      try
         {
         if (frame.hasFormatting () && frame.isFixed ())
	       {
            canvas.popContainer ();
	       }
         canvas.popContainer ();
         if (frame.isMovable ())
	       {
            drawBorders (topLayer (), frame.getShape (), false);
	       }
         if (frame.isFixed ())
	       {
            canvas.popStyle (frame.getPadding ());
            }
         canvas.popContainer ();
         drawTrailer (frame);
         }
      catch (Exception e)
         {
         throw new RuntimeException (e);
         }
   }
   
   /**
    * The border layer is applied before popContainer, so it is drawn inside the line's container.
    * A rule is then drawn on the left side, followed by rules for edges 2 and 3.
    */
   @Override
   void leave (LineBoxLayout cell)
   {
      borderLayer.apply (canvas);
      canvas.popContainer ();
      // vertical rule along the left side of the cell bounds
      if (! cell.getHeight ().isEmpty ())
	    {
	DrawingElement line = DrawingElement.createLine (new FloatPoint (cell.getHeight ().getLeft (), cell.getTop ()),
                     new FloatPoint (cell.getHeight ().getLeft (), cell.getTop () + cell.getHeight ().getHeight ()));
    line.setPen (new DashedPen (ArgbColor.Black));
    canvas.addElement (line);
	    }
      drawRule (cell, 2);
      drawRule (cell, 3);
   }
   
   @Override
   void leave (LineLayoutBox rt)
   {
    canvas.popContainer ();
   }
   
   @Override
   void leave (BoxNodeWrapper cell)
   {
   borderLayer.apply (canvas);
      canvas.popContainer ();
      canvas.popContainer ();
   }
      
   @Override
   void leave (TextRunLayout para)
   {
      contentRenderer.finish ();
   }
   
   @Override
   void leave (FrameRenderer shape)
   {
      canvas.popContainer ();
      canvas.popContainer ();
   }
   
   /**
    * Visible shading is applied after the children. A page border rectangle is added only when the
    * context's border style is not empty.
    */
   @Override
   void leave (ParagraphNode pgdr)
   {
      StyleHolder shadow = pgdr.getLayoutInfo ();
      // draw the shadow
      if (shadow != null && shadow.isVisible ())
         applyBorderStyle (shadow);
      if (! canvas.getContext ().getLeftBorder ().isTransparent ())
           canvas.addShape (new Rectangle2 (pgdr.getScaleX (), pgdr.getScaleY (), pgdr.getWidth (), pgdr.getHeight ()), canvas.getContext ().getLeftBorder ());
   }
}
