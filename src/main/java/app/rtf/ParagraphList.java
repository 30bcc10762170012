/*
 * ArrayList whose get casts each element to CssValue, so reading back any other object fails with
 * ClassCastException.
 */
package app.rtf;

import java.util.ArrayList;

class ParagraphList extends ArrayList
{
   public CssValue getParagraph( int index )
   {
      return (CssValue)super.get(index);
   }

   @Override
   public Object get( int index )
   {
      // getParagraph reads through super.get, which keeps this override from calling itself.
      return getParagraph(index);
   }

   ParagraphList()
   {
   }

   ParagraphList( int size )
   {
      super(size);
   }
}
