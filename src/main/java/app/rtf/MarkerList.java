/*
 * Ordered container of Marker objects that supports appending, reading by position, iteration and
 * a marker-by-marker copy.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

public class MarkerList implements
      Iterable<Marker> {
   private ArrayList items;

   {
      items = new ArrayList();
   }

   /**
    * Builds a new list in the same order, adding Marker.copy of each element rather than the
    * element itself.
    */
   public MarkerList copy() {
      MarkerList result = new MarkerList();
      for (Marker marker : this) {
         result.add(marker.copy());
      }
      return result;
   }

   public void add(Marker marker) {
      ListUtils.append(items, marker);
   }

   public int size() {
      return items.size();
   }

   public Marker get(int i) {
      return (Marker) items.get(i);
   }

   @Override
   public Iterator iterator() {
      return items.iterator();
   }
}
