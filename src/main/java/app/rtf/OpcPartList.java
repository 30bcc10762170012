package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of parts that can be copied as a whole.
 */
public class OpcPartList implements Iterable<OpcPart> {
   private ArrayList items;

   public OpcPartList() {
      items = new ArrayList();
   }

   /** Copies this list together with each of its parts. */
   public OpcPartList copy() {
      OpcPartList pc = new OpcPartList();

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
