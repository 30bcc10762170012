/*
 * Draws one border run between two junction nodes into a graphics stack as one or more parallel
 * strokes. layout sets the two nodes and classifies the run into one of six types from the
 * neighbours both nodes lack. It returns early when the active line style is not valid. Otherwise
 * it copies both nodes' fill points into the four coordinate fields, lets adjustStartCorners,
 * adjustEndCorners and adjustForJunction move them in that order, and then drawBorderSegments
 * steps across the line's thickness emitting each stroke. Outlined styles on types 0 and 2 get one
 * more stroke, and every helper reads the shared nodes and coordinates.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.ArrayUtil;
import pdf.HslColor;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.FloatPoint;
import pdf.Node2;
import pdf.StringUtil;

class BorderDrawer
{
   /**
    * Per-stroke index sets chosen by dash count (3 or 5) and by selectIndexSet. An even slot i
    * tells how many trailing widths of a joint's width array offset stroke i. The odd zero slots
    * are never read, because drawBorderSegments only draws at even indexes. For {1, 0, 3, 0, 5},
    * stroke 0 uses the last width, stroke 2 the last three and stroke 4 the last five.
    */
   private static int[]
      pattern3A = { 3, 0, 1 },
      pattern3B = { 1, 0, 3 },
      pattern3C = { 1, 0, 1 },
      pattern5A = { 5, 0, 3, 0, 1 },
      pattern5B = { 1, 0, 3, 0, 5 },
      pattern5C = { 1, 0, 3, 0, 1 };

   /**
    * The two junction nodes of the current run; getBorderType and getActiveStyle read them, so
    * layout assigns them before anything else.
    */
   private BorderConflictNode
      startCell,
      endCell;
   /**
    * Current endpoints of the line being drawn; the adjust steps and advanceCursor change them in
    * place, so their values depend on how far layout has got.
    */
   private float
      startX,
      startY,
      endX,
      endY;
   /**
    * Copied from layout's arguments: startsOpen gates adjustStartCorners and, on reversed runs,
    * needsEndExtension, while isOuter only splits the fallback type into 5 (true) or 4 (false).
    */
   private boolean
      startsOpen,
      isOuter;   

   /**
    * Adds the last len entries of arr, walking back from its end; len 0 returns 0 and len must not
    * exceed arr.length. For arr {2, 1, 3} and len 2 the result is 1 + 3 = 4.
    */
   private static float sumLastValues(int len, float[] arr)
   {
      int index = arr.length - 1;
      float res = 0;
      while (len > 0)
      {
         res += arr[index];
         index--;
         len--;
      }
      return res;
   }

   /**
    * Dash length of the node's border side that meets this run: types 0 to 3 use a fixed side
    * each, while types 4 and 5 pick between two sides from whether the node has a left or a bottom
    * edge.
    */
   private float getEdgeValue(BorderConflictNode node)
   {
      switch (this.getBorderType())
      {
         case 0:
            return node.getRightBorderStyle().computeDashLength();
         case 1:
            return node.getTopBorderStyle().computeDashLength();
         case 2:
            return node.getLeftBorderStyle().computeDashLength();
         case 3:
            return node.getBottomBorderStyle().computeDashLength();
         case 4:
            return node.hasLeftEdge() ?
               node.getRightBorderStyle().computeDashLength() :
               node.getBottomBorderStyle().computeDashLength();
         case 5:
            return node.hasBottomEdge() ?
               node.getTopBorderStyle().computeDashLength() :
               node.getLeftBorderStyle().computeDashLength();
         default:
            throw new IllegalStateException("Unexpected border type.");
      }
   }

   /**
    * Uses the colour the active style returns from getLineCap, falling back to black when that
    * colour is transparent.
    */
   private ArgbColor getBorderColor()
   {
      ArgbColor c = this.getActiveStyle().getLineCap();
      return c.isTransparent() ? ArgbColor.Black : c;
   }

   /**
    * Pen for stroke pos of a banded style: the three tones from getStrokeColors fill the even
    * slots of a five-slot array, with transparent black in the odd ones, in getStrokeColors order
    * when inComposite and reversed otherwise.
    */
   private DashedPen createPatternStroke(int pos, float width, boolean inComposite)
   {
      ArgbColor[] data = getStrokeColors();
      ArgbColor[] comp = inComposite ?
         new ArgbColor[]
         {
            data[0],
            ArgbColor.TransparentBlack,
            data[1],
            ArgbColor.TransparentBlack,
            data[2]
         } :
         new ArgbColor[]
         {
            data[2],
            ArgbColor.TransparentBlack,
            data[1],
            ArgbColor.TransparentBlack,
            data[0]
         };
      // Inner-drawn runs (types 4 and 5, and types 0 or 2 when unscaled) flip the order once more,
      // so for them inComposite false yields getStrokeColors order.
      if (shouldDrawInner()) ArrayUtil.reverse(comp);
      return new DashedPen(comp[pos], width);
   }

   /**
    * Maps the style code to a line builder. The listed plain codes get a line of width gap, and
    * codes 20, 21 and 23 get dedicated shapes sized by the full border width. Codes 24 and 25 get
    * the banded pens, and any other code, 0 and 4 included, throws.
    */
   private DrawingElement createBorderLine(FloatPoint start, FloatPoint end, int pos, float gap)
   {
      switch (this.getLineStyle())
      {
         case 1:
         case 2:
         case 3:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 22:
         case 26:
         case 27:
            return BorderLines.createLine(start, end, gap, getBorderColor());
         case 20:
            return BorderLines.createLineStyle20(start, end, getBorderWidth(), getBorderColor(), isStartAligned());
         case 21:
            return BorderLines.createLineStyle21(start, end, getBorderWidth(), getBorderColor(), isStartAligned());
         case 23:
            return BorderLines.createLineStyle23(start, end, getBorderWidth(), getBorderColor(), isStartAligned());
         case 24:
            return BorderLines.createPenLine(start, end, createPatternStroke(pos, gap, false));
         case 25:
            return BorderLines.createPenLine(start, end, createPatternStroke(pos, gap, true));
         default:
            throw new IllegalStateException("Unknown border line style.");
      }
   }

   /**
    * Subtracts d from the start point's y on reversed types (1, 2, 5) and from its x otherwise, so
    * a negative d adds.
    */
   private FloatPoint offsetStartPoint(float d)
   {
      return this.isReversed() ? new FloatPoint(this.startX, this.startY - d) : new FloatPoint(this.startX - d, this.startY);
   }

   /**
    * Adds d to the end point on the same axis offsetStartPoint uses, so equal positive d on both
    * moves the two ends apart when start lies before end on that axis.
    */
   private FloatPoint offsetPoint(float d)
   {
      return this.isReversed() ? new FloatPoint(this.endX, this.endY + d) : new FloatPoint(this.endX + d, this.endY);
   }

   private float getBorderWidth()
   {
      return this.getActiveStyle().computeDashLength();
   }

   private float getLineRatio() 
   {
      return (float)this.getActiveStyle().getLineWidth();
   }

   private void applyDashPattern(DashedPen pen)
   {
      float[] p = LineStyle.dashPatternFor(this.getLineStyle(), 1);
      if (p != null) pen.setDashPattern(p);
   }

   /**
    * Picks the index set at a joint from how many borders meet there. With two, the result is a
    * unless a type 4 run lacks a left edge or a type 5 run lacks a top edge. Three give c when a
    * type 4 run has both left and right edges or a type 5 run has both top and bottom, and
    * otherwise choose as for two. Four always give c, and any other count throws.
    */
   private int[] selectIndexSet(BorderConflictNode node, int[] a, int[] b, int[] c)
   {
      switch (node.countBorders())
      {
         case 2:
            switch (this.getBorderType())
            {
               case 4:
                  return node.hasLeftEdge() ? a : b;
               case 5:
                  return node.hasTopEdge() ? a : b;
               default:
                  return a;
            }
         case 3:
            switch (this.getBorderType())
            {
               case 4:
                  return node.hasLeftEdge() && node.hasRightEdge() ?
                     c :
                     node.hasLeftEdge() ? a : b;
               case 5:
                  return node.hasTopEdge() && node.hasBottomEdge() ?
                     c :
                     node.hasTopEdge() ? a : b;
               default:
                  return a;

            }
         case 4:
            return c;
         default:
            throw new IllegalStateException("Unexpected number of connected borders at a point.");
      }
   }

   /**
    * Index sets exist only for dash counts 3 and 5; any other count yields null.
    */
   private int[] getPointOrder(BorderConflictNode node)
   {
      switch (this.getActiveStyle().getDashCount())
      {
         case 3:
            return selectIndexSet(node, pattern3A, pattern3B, pattern3C);
         case 5:
            return selectIndexSet(node, pattern5A, pattern5B, pattern5C);
         default:
            return null;
      }
   }

   /**
    * Scale handed to gapPatternFor. Codes 1, 6 to 9 and 20 to 23 use the border width, codes 2, 5,
    * 26 and 27 use 1, the banded codes use the style's line width, and anything else throws.
    */
   private float getLineScale()
   {
      switch (this.getLineStyle())
      {
         case 1:
         case 6:
         case 7:
         case 8:
         case 9:
         case 20:
         case 21:
         case 22:
         case 23:
            return this.getBorderWidth();
         case 2:
         case 5:
            return 1;
         case 3:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 24:
         case 25:
            return this.getLineRatio();
         case 26:
         case 27:
            return 1;
         default:
            throw new IllegalStateException("Unknown border line style.");
      }
   }

   private int getLineStyle()
   {
      return this.getActiveStyle().getStyle();
   }

   /**
    * The style's gap pattern scaled by getLineScale, reversed in place when flag is set;
    * drawBorderSegments reads even entries as stroke widths and odd entries as the gaps between
    * them.
    */
   private float[] getLineWidths(boolean flag)
   {
      float[] arr = LineStyle.gapPatternFor(this.getLineStyle(), this.getLineScale());
      if (flag) ArrayUtil.reverse(arr);
      return arr;
   }

   /**
    * Walks across the run's thickness: for each entry it advances half the entry, draws at even
    * indexes, then advances the other half, so each stroke is centred in its band. With widths {2,
    * 1, 2} it advances 1, draws stroke 0, advances 1, crosses the gap in two steps of 0.5,
    * advances 1, draws stroke 2 and advances 1, a total shift of 5.
    */
   private void drawBorderSegments(GraphicsStateStack gfx)
   {
      boolean
         isStartDrawable = this.hasLeadingBorder(),
         isEndDrawable = this.hasTrailingBorder();
      float[]
         startArr = null,
         endArr = null;
      int[]
         startOrder = null,
         endOrder = null;
      if (isStartDrawable)
      {
         // Each joint's width array is reversed or not by the XOR of four flags; for a type 1 run
         // only the start node's conflict-winner flag remains, since the other three are false
         // there.
         startArr = this.getLineWidths(
            this.startCell.isConflictWinner() ^ 
            this.isFilledType() ^ 
            this.shouldDrawStart() ^
            this.shouldDrawInner());
         startOrder = this.getPointOrder(this.startCell);
      }
      if (isEndDrawable)
      {
         endArr = this.getLineWidths(
            this.endCell.isConflictWinner() ^
            this.isOpenType() ^
            this.shouldDrawEnd() ^
            this.shouldDrawInner());
         endOrder = this.getPointOrder(this.endCell);
      }
      float[] arr = this.getLineWidths(this.shouldDrawInner());
      for (int i = 0; i < arr.length; i++)
      {
         float len = arr[i] / 2;
         this.advanceCursor(len);
         // Odd entries are gaps, so only even i draw. At a joint with a border, the end is offset
         // by the sum of the trailing widths that the joint's index set names for i. A run without
         // a border at that joint keeps the raw endpoint.
         if (!StringUtil.isOdd(i))
         {
            FloatPoint
               a = isStartDrawable ?
                  this.offsetStartPoint(sumLastValues(startOrder[i], startArr)) :
                  new FloatPoint(this.startX, this.startY),
               b = isEndDrawable ?
                  this.offsetPoint(sumLastValues(endOrder[i], endArr)) :
                  new FloatPoint(this.endX, this.endY);
            DrawingElement elm = this.createBorderLine(a, b, i, arr[i]);
            // A single-entry pattern means one stroke, and only then does the line take the
            // style's dash pattern at scale 1.
            if (arr.length == 1) applyDashPattern(elm.getPen());
            gfx.addElement((Node2)elm);
         }
         this.advanceCursor(len);
      }
   }

   /**
    * Only type 4 runs move here: both y values grow by the border width after the corner
    * adjustments.
    */
   private void adjustForJunction()
   {
      switch (this.getBorderType())
      {
         case 4:
            this.startY += this.getBorderWidth();
            this.endY += this.getBorderWidth();
            break;
         default:
            break;
      }            
   }

   /**
    * Runs only for open starts. Start-aligned types (0, 3, 4) first offset both ends through
    * offsetStartPoint and offsetPoint by half of each joint's edge value. Type 0 then copies the
    * end y into the start y and adds the width to both. Type 1 lowers both x by half the width,
    * type 2 raises them by half, and type 5 does what type 2 does.
    */
   private void adjustStartCorners()
   {
      if (!this.startsOpen) return;
      if (this.isStartAligned())
      {
         FloatPoint a = this.offsetStartPoint(this.getEdgeValue(this.startCell) / 2);
         this.startX = a.getX();
         this.startY = a.getY();
         FloatPoint b = this.offsetPoint(this.getEdgeValue(this.endCell) / 2);
         this.endX = b.getX();
         this.endY = b.getY();
      }
      switch (this.getBorderType())
      {
         case 0:
            this.startY = this.endY;
            this.startY += this.getBorderWidth();
            this.endY += this.getBorderWidth();
            break;
         case 1:
            this.startX -= this.getBorderWidth() / 2;
            this.endX -= this.getBorderWidth() / 2;
            break;
         case 5:
            // Case 5 has no break and falls into case 2's half-width x shift; before that, its end
            // y comes from the end node's left neighbour's fill point when the end node has no
            // right neighbour but has a bottom edge.
            if (this.endCell.noRightNeighbour() && this.endCell.hasBottomEdge())
               this.endY = this.endCell.
                  getLeftNeighbour().
                  getFillType().
                  getY();
         case 2:
            this.startX += this.getBorderWidth() / 2;
            this.endX += this.getBorderWidth() / 2;
         default:
            break;
      }
   }

   /**
    * Applies negated offsets: a start that needs it moves by its joint's edge value through
    * offsetStartPoint(-v), and the end likewise through offsetPoint(-v), each opposite to a
    * positive offset.
    */
   private void adjustEndCorners()
   {
      if (this.needsStartExtension())
      {
         FloatPoint a = this.offsetStartPoint(-this.getEdgeValue(this.startCell));
         this.startX = a.getX();
         this.startY = a.getY();
      }
      if (this.needsEndExtension())
      {
         FloatPoint b = this.offsetPoint(-this.getEdgeValue(this.endCell));
         this.endX = b.getX();
         this.endY = b.getY();
      }
   }

   /**
    * Reversed types always shift the start; other types do so only when the start node has fill or
    * a conflict tie.
    */
   private boolean needsStartExtension()
   {
      if (isReversed()) return true;
      return this.startCell.hasFill() || this.startCell.isConflictTie();
   }

   /**
    * On reversed types the end shifts only when the end node has no right neighbour and the start
    * was not open; otherwise a conflict tie or fill at the end node decides.
    */
   private boolean needsEndExtension()
   {
      if (isReversed()) return this.endCell.noRightNeighbour() && !this.startsOpen;
      return this.endCell.isConflictTie() || this.endCell.hasFill();
   }

   /**
    * Shifts both endpoints together by len on the axis and sign fixed by the type: y decreases for
    * 0 and 4, x increases for 1, x decreases for 2 and 5, and y increases for 3; a negative len
    * reverses each.
    */
   private void advanceCursor(float len)
   {
      switch (this.getBorderType())
      {
         case 0:
            this.startY -= len;
            this.endY -= len;
            break;
         case 1:
            this.startX += len;
            this.endX += len;
            break;
         case 2:
            this.startX -= len;
            this.endX -= len;
            break;
         case 3:
            this.startY += len;
            this.endY += len;
            break;
         case 4:
            this.startY -= len;
            this.endY -= len;
            break;
         case 5:
            this.startX -= len;
            this.endX -= len;
            break;
         default:
            throw new IllegalStateException("Unexpected border type.");

      }
   }

   /**
    * Restarts from both fill points, moves back half a border width across the run, and draws one
    * black line as wide as the border.
    */
   private void drawSingleBorder(GraphicsStateStack gfx)
   {
      this.startX = this.startCell.getFillType().getX();
      this.startY = this.startCell.getFillType().getY();
      this.endX = this.endCell.getFillType().getX();
      this.endY = this.endCell.getFillType().getY();
      this.advanceCursor(-this.getBorderWidth() / 2);
      FloatPoint p;
      // The start moves by one border width through offsetStartPoint(-w), and the end moves by the
      // same amount only when the type is not start-aligned, so type 0 keeps its end and type 2
      // moves it.
      p = this.offsetStartPoint(-this.getBorderWidth());
      float endFactor = this.isStartAligned() ? 0 : 1;
      DrawingElement elm = DrawingElement
         .createLine(p, this.offsetPoint(this.getBorderWidth() * endFactor));
      DashedPen strk = new DashedPen(ArgbColor.Black, this.getBorderWidth());
      elm.setPen(strk);
      gfx.addElement((Node2)elm);
   }

   /**
    * Along with shouldDrawEnd, shouldDrawInner, isFilledType and isOpenType, this is a per-type
    * flag that drawBorderSegments XORs to order each joint's width array. shouldDrawInner also
    * flips the main pattern and the band colours.
    */
   private boolean shouldDrawStart()
   {
      switch (this.getBorderType())
      {
         case 0:
         case 2:
            return this.getActiveStyle().isScaled();
         case 1:
         case 3:
         case 4:
         case 5:
            return false;
         default:
            throw new IllegalStateException("Unknown border type.");
      }
   }

   private boolean shouldDrawEnd()
   {
      switch (this.getBorderType())
      {
         case 0:
            return false;
         case 1:
            return this.endCell.noRightNeighbour() && this.getActiveStyle().isScaled();
         case 2:
            return !this.endCell.noRightNeighbour() && this.getActiveStyle().isScaled();
         case 3:
         case 4:
            return this.getActiveStyle().isScaled();
         case 5:
            return false;
         default:
            throw new IllegalStateException("Unknown border type.");
      }
   }

   private boolean shouldDrawInner()
   {
      switch (this.getBorderType())
      {
         case 0:
         case 2:
            return !this.getActiveStyle().isScaled();
         case 1:
         case 3:
            return false;
         case 4:
         case 5:
            return true;
         default:
            throw new IllegalStateException("Unknown border type.");
      }
   }

   private boolean isFilledType()
   {
      switch (this.getBorderType())
      {
         case 0:
            return true;
         case 1:
         case 3:
            return false;
         case 4:
            return true;
         case 2:
         case 5:
            return true;
         default:
            throw new IllegalStateException("Unknown border type.");
      }
   }

   /**
    * True exactly for types 1 and 3, the complement of isFilledType.
    */
   private boolean isOpenType()
   {
      switch (this.getBorderType())
      {
         case 0:
            return false;
         case 1:
            return true;
         case 2:
         case 5:
            return false;
         case 3:
            return true;
         case 4:
            return false;
         default:
            throw new IllegalStateException("Unknown border type.");
      }
   }

   private int getBorderType()
   {
      // Checks run in a fixed order, so a pair lacking both up and left neighbours counts as type
      // 1; only when all four shared checks fail does isOuter pick 5 or 4.
      if (this.startCell.noUpNeighbour() && this.endCell.noUpNeighbour()) return 1;
      else if (this.startCell.noLeftNeighbour() && this.endCell.noLeftNeighbour()) return 2;
      else if (this.startCell.noDownNeighbour() && this.endCell.noDownNeighbour()) return 3;
      else if (this.startCell.noRightNeighbour() && this.endCell.noRightNeighbour()) return 0;
      else return this.isOuter ? 5 : 4;
   }

   private boolean isBorderVisible()
   {
      return this.getActiveStyle().isValidStyle();
   }

   private LineStyle getActiveStyle()
   {
      // Reversed runs take the start node's bottom border style and the others its top border
      // style; border width, colour, style code and dash count all come from this style.
      return this.isReversed() ? this.startCell.getBottomBorderStyle() : this.startCell.getTopBorderStyle();
   }

   private boolean isReversed()
   {
      switch (this.getBorderType())
      {
         case 1:
         case 2:
         case 5:
            return true;
      }
      return false;
   }

   private boolean isCenteredDouble()
   {
      // Outlined styles on types 0 and 2 get the extra stroke from drawSingleBorder.
      return this.getActiveStyle().isOutlined() && (this.getBorderType() == 0 || this.getBorderType() == 2);
   }

   private boolean hasTrailingBorder()
   {
      return this.isReversed() ? this.endCell.hasLeftEdge() : this.endCell.hasTopEdge();
   }

   private boolean hasLeadingBorder()
   {
      return this.isReversed() ? this.startCell.hasRightEdge() : this.startCell.hasBottomEdge();
   }
   
   private boolean isStartAligned()
   {
      switch (this.getBorderType())
      {
         case 0:
         case 3:
         case 4:
            return true;
      }
      return false;
   }

   /**
    * Three tones around the border colour, stepped by 85 through HslColor.shift, with the colour
    * itself in the slot of its level band: below 85 it is first, below 170 in the middle,
    * otherwise last. A level of 100 gives {shift -85, colour, shift +85}.
    */
   private ArgbColor[] getStrokeColors()
   {
      ArgbColor[] res = new ArgbColor[3];
      HslColor tone = new HslColor(this.getBorderColor());
      if (tone.getLevel() < 85)
      {
         res[0] = this.getBorderColor();
         res[1] = HslColor.shift(this.getBorderColor(), 85);
         res[2] = HslColor.shift(this.getBorderColor(), 170);
      }
      else if (tone.getLevel() < 170)
      {
         res[0] = HslColor.shift(this.getBorderColor(), -85);
         res[1] = this.getBorderColor();
         res[2] = HslColor.shift(this.getBorderColor(), 85);
      }
      else
      {
         res[0] = HslColor.shift(this.getBorderColor(), -170);
         res[1] = HslColor.shift(this.getBorderColor(), -85);
         res[2] = this.getBorderColor();
      }
      return res;
   }

   void layout
      (
         BorderConflictNode startCell,
         BorderConflictNode endCell,
         boolean startsOpen,
         boolean isOuter,
         GraphicsStateStack gfx
      )
   {
      this.startCell = startCell;
      this.endCell = endCell;
      this.isOuter = isOuter;
      // Invisible styles stop here, before startsOpen and the coordinates are touched, so those
      // keep the previous call's values.
      if (!this.isBorderVisible()) return;
      this.startsOpen = startsOpen;
      this.startX = this.startCell.getFillType().getX();
      this.startY = this.startCell.getFillType().getY();
      this.endX = this.endCell.getFillType().getX();
      this.endY = this.endCell.getFillType().getY();
      // adjustStartCorners may offset both ends first, and adjustEndCorners then shifts them by
      // whole edge values. adjustForJunction adds the type 4 y shift last, before
      // drawBorderSegments starts moving across.
      this.adjustStartCorners();
      this.adjustEndCorners();
      this.adjustForJunction();
      this.drawBorderSegments(gfx);
      if (this.isCenteredDouble()) drawSingleBorder(gfx);
   }
}
