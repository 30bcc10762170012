/*
 * Layout box for a run of spaces whose span is the indent level, and whose text is that many
 * spaces. Its width adds an extra indent once per unit of span. Merging and splitting move levels
 * between neighbouring boxes.
 */
package app.rtf;

import pdf.MessageFormatter;

class IndentedNode extends LayoutBox2
{
   private int extraIndent;
   private int indentLevel = 1;

   IndentedNode(int lvl)
   {
      super();
      this.indentLevel = lvl;
   }

   @Override
   int getWidth3()
   {
      // Span 3 with extraIndent 10 adds 30 to the base width.
      return super.getWidth3() + this.extraIndent * this.getSpan();
   }

   @Override
   int getSpan()
   {
      return this.indentLevel;
   }

   @Override
   String getText()
   {
      return MessageFormatter.repeat(' ', this.getSpan());
   }

   @Override
   boolean mergeWithNext()
   {
      // Absorbs the next sibling's span only when canMergeWith(2048) allows it.
      if (this.canMergeWith(2048))
      {
         this.indentLevel += this.getNextSibling2().getSpan();
         this.replaceWith();
         return true;
      }
      return false;
   }

   @Override
   LayoutBox2 split(int n, NodeCursor cursor)
   {
      IndentedNode res = new IndentedNode(n);
      // The new box takes n levels from this one, so n must not exceed the current level; the
      // extra indent is cleared.
      this.indentLevel -= n;
      this.extraIndent = 0;
      this.insertBox(res, cursor);
      return res;
   }

   @Override
   LayoutBox2 copyInto(LayoutBox2 node)
   {
      return super.copyInto(node == null ?
         new IndentedNode
         (
            this.getSpan()
         ) :
         node);

   }

   @Override
   int getBoxType()
   {
      return 10754;
   }

   @Override
   int getOffsetAt(int width)
   {
      return this.getMetrics().scaledOffset(this.getMetrics().getFont2().shape.charWidthRounded(' '), 1) + this.extraIndent + this.getEdgeSpacing(width);
   }

   void setExtraIndent(int width)
   {
      this.extraIndent = width;
   }

   @Override
   void resetFlags()
   {
      setExtraIndent(0);
      super.resetFlags();
   }
}
