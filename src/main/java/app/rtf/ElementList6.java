package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of parts that can be copied as a whole.
 */
public class ElementList6 implements Iterable<OpcPart> {
   private ArrayList items;

   public ElementList6() {
      items = new ArrayList();
   }

   /** Copies this list together with each of its parts. */
   public ElementList6 copy() {
      ElementList6 pc = new ElementList6();

      for (Object wp : this.items)
         pc.add(((OpcPart) wp).copy());

      return pc;
   }

   public void add(OpcPart part) {
	  pdf.ListUtils.append(this.items, part);
   }

   @Override
   public Iterator iterator() {
      return items.iterator();
   }
}
