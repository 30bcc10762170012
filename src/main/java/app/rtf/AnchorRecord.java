/*
 * Holds two LayoutBox2 references and a depth; the bottom argument becomes to, and parent starts
 * null.
 */
package app.rtf;

class AnchorRecord
{
   LayoutBox2 from;
   int depth;
   LayoutBox2 to;
   StoryLayout parent;

   AnchorRecord( LayoutBox2 from, int depth, LayoutBox2 bottom )
   {
      this.from = from;
      this.depth = depth;
      to = bottom;
   }
}
