/*
 * Gathers the strokes drawn under a stretch of text runs. init records the first run's format,
 * colours and starting x. addCell adds a DashedStroke from that x to the current run, and
 * addCellTo draws them. differsFrom and needsRefresh compare a new run with the recorded format,
 * while accumulate passes runs to the UnderlineAccumulator and tracks their largest origin y in
 * maxWidth.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ArgbColor;
import pdf.ListUtils;

class StyleGroup
{
   private TextProperties3 layoutStyle;
   private ArgbColor fontFamily, topFill, bottomFill;
   private ArrayList cells;
   private UnderlineAccumulator queue;
   private float lineWidth;
   private float maxWidth = 0f;
   float getMaxWidth ()
   {
      return maxWidth;
   }
   StyleGroup (StyledRun run, ArgbColor defaultTextColor)
   {
      cells = new ArrayList ();
      queue = new UnderlineAccumulator (run);
      init (run, defaultTextColor);
   }
   UnderlineAccumulator getQueue ()
   {
      return queue;
   }
   void accumulate (StyledRun run)
   {
      // maxWidth holds the largest origin y seen, not a width, and starts at 0. needsRefresh
      // reports any later run whose y exceeds it.
      maxWidth = Math.max (maxWidth, run.getOrigin ().getY ());
      queue.accumulate (run);
   }
   void init (StyledRun run, ArgbColor defaultTextColor)
   {
      layoutStyle = run.getFormat ();
      fontFamily = defaultTextColor;
      topFill = RtfPageRenderer.pickBackgroundColor (run);
      bottomFill = RtfPageRenderer.getTextColor (run);
      lineWidth = run.getOrigin ().getX ();
   }
   boolean differsFrom (StyledRun run, ArgbColor defaultTextColor)
   {
      // fontFamily holds the default text colour given to init, so a change of that colour also
      // counts as a difference.
      return !ArgbColor.sameColor (defaultTextColor, fontFamily)
              || run.getFormat ().getFontSize () != layoutStyle.getFontSize ()
              || run.getFormat ().isBold () != layoutStyle.isBold ()
              || run.getFormat ().getUnderlineType () != layoutStyle.getUnderlineType ();
   }
   boolean needsRefresh (StyledRun run)
   {
      // && binds tighter than ||, so the underline type is compared only when neither run is
      // hidden (the group's UnderlineAccumulator takes one type). A run wider than maxWidth also
      // forces a refresh.
      return run.getFormat ().isHidden () != layoutStyle.isHidden ()
           || !run.getFormat ().isHidden ()
           && !layoutStyle.isHidden ()
           && run.getFormat ().getUnderlineType () != layoutStyle.getUnderlineType ()
           || run.getFormat ().isSubscript () != layoutStyle.isSubscript ()
           || run.getFormat ().isSuperscript () != layoutStyle.isSuperscript ()
           || run.getOrigin ().getY () > maxWidth;
   }
   void addCell (StyledRun run, boolean wide)
   {
      float baseWidth = run.getOrigin ().getX ();
      // Ends the stroke at the run's left x, or at its right edge when wide. Origin x 10 and width
      // 5 give 15 when wide and 10 otherwise; the stroke starts at lineWidth, set by init.
      float cellWidth = wide
                        ? baseWidth + run.getWidth ()
                        : baseWidth;
      DashedStroke line = new DashedStroke (this, layoutStyle, fontFamily, topFill, bottomFill, lineWidth, cellWidth);
      ListUtils.append (cells, line);
   }
   void addCellTo (StyledRun run, boolean wide, GraphicsStateStack canvas)
   {
      addCell (run, wide);
      // Draws every stroke held so far, including those added by earlier calls.
      for (int i = 0; i < cells.size (); ++i)
    {
         ((DashedStroke)cells.get (i)).draw (canvas);
    }
   }
}
