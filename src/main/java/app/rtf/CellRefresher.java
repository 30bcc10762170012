/*
 * For each option id, looks up a SectionProperties in the inherited shapeProps and copies the
 * attributes of its header part, then of its footer part, into the inherited context; a missing
 * option or part is skipped.
 */
package app.rtf;

class CellRefresher extends ShapeOptionVisitor
{
   @Override
   protected void applyOption( int optionTypeId )
   {
      SectionProperties option = shapeProps.getParam(optionTypeId);
      if (option == null)
         return;
      if (option.getHeaderPart() != null)
         option.getHeaderPart().copyAttrsTo(context);
      if (option.getFooterPart() != null)
         option.getFooterPart().copyAttrsTo(context);
   }

   CellRefresher()
   {
   }
}
