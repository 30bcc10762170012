package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class CompositeFilter
   implements Step
{
   private ArrayList filters;

   @Override
   public DocNode combine( DocNode chunk, DocNode config, boolean flag )
   {
      // Filters run in the order added, each getting the previous result. Once a result is null,
      // the rest are skipped and null is returned.
      for (Iterator it = filters.iterator(); it.hasNext();)
      {
         Step f = (Step)it.next();
         if (config != null)
            config = f.combine(chunk, config, flag);
      }

      return config;
   }

   void addFilter( Step component )
   {
      pdf.ListUtils.append(filters, component);
   }

   CompositeFilter()
   {
      filters = new ArrayList();
   }
}
