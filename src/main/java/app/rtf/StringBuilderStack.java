/*
 * Keeps a list of StringBuilders indexed by depth; currentBuilder creates builders on demand up to
 * the current depth.
 */
package app.rtf;

import java.util.ArrayList;

class StringBuilderStack
{
   private ArrayList builders;
   private int depth;

   StringBuilder currentBuilder()
   {
      // Depth 3 with one builder adds three. When depth is already covered, needed is zero or less
      // and nothing is added, and lowering depth keeps the deeper builders.
      int needed = depth - builders.size() + 1;
      for (int i = 0; i < needed; i++)
         pdf.ListUtils.append(builders, new StringBuilder());

      return getBuilder(depth);
   }

   void setDepth( int newDepth )
   {
      depth = newDepth;
   }

   int getDepth()
   {
      return depth;
   }

   StringBuilder getBuilder( int level )
   {
      return (StringBuilder)builders.get(level);
   }

   int builderCount()
   {
      return builders.size();
   }

   StringBuilderStack()
   {
      builders = new ArrayList();
      depth = 0;
   }
}
