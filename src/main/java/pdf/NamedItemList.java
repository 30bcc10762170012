/*
 * Keeps package parts in a map keyed by each part's name, for lookup by name and for iteration
 * over the stored parts.
 */
package pdf;

import java.util.Iterator;

public class NamedItemList implements Iterable {
   private NameKeyedMap items = new NameKeyedMap(false);

   public PackagePart getByName(String name) {
      return (PackagePart)this.items.get(name);
   }

   public void add(PackagePart item) {
      this.items.put(item.getName(), item);
   }

   @Override
   public Iterator iterator() {
      return this.items.values().iterator();
   }
}
