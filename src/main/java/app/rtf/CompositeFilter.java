/*
 * Chains Combiner objects: combine feeds config through each added filter in insertion order,
 * passing chunk and flag unchanged. Once a filter returns null, the rest are skipped and null is
 * returned; with no filters, config comes back as given.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class CompositeFilter
   implements Combiner
{
   private ArrayList filters;

   @Override
   public Attribute2 combine( Attribute2 chunk, Attribute2 config, boolean flag )
   {
      for (Iterator it = filters.iterator(); it.hasNext();)
      {
         Combiner f = (Combiner)it.next();
         if (config != null)
            config = f.combine(chunk, config, flag);
      }

      return config;
   }

   void addFilter( Combiner component )
   {
      pdf.ListUtils.append(filters, component);
   }

   CompositeFilter()
   {
      filters = new ArrayList();
   }
}
