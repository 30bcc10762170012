/*
 * Holds PageProps in a list; add goes through ListUtils.append, while size and iteration read the
 * list directly.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

class PagePropsList implements Iterable<PageProps> {
   private ArrayList<PageProps> items = new ArrayList<PageProps>();

   int size() {
      return items.size();
   }

   void add(PageProps item) {
      ListUtils.append(items, item);
   }

   public Iterator<PageProps> iterator() {
      return items.iterator();
   }
}
